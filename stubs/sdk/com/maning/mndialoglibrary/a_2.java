// Stand-in for MNProgressHUD's progress dialog (com.maning.mndialoglibrary, shrunk name a_2): one app-wide progress dialog.
package com.maning.mndialoglibrary;

import android.content.Context;

public class a_2 {

    // 显示进度框：文字，能否取消
    public static void a(Context context, String message, boolean cancelable) {
    }

    // 关闭进度框
    public static void a() {
    }

    // 延时显示的进度框到期（CoreActivity 在 3 秒后调用）
    public static void a(boolean b) {
    }

    // 进度框是否正在显示
    public static boolean b() {
        return false;
    }
}
