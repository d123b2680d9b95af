package com.app.presenter;

import android.app.Activity;

import com.app.h.LauncherView;

/**
 * Presenter of the launcher: init result, where the main screen is.
 */
public class LauncherPresenter extends BasePresenter {
    private final LauncherView launcherView;
    private final MainRouter mainRouter = new MainRouter();
    private final ThemeConfig themeConfig = new ThemeConfig();

    public LauncherPresenter(LauncherView launcherView) {
        this.launcherView = launcherView;
    }

    // 启动初始化完成
    public void onInitFinished() {
        launcherView.toMain();
    }

    public boolean isLoggedIn() {
        return false;
    }

    public MainRouter getMainRouter() {
        return mainRouter;
    }

    // 未登录时打开的主界面
    public Class<? extends Activity> getMainTarget() {
        return null;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }
}
