/*
 * Hides the status bar by adding the fullscreen flag to the activity's window; the flag stays
 * until cleared.
 */
package com.app.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Status-bar helpers.
 */
public class StatusBarHelper {

    // 全屏（隐藏状态栏）
    public static void fullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
