package com.g.bratanix.base;

import android.content.Context;

/**
 * Holds the application context that GYManager.init received.
 */
public class AppContext {
    private static Context context;

    /**
     * Keeps the application context of the given context.
     */
    public static void set(Context ctx) {
        // Falls back to the given context when it has no application context; ctx must not be
        // null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * The application context, or null before GYManager.init.
     */
    public static Context get() {
        return context;
    }
}
