/*
 * Builds the app's AppConfig at startup from the package info and the manifest meta-data, names
 * MainActivity as the main screen, and hands the config to RuntimeData before starting the one-tap
 * login SDK. It also answers the framework's status report by posting the status and the current
 * session id to /app/status.
 */
package com.app.security;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.app.activity.CoreApplication;
import com.app.controller.AppController;
import com.app.gy.LoginManager;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.MLog;
import com.g.bratanix.GYManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application: gives the framework the app's settings, reports the app's status to the
 * app server, starts the one-tap login SDK.
 */
public class SecurityApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig config = new AppConfig();
        String signInUrl = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            config.version_name = info.versionName;
            config.version_code = info.versionCode;
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // 服务器地址等设置在清单的 meta-data 中
            Bundle meta = app.metaData != null ? app.metaData : new Bundle();
            config.apiUrl = meta.getString("api_url");
            // Without an x_code entry, the package name is used.
            config.xCode = meta.getString("x_code", getPackageName());
            // 一键登录服务器地址
            signInUrl = meta.getString("gy_server_url");
            // Debug follows the FLAG_DEBUGGABLE bit, so a debuggable build turns on MLog output
            // below.
            config.setDebug((app.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, version, URLs and debug keep their AppConfig
            // defaults. signInUrl then stays null, so the login server URL is not set.
            MLog.e("app", String.valueOf(e));
        }
        config.mainActivity = MainActivity.class;
        MLog.debug = config.getDebug();
        RuntimeData.getInstance().setAppConfig(config);
        if (signInUrl != null) {
            GYManager.getInstance().setServerUrl(signInUrl);
        }
        LoginManager.getInstance().init(this);
    }

    // 上报前台 "1" / 后台 "0"
    @Override
    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        // Null until RuntimeData.newAppSession has run in this application.
        params.put("session", RuntimeData.getInstance().getSessionId());
        AppController.getInstance().post("/app/status", params, GeneralResultP.class, callback);
    }
}
