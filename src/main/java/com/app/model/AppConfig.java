/*
 * Holds the settings that the app passes to the framework: version data, the server address used
 * as the prefix for every post path, the page opened after launch, and three boolean switches.
 */
package com.app.model;

import android.app.Activity;

/**
 * The app's settings, given by the app to the framework.
 */
public class AppConfig {
    public String xCode;
    public String version_name;
    public int version_code;
    // 服务器地址（设置项），如 http://127.0.0.1:8080
    public String apiUrl;
    // 主界面（启动页完成后打开）
    public Class<? extends Activity> mainActivity;

    private boolean debug;
    private boolean dynamicTab;
    private boolean useZip;

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDynamicTab() {
        return dynamicTab;
    }

    public void setDynamicTab(boolean dynamicTab) {
        this.dynamicTab = dynamicTab;
    }

    public boolean isUseZip() {
        return useZip;
    }

    public void setUseZip(boolean useZip) {
        this.useZip = useZip;
    }
}
