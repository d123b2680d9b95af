/*
 * Base launch screen that defers its startup work until the window's decor view runs a posted
 * task. That task initialises RuntimeData lazily, runs the permission and SDK hooks, and keeps the
 * query string of a scheme launch in uri. It then reports the app as active and may request a
 * location. Subclasses fill in the empty hooks.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.app.controller.AppController;
import com.app.core.R;
import com.app.m.PermissionChecker;
import com.app.model.RuntimeData;
import com.app.util.MLog;

/**
 * 启动页基类，处理app冷启动唤醒时的业务逻辑
 */
public abstract class CoreLaunchActivity extends CoreActivity {

    /**
     * 冷启动唤醒时，uri中携带的参数
     */
    protected String uri = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already false while the superclass's onCreate
        // runs.
        isLazyRuntimeData = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        RuntimeData.getInstance().setCurrentActivity(CoreLaunchActivity.this);

        // The posted task runs after onAfterCreate returns, so newAppSession below runs before
        // initLazy and the hooks.
        getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                MLog.i("devlog", "CoreLauncheActivity onAfterCreate");

                RuntimeData.getInstance().initLazy();

                //检查需要申请的权限
                checkPermissions();

                //注册第三方sdk
                registerSDK();
                /* 处理冷启动时 自定义的 AndroidScheme */
                processAndroidScheme();

                // Reports the foreground state after initLazy has run; the lifecycle callback's
                // own call does nothing while RuntimeData.isInit is false.
                CoreApplication.getApplication().becomeActive();

                // 获取定位
                getLocation();
            }
        });

        RuntimeData.getInstance().newAppSession();
    }

    /**
     * 获取定位
     */
    public void getLocation() {
        // A location is requested when the user is logged in, or when not logged in but both
        // location permissions are granted; the RuntimeData flag itself is not changed.
        boolean isLogin = RuntimeData.getInstance().isLogin;
        if (!isLogin) {
            if (PermissionChecker.getInstance().hasPermissions("android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION")) {
                isLogin = true;
            }
        }
        if (isLogin) {
            AppController.getInstance().requestLocation(null);
        }
    }

    /*
     * 如果是冷启动时，检查第三方的调起需要的参数
     */
    private void processAndroidScheme() {
        Intent intent = getIntent();
        // 取得Scheme方式唤醒时传递过来的数据
        String scheme = intent.getScheme();
        // 取得Uri里传递过来的参数
        String uriPath = intent.getDataString();
        Log.e("devlog",
                "scheme:" + scheme + " uriPath:" + uriPath + " getData:"
                        + intent.getData());
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(uriPath)) {
            uri = uriPath.contains("?") ? uriPath.substring(uriPath.indexOf("?") + 1, uriPath.length()) : "";
            MLog.i("devlog", "uri:" + uri);
        }

    }

    /**
     * 网络不可用时隐藏进度条，弱提示
     */
    @Override
    public void netUnablePrompt() {
        this.hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    /**
     * A null or empty message shows no toast.
     */
    public void requestDataFail(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    /*检查权限*/
    public void checkPermissions() {
    }

    /* 网络可用的回调 */
    protected void netCanUse() {

    }

    /**
     * 注册第三方sdk
     */
    public void registerSDK() {

    }

    /**
     * 开始请求数据
     */
    public void startRequestData() {

    }
}
