package com.app.security;

import com.app.activity.CoreApplication;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

/**
 * The app's Application.
 */
public class SecurityApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback) {
    }
}
