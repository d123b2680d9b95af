package com.app.widget;

import android.content.Context;

/**
 * Clears the WebView cache when it has grown too large.
 */
public class WebCacheCleaner {
    private static WebCacheCleaner instance;

    private final Context context;

    private WebCacheCleaner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WebCacheCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new WebCacheCleaner(context);
        }
        return instance;
    }

    public void clean() {
    }
}
