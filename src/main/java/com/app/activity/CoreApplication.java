/*
 * Tracks whether the app is in the foreground or the background and reports each change through
 * the abstract reportAppStatus. Lifecycle callbacks count the started activities. The first start
 * calls becomeActive and the last stop calls enterBackground; both return early until RuntimeData
 * is initialised. appStatus(isBack, isRetry) stores the latest state in a one-element list guarded
 * by statusLock. appStatus() then sends that state when no report is in flight and the network is
 * usable. A failed report is resent at once or after a network callback, and a successful one
 * triggers a check for any newer state that is waiting.
 */
package com.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.NetCallback;
import com.app.widget.WebCacheCleaner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * App，管理应用全局数据，监听项目生命周期，上报app状态
 */

public abstract class CoreApplication extends Application {
    private static CoreApplication _instance;
    /**
     * Holds at most one pending state, where true means background; a new transition clears it, so
     * only the latest state waits to be sent.
     */
    private List<Boolean> status;
    private ReentrantLock statusLock;
    /**
     * Stays true while a request is outstanding so appStatus() never starts a second one; it is
     * cleared in the callback or when no request is sent.
     */
    private boolean isAppStatusReporting;

    /**
     * 监听app前后台状态
     */
    private ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        // Counts started minus stopped activities. Android starts a new activity before stopping
        // the old one, so moving from A to B goes 1, 2, 1 and fires no transition.
        private int activityStartCount = 0;

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            if (activityStartCount==1) {
                becomeActive();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            if(activityStartCount==0){
                enterBackground();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        status = new ArrayList<Boolean>();
        statusLock = new ReentrantLock();
    }

    public static CoreApplication getApplication() {
        return _instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the WebView path is set before any activity
        // can create a WebView.
        Util.webviewSetPath(base);
    }

    /**
     * app进入后台
     */
    public void enterBackground() {
        // A transition ignored here is never recorded, so it is not reported later either.
        if(!RuntimeData.getInstance().isInit){
            return;
        }
        RuntimeData.getInstance().setBack(true);
        appStatus(true, false);
    }

    /**
     * app进入前台
     */
    public void becomeActive() {
        if(!RuntimeData.getInstance().isInit){
            return;
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 如果屏幕亮,后台到前台代表切入前台
        if (pm.isInteractive()) {
            RuntimeData.getInstance().setBack(false);
            appStatus(false, false);
        }
    }

    /**
     * 记录app前后台状态并上报
     */
    private void appStatus(boolean isBack, boolean isRetry) {
        statusLock.lock();

        // A fresh transition always replaces the pending state. A retry re-queues its own state
        // only when nothing newer is waiting, so a stale retry cannot overwrite a later state. For
        // example, a failed foreground retry leaves a pending background state in place.
        if (!isRetry||status.size()<=0) {
            status.clear();
            status.add(isBack);
        }

        // This also runs on foreground retries, so the web cache can be cleaned more than once for
        // one transition.
        if (!isBack) {
            WebCacheCleaner.getInstance(this).clean();
        }

        MLog.r(isBack ? "后台" : "前台");

        statusLock.unlock();
        appStatus();
    }

    private void appStatus() {
        statusLock.lock();
        // Nothing happens while a report is in flight; the state stays queued until the success
        // path calls appStatus() again.
        if (!isAppStatusReporting&&status.size() > 0) {
            isAppStatusReporting = true;
            //网络可用时上报app状态
            if (RuntimeData.getInstance().isNetUsable) {
                // The list is emptied as the request starts, so any transition that arrives during
                // the request is stored and sent after it succeeds.
                final Boolean isBack=status.get(0);
                status.clear();

                // "0" is sent for background and "1" for foreground.
                reportAppStatus(isBack ? "0" : "1", new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP generalResultP) {
                        isAppStatusReporting=false;
                        //请求失败，未到达服务器，可重试
                        if (generalResultP==null) {
                            MLog.r("上报: "+(isBack?"后台":"前台")+ " 失败");

                            //网络可用，重发请求
                            if(RuntimeData.getInstance().isNetUsable){
                                // isRetry is true, so the failed state is re-queued only if no
                                // newer transition has arrived.
                                appStatus( isBack, true);
                            }else{
                                //网络不可用，待可用时重连
                                RuntimeData.getInstance().registerNetCallback("client_status", new NetCallback() {
                                    @Override
                                    public void netCallback() {
                                    appStatus( isBack, true);
                                    }
                                });
                                MLog.r("app状态: "+(isBack?"后台":"前台")+" 网络状态:"+RuntimeData.getInstance().isNetUsable);
                            }
                        }else {
                            // On success the lock-guarded check runs again and sends any state
                            // queued meanwhile.
                            MLog.r("上报: " + (isBack ? "后台" : "前台") + " 成功");
                            //请求成功，看有没有在等待的，有则重试
                            appStatus();
                        }
                    }
                });
            }
            //网络不可用，待可用时重连
            else {
                // 未发出上报，释放标记，网络恢复后才能再次上报
                isAppStatusReporting = false;
                // The pending state is still in the list, so it is sent once the network callback
                // fires.
                RuntimeData.getInstance().registerNetCallback("appstatus", new NetCallback() {
                    @Override
                    public void netCallback() {
                appStatus();
                    }
                });
            }
        }
        statusLock.unlock();
    }

    /**
     * 上报app状态，返回请求是否成功，没有到达服务器才请求失败，可重试
     *
     * @param status
     */
    public abstract void reportAppStatus(String status, RequestDataCallback<GeneralResultP>callback);
}
