package com.geetest.onelogin.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The SIM's operator from its operator code (MCC+MNC).
 */
public class OperatorResolver {
    /** "CM", "CU" or "CT"; another operator's code as it is; "" when the SIM gives none. */
    public static String getOperator(Context context) {
        String code = "";
        // Any failure of the lookup, such as a missing telephony service, is logged and leaves the
        // code empty, so the result is "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            code = tm.getSimOperator();
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        switch (code) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "CM";
            case "46001":
            case "46006":
            case "46009":
                return "CU";
            case "46003":
            case "46005":
            case "46011":
                return "CT";
            default:
                // Codes outside the table come back as they are. Callers must compare with the
                // three names, not just test for emptiness.
                return code;
        }
    }
}
