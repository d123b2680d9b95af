package com.bratanix.cta;

import android.app.Activity;

/**
 * Events of the one-login auth page that GYManager.setAuthPageListener's listener receives
 * (forwarded by AuthManager); the same hooks as the one-login SDK's AuthCallback.
 */
public interface AuthPageListener {

    /**
     * A privacy clause link was tapped.
     */
    void onPrivacyClick(String name, String url);

    /**
     * The privacy check box changed.
     */
    void onPrivacyCheckBoxClick(boolean isChecked);

    /**
     * The one-tap login button was tapped.
     */
    void onLoginButtonClick();

    /**
     * The auth page was created.
     */
    void onAuthActivityCreate(Activity activity);

    /**
     * The privacy clause page was created.
     */
    void onAuthWebActivityCreate(Activity activity);
}
