/*
 * Serves the launcher view. It reports the end of init by calling toMain, answers whether a user
 * is signed in, and exposes the main-screen class from AppConfig, a MainRouter and the dialog
 * colors.
 */
package com.app.presenter;

import android.app.Activity;

import com.app.controller.AppController;
import com.app.h.LauncherView;
import com.app.model.RuntimeData;

/**
 * Presenter of the launcher: init result, where the main screen is.
 */
public class LauncherPresenter extends BasePresenter {
    private final LauncherView launcherView;
    private final MainRouter mainRouter;
    private final ThemeConfig themeConfig = new ThemeConfig();

    public LauncherPresenter(LauncherView launcherView) {
        this.launcherView = launcherView;
        // The view must also be an Activity, because the router reads its start intent; any other
        // LauncherView fails this cast.
        mainRouter = new MainRouter((Activity) launcherView);
    }

    // 启动初始化完成
    public void onInitFinished() {
        launcherView.toMain();
    }

    // 有当前用户
    public boolean isLoggedIn() {
        return AppController.getInstance().getUserController().getCurrentUser() != null;
    }

    public MainRouter getMainRouter() {
        return mainRouter;
    }

    // 应用的主界面（应用在 AppConfig 中给出）
    public Class<? extends Activity> getMainTarget() {
        return RuntimeData.getInstance().getAppConfig().mainActivity;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }
}
