package com.g.bratanix.util;

import android.util.Log;

/**
 * The GY SDK's log: lines go to logcat only while debug is on (GYManager.setDebug).
 */
public class GyLog {
    /**
     * Debug switch, set by GYManager.setDebug.
     */
    public static boolean debug;

    /**
     * Writes one line under the tag "GyLog" when debug is on.
     */
    public static void log(String msg) {
        if (debug) {
            // String.valueOf turns a null message into "null", since Log.d does not accept a null
            // message.
            Log.d("GyLog", String.valueOf(msg));
        }
    }
}
