package com.app.presenter;

import android.app.Activity;

import com.app.controller.AppController;
import com.app.model.RuntimeData;

/**
 * Opens the main screen for a signed-in user.
 */
public class MainRouter {
    private final Activity activity;

    public MainRouter(Activity activity) {
        this.activity = activity;
    }

    // 从启动页打开应用的主界面
    public void navigateToMain() {
        AppController.getInstance().goTo(activity, RuntimeData.getInstance().getAppConfig().mainActivity, null, false, -1);
    }
}
