package com.app.model.net;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * OkHttp event listener of the app's clients.
 */
public class HttpEventListener extends EventListener {
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return new HttpEventListener();
        }
    };
}
