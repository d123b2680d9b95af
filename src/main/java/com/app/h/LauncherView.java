package com.app.h;

import android.app.Activity;

/**
 * The launcher screen as its presenter sees it.
 */
public interface LauncherView {
    // 初始化完成，进入主界面（仍需等待权限）
    void toMain();

    // 权限说明弹窗是否正在显示
    boolean isPermissionDialogShown();

    // 应用的主界面
    Class<? extends Activity> getMainActivity();
}
