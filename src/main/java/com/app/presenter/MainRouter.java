package com.app.presenter;

import android.app.Activity;

import com.app.controller.AppController;
import com.app.h.LauncherView;

/**
 * Opens the main screen for a signed-in user.
 */
public class MainRouter {
    private final LauncherView launcherView;

    public MainRouter(LauncherView launcherView) {
        this.launcherView = launcherView;
    }

    public void navigateToMain() {
        AppController.getInstance().goTo((Activity) launcherView, launcherView.getMainActivity(), null, false, -1);
    }
}
