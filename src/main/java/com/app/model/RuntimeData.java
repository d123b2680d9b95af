/*
 * Holds the app's process-wide runtime state on top of the saved user: settings, the current and
 * opened activities, storage type, session id, location and network status. getInstance builds the
 * instance lazily and rebuilds it when CoreApplication reports a different application object; the
 * constructor then reloads the user and storage type from SPManager. initLazy is called once to
 * read the network state and register the connectivity receiver. From then on onNetChanged keeps
 * isNetUsable current, tells the current CoreActivity when the network drops, and runs the
 * callbacks queued with registerNetCallback once the network returns.
 */
package com.app.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.activity.CoreApplication;
import com.app.util.FileUtil;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.widget.NetCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The app's runtime state: user, network, current screen, net callbacks. One instance per
 * running application (a new application, e.g. a new process, starts with fresh state).
 */
public class RuntimeData extends BaseRuntimeData {
    private static RuntimeData instance;

    // 运行数据已初始化
    public boolean isInit = false;
    // 网络可用
    public boolean isNetUsable = false;

    /**
     * Captured once at construction; getInstance compares it with the current application to
     * decide whether this instance is stale.
     */
    private final Context context = CoreApplication.getApplication();
    private AppConfig appConfig = new AppConfig();
    private WeexAdapter weexAdapter = new WeexAdapter();
    /**
     * Weak, so getCurrentActivity may return null once the activity is collected, even without a
     * new call to setCurrentActivity.
     */
    private WeakReference<AppCompatActivity> currentActivity = new WeakReference<>(null);
    // 打开过的页面（退出应用时关闭）
    private final Set<AppCompatActivity> activities = Collections.newSetFromMap(new WeakHashMap<AppCompatActivity, Boolean>());
    private String currentClassName;
    private String themeVersion;
    /**
     * The default 2 stays in force when there is no application context or no value was saved.
     */
    private int storeType = 2;
    private boolean back;
    private String sessionId;
    private Location location;
    /**
     * Insertion-ordered, so waiting callbacks run in the order their keys were first registered.
     * Putting an existing key again replaces the callback but keeps its place.
     */
    private final Map<String, NetCallback> netCallbacks = new LinkedHashMap<>();
    // 网络变化（连接状态广播）时更新 isNetUsable；断开时提示当前页面，可用时执行并移除等待中的回调
    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetChanged();
        }
    };

    protected RuntimeData() {
        // With no application yet, nothing is read from SPManager and the defaults stay.
        if (context != null) {
            loadUser();
            String type = SPManager.getInstance().getString("store_type");
            // The value is the decimal text written by setStoreType, e.g. "1" parses back to 1.
            if (type != null) {
                storeType = Integer.parseInt(type);
            }
        }
    }

    public static synchronized RuntimeData getInstance() {
        // Synchronized lazy creation. A changed application object discards the old state and
        // rebuilds it from storage.
        if (instance == null || instance.context != CoreApplication.getApplication()) {
            instance = new RuntimeData();
        }
        return instance;
    }

    public Context getContext() {
        return CoreApplication.getApplication();
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    // 应用设置（由应用在启动时给出）
    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public WeexAdapter getWeexAdapter() {
        return weexAdapter;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity.get();
    }

    public void setCurrentActivity(AppCompatActivity activity) {
        currentActivity = new WeakReference<>(activity);
        // The set is backed by a WeakHashMap, so it does not keep activities alive; access is
        // guarded by the set's own lock.
        synchronized (activities) {
            activities.add(activity);
        }
    }

    // 打开过且尚未回收的页面
    public List<AppCompatActivity> getActivities() {
        synchronized (activities) {
            // Returns a copy, so callers can iterate over it or close activities while others are
            // added; activities already collected are not in it.
            return new ArrayList<>(activities);
        }
    }

    public String getCurrentClassName() {
        return currentClassName;
    }

    public void setCurrentClassName(String currentClassName) {
        this.currentClassName = currentClassName;
    }

    public void setThemeVersion(String themeVersion) {
        this.themeVersion = themeVersion;
    }

    // 存储方式：0 外部存储，1 应用专属外部目录，2 无可用外部目录（保存）
    public void setStoreType(int storeType) {
        this.storeType = storeType;
        SPManager.getInstance().putString("store_type", String.valueOf(storeType));
    }

    public int getStoreType() {
        return storeType;
    }

    // 是否在后台
    public void setBack(boolean back) {
        this.back = back;
    }

    // 初始化运行数据：读取网络状态，开始监听网络变化（保存的用户、存储方式在创建时读取）
    public synchronized void initLazy() {
        // Together with synchronized, this guard registers the receiver only once per instance.
        if (isInit) {
            return;
        }
        isNetUsable = Util.isNetworkAvailable();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // RECEIVER_EXPORTED exists only from API 33 (TIRAMISU); older versions use the call
        // without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(netReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(netReceiver, filter);
        }
        isInit = true;
    }

    private void onNetChanged() {
        // The previous value lets the drop be reported only on a change from usable to unusable,
        // not on every broadcast that finds no network.
        boolean was = isNetUsable;
        isNetUsable = Util.isNetworkAvailable();
        if (!isNetUsable) {
            // 网络断开：当前页面提示网络不可用
            if (was && getCurrentActivity() instanceof CoreActivity) {
                ((CoreActivity) getCurrentActivity()).netUnable();
            }
            return;
        }
        List<NetCallback> ready;
        // The map is copied and emptied under the lock and the callbacks then run outside it. Each
        // callback therefore runs once, and one that registers again waits for the next recovery.
        synchronized (netCallbacks) {
            ready = new ArrayList<>(netCallbacks.values());
            netCallbacks.clear();
        }
        for (NetCallback callback : ready) {
            callback.netCallback();
        }
    }

    // 新的应用会话（冷启动）
    public void newAppSession() {
        // A random UUID per cold start. The same id is sent to statistics here and returned by
        // getSessionId, which is null before the first call.
        sessionId = UUID.randomUUID().toString();
        addStatisticalEvent("session", sessionId);
    }

    public String getSessionId() {
        return sessionId;
    }

    // 取得写权限之后：按存储方式建好缓存目录
    public void afterHadWritePermission() {
        // mkdirs also creates missing parent directories; its result, false when the directory
        // already exists, is ignored.
        new File(FileUtil.getImageCachePath()).mkdirs();
    }

    // 是否已激活（启动配置已成功取得过，保存）
    public boolean isAct() {
        return SPManager.getInstance().getBoolean("app_act", false);
    }

    public void setAct(boolean act) {
        SPManager.getInstance().putBoolean("app_act", act);
    }

    // 首次运行且尚未完成首次运行的流程
    public boolean isAppFirstRun() {
        // The flag defaults to false, so a fresh install reports a first run until
        // setAppFirstRun(true) is called.
        return !SPManager.getInstance().getBoolean("app_first_run_done", false);
    }

    // setAppFirstRun(true) 标记首次运行已完成，之后 isAppFirstRun() 为 false
    public void setAppFirstRun(boolean done) {
        SPManager.getInstance().putBoolean("app_first_run_done", done);
    }

    // 当前用户 id，未登录时为 null
    public String getUserId() {
        return user == null ? null : user.getId();
    }

    // 最近一次定位
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    // 统计事件，交给统计 SDK
    public void addStatisticalEvent(String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }

    // 网络恢复时回调一次；同一 key 只保留最后一个
    public void registerNetCallback(String key, NetCallback callback) {
        // A second registration under the same key replaces the first: two puts under "home" leave
        // only the later callback.
        synchronized (netCallbacks) {
            netCallbacks.put(key, callback);
        }
    }

    public void unRegisterNetCallback(String key) {
        synchronized (netCallbacks) {
            netCallbacks.remove(key);
        }
    }
}
