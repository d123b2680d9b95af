package com.geetest.onelogin.utils;

import android.util.Log;

import com.geetest.onelogin.i.DebugConfig;

/**
 * The one logger of the OneLogin and OnePass SDK code. Info lines are written only when logging is on; errors always.
 */
public class Logger {
    private static final String TAG = "Geetest_OneLogin";
    /** Set by the SDKs' log switches. */
    public static volatile boolean enabled;

    /** Writes an info line when logging is on. */
    public static void log(String msg) {
        // Either switch turns info lines on: OnePass's setLogEnabled or the OneLogin debug mode.
        if (enabled || DebugConfig.debug) {
            Log.i(TAG, msg);
        }
    }

    /** Same as log. */
    public static void info(String msg) {
        log(msg);
    }

    /** Writes an error line. */
    public static void error(String msg) {
        // Errors ignore both switches.
        Log.e(TAG, msg);
    }

    /** Writes an info line of an operator SDK's trace under its own tag. */
    public static void logWithTag(String tag, String msg) {
        if (enabled || DebugConfig.debug) {
            // The operator's tag goes into the message, so every line keeps the one
            // Geetest_OneLogin tag and a single logcat filter shows them all.
            Log.i(TAG, tag + ": " + msg);
        }
    }
}
