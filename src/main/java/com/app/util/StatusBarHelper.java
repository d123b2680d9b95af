package com.app.util;

import android.app.Activity;

/**
 * Status-bar helpers.
 */
public class StatusBarHelper {

    // 全屏（隐藏状态栏）
    public static void fullScreen(Activity activity) {
    }
}
