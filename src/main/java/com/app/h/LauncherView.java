package com.app.h;

/**
 * The launcher screen as its presenter sees it.
 */
public interface LauncherView {
    // 初始化完成，进入主界面（仍需等待权限）
    void toMain();

    // 权限说明弹窗是否正在显示
    boolean isPermissionDialogShown();
}
