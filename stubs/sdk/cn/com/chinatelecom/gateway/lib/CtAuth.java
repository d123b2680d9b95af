/*
 * Stand-in for the China Telecom gateway SDK (cn.com.chinatelecom.gateway.lib.CtAuth): issues an access code for
 * the device's SIM line (operator code and line number from TelephonyManager) to verify a number.
 */
package cn.com.chinatelecom.gateway.lib;

import android.content.Context;

public class CtAuth {
    /** Sets the timeouts (ms) of the later requests and answers result 0 to the listener. */
    public static void init(int connTimeout, int readTimeout, int totalTimeout, InitListener listener) {
    }

    /** Answers data {accessCode} for the SIM's line, or a failure when the SIM is not China Telecom's. */
    public static void requestPreMobile(Context context, String appId, String appSecret, String tag, PreCodeListener listener) {
    }
}
