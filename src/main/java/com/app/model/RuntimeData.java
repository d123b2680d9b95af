package com.app.model;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreApplication;
import com.app.widget.NetCallback;

/**
 * The app's runtime state: user, network, current screen, net callbacks.
 */
public class RuntimeData extends BaseRuntimeData {
    private static class InstanceHolder {
        private static final RuntimeData INSTANCE = new RuntimeData();
    }

    // 运行数据已初始化
    public boolean isInit = false;
    // 已登录
    public boolean isLogin = false;
    // 网络可用
    public boolean isNetUsable = false;

    private AppConfig appConfig = new AppConfig();
    private WeexAdapter weexAdapter = new WeexAdapter();
    private AppCompatActivity currentActivity;
    private String currentClassName;
    private String themeVersion;
    private int storeType;
    private boolean back;

    protected RuntimeData() {
    }

    public static RuntimeData getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Context getContext() {
        return CoreApplication.getApplication();
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public WeexAdapter getWeexAdapter() {
        return weexAdapter;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(AppCompatActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setCurrentClassName(String currentClassName) {
        this.currentClassName = currentClassName;
    }

    public void setThemeVersion(String themeVersion) {
        this.themeVersion = themeVersion;
    }

    // 存储方式：0 外部存储，1 应用专属外部目录，2 无可用外部目录
    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    // 是否在后台
    public void setBack(boolean back) {
        this.back = back;
    }

    // 初始化运行数据（isInit 置为 true）
    public void initLazy() {
    }

    // 新的应用会话（冷启动）
    public void newAppSession() {
    }

    // 取得写权限之后的初始化
    public void afterHadWritePermission() {
    }

    // 是否已激活（已请求过启动配置）
    public boolean isAct() {
        return false;
    }

    // 首次运行且尚未完成首次运行的流程
    public boolean isAppFirstRun() {
        return false;
    }

    // setAppFirstRun(true) 标记首次运行已完成，之后 isAppFirstRun() 为 false
    public void setAppFirstRun(boolean done) {
    }

    // 当前用户 id，未登录时为空
    public String getUserId() {
        return null;
    }

    // 统计事件
    public void addStatisticalEvent(String event, String value) {
    }

    // 网络恢复时回调一次；同一 key 只保留最后一个
    public void registerNetCallback(String key, NetCallback callback) {
    }

    public void unRegisterNetCallback(String key) {
    }
}
