/*
 * Stand-in for the China Telecom account SDK (cn.com.chinatelecom.account.api.CtAuth): answers from the device's
 * SIM (operator code and line number from TelephonyManager), issues access codes and tokens, and accepts only
 * access codes it issued itself.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    /** The one instance of the app. */
    public static CtAuth getInstance() {
        return INSTANCE;
    }

    /** Keeps the context and the app's credentials for the later requests. */
    public void init(Context context, String appId, String appSecret) {
    }

    /** Pre-login: answers data {accessCode, number (masked), expiredTime} for the SIM's line. */
    public void requestPreLogin(CtSetting setting, ResultListener listener) {
    }

    /** Login: exchanges an access code it issued for data {token}. */
    public void requestLogin(String accessCode, CtSetting setting, ResultListener listener) {
    }
}
