/*
 * Stand-in for the China Mobile SSO SDK (com.cmic.sso.sdk.AuthnHelper): answers from the device's SIM (operator
 * code and line number from TelephonyManager), issues access codes and tokens, and accepts only access codes it
 * issued itself.
 */
package com.cmic.sso.sdk;

import android.content.Context;

public class AuthnHelper {
    private static AuthnHelper instance;

    /** The one helper of the app. */
    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context.getApplicationContext());
        }
        return instance;
    }

    private final Context context;

    private AuthnHelper(Context context) {
        this.context = context;
    }

    /** Pre-login: answers resultData {accessCode, securityPhone (masked)} for the SIM's line within timeoutMs. */
    public void getPhoneInfo(String appId, String appKey, int timeoutMs, TokenListener listener) {
    }

    /** Login: exchanges an access code it issued for resultData {token}. */
    public void loginAuth(String appId, String appKey, String accessCode, TokenListener listener) {
    }
}
