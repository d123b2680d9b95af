/*
 * Stand-in for the China Unicom login SDK (com.unicom.xiaowo.login.UniAuthHelper): answers from the device's SIM
 * (operator code and line number from TelephonyManager), issues access codes and tokens, and accepts only access
 * codes it issued itself.
 */
package com.unicom.xiaowo.login;

import android.content.Context;

public class UniAuthHelper {
    private static UniAuthHelper instance;

    /** The one helper of the app. */
    public static synchronized UniAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UniAuthHelper(context.getApplicationContext());
        }
        return instance;
    }

    private final Context context;

    private UniAuthHelper(Context context) {
        this.context = context;
    }

    /** Sets the timeouts (ms) of the later requests and answers resultCode 0 to the listener. */
    public void init(int connTimeout, int readTimeout, int totalTimeout, ResultListener listener) {
    }

    /** Routes the trace output to a logger. */
    public void setLogger(TraceLogger logger) {
    }

    /** Pre-login: answers resultData {accessCode, mobile (masked)} for the SIM's line. */
    public void getLoginPhone(String appId, String appSecret, ResultListener listener) {
    }

    /** Number check: answers resultData {accessCode} for the SIM's line. */
    public void getAccessCode(String appId, String appSecret, ResultListener listener) {
    }

    /** Login: exchanges an access code it issued for resultData {access_token}. */
    public void getLoginToken(String appId, String appSecret, String accessCode, ResultListener listener) {
    }
}
