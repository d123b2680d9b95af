/*
 * Static helpers that parse the unpacked tab bundle's app.json, read the device IMEI, check
 * activity, thread and network state, open system settings, and give each WebView process its own
 * data directory. Several of them get the app context or the current activity from RuntimeData.
 * getAnalysisZipJson and getIMEI catch their failures and return null or an empty string instead.
 */
package com.app.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Miscellaneous helpers.
 */
public class Util {

    // 动态 tab 压缩包解出的 dist/app.json，未解出或无法解析时为 null
    public static JSONObject getAnalysisZipJson() {
        File file = new File(WeexUtil.getWeexJsPath() + "/dist/app.json");
        try {
            // A missing file, a read error or invalid JSON is caught and gives null.
            return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    // 设备 IMEI（需 READ_PHONE_STATE），取不到时为空
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        // Without the permission it returns an empty string before touching TelephonyManager.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getImei exists only from API 26; older releases use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // Android 10 起普通应用不能读取
            return "";
        }
    }

    // 页面未结束、未销毁
    public static boolean isActivityUseable(Activity activity) {
        // Null, finishing and destroyed activities all count as unusable.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isMainThread() {
        // Compares the calling thread's looper with the main looper. A worker thread without a
        // looper gets null here, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // 当前是否有可用网络
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeData.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as unavailable. A network that is still
        // connecting also counts as unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // 打开系统设置，返回时以 requestCode 回到当前页面的 onActivityResult
    public static void openSetting(int requestCode) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // With no current activity nothing opens, and no result comes back.
        if (activity != null) {
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
        }
    }

    // WebView 数据目录：非主进程用进程名区分（Android 9 起不同进程不能共用）
    public static void webviewSetPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String process = Application.getProcessName();
            // Only processes other than the main one, whose name equals the package name, get a
            // suffix. setDataDirectorySuffix takes effect only if it runs before the process first
            // uses WebView.
            if (process != null && !process.equals(context.getPackageName())) {
                WebView.setDataDirectorySuffix(process);
            }
        }
    }
}
