// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): page and session statistics.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    // 页面开始
    public static void onPageStart(String pageName) {
    }

    // 页面结束
    public static void onPageEnd(String pageName) {
    }

    // 页面进入前台
    public static void onResume(Context context) {
    }

    // 页面离开前台
    public static void onPause(Context context) {
    }
}
