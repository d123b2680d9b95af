package com.app.model.net;

import com.app.util.MLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * OkHttp event listener of the app's clients: logs each call's failure with its URL.
 */
public class HttpEventListener extends EventListener {
    /**
     * Gives each call its own listener.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return new HttpEventListener();
        }
    };

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Logs only the URL and the exception message; a null message prints as "null".
        MLog.e("http", call.request().url() + " failed: " + ioe.getMessage());
    }
}
