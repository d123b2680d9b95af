/*
 * Callback contract for auth-page events; every hook except onResult has an empty default body, so
 * a subclass overrides only the events it needs.
 */
package com.geetest.onelogin.callback;

import android.app.Activity;

import org.json.JSONObject;

public abstract class AuthCallback {
    public void onLoginButtonClick() {
    }

    public void onPrivacyClick(String privacyName, String privacyPath) {
    }

    public void onAuthActivityCreate(Activity activity) {
    }

    public void onAuthWebActivityCreate(Activity activity) {
    }

    public void onPrivacyCheckBoxClick(boolean isChecked) {
    }

    public abstract void onResult(JSONObject resultData);
}
