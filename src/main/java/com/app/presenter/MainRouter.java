/*
 * Opens the app's main screen from the launcher and passes along the query of the URI that started
 * the app.
 */
package com.app.presenter;

import android.app.Activity;
import android.text.TextUtils;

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

    // 从启动页打开应用的主界面；冷启动 uri 中的参数（? 之后）一并交给主界面
    public void navigateToMain() {
        Class<? extends Activity> main = RuntimeData.getInstance().getAppConfig().mainActivity;
        String uriPath = activity.getIntent().getDataString();
        if (TextUtils.isEmpty(uriPath)) {
            AppController.getInstance().goTo(activity, main, null, false, -1);
        } else {
            AppController.getInstance().goTo(main, uriPath.substring(uriPath.indexOf("?") + 1));
        }
    }
}
