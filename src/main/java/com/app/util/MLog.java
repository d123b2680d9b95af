/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null"
 * before Log sees it.
 */
package com.app.util;

import android.util.Log;

/**
 * The app's log.
 */
public class MLog {
    // 调试开关
    public static boolean debug = false;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    // 需要留存的记录（如 app 状态上报）
    public static void r(String msg) {
        // Records go out at info level under the fixed tag record.
        r("record", msg);
    }

    public static void r(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
