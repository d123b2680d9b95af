package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

/**
 * Miscellaneous helpers.
 */
public class Util {

    // 动态 tab 压缩包解析出的 json，未解析时为 null
    public static Object getAnalysisZipJson() {
        return null;
    }

    // 设备 IMEI（需 READ_PHONE_STATE），取不到时为空
    public static String getIMEI(Context context) {
        return null;
    }

    // 页面未结束、未销毁
    public static boolean isActivityUseable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // 当前是否有可用网络
    public static boolean isNetworkAvailable() {
        return false;
    }

    // 打开系统设置，返回时以 requestCode 回到当前页面的 onActivityResult
    public static void openSetting(int requestCode) {
    }

    // WebView 数据目录（多进程时区分）
    public static void webviewSetPath(Context context) {
    }
}
