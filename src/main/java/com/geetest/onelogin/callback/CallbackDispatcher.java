/*
 * Forwards SDK events to the registered callback. Result and privacy-click events move to the main
 * thread: when called off the main looper, they are wrapped in ResultTask or PrivacyClickTask and
 * posted to one shared main-thread Handler, which calls back into the package-private deliver
 * methods. Checkbox and activity-create events, and deliverLoginClick, run on the caller's thread,
 * while postLoginClick always posts. Results pass gates on the SessionConfig: dispatchResultOnce
 * checks the timeout flag, marks completion and stops the executor, then dispatchResult checks the
 * cancel flag before delivery.
 */
package com.geetest.onelogin.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.utils.Logger;
import com.geetest.onelogin.manager.CallbackHolder;

import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * Routes SDK events to the callback held by CallbackHolder. Exceptions thrown by the callback are
 * caught and logged, not rethrown.
 */
public class CallbackDispatcher {
    /**
     * Bound to the main looper when the class loads, so every Runnable posted here runs on the UI
     * thread, whichever thread first touched the class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean isMainThread() {
        // A thread without a looper gets null from myLooper, so it counts as off the main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void postLoginClick() {
        try {
            // Posted even when already on the main thread, so the listener runs on a later loop
            // pass; any exception from posting is swallowed.
            mainHandler.post(new LoginClickTask());
        } catch (Exception ignored) {
        }
    }

    public static void dispatchResult(SessionConfig bean, JSONObject resultData) {
        if (bean == null) {
            Logger.error("提交 onResult 接口失败,原因为: OneLoginBean is null");
            return;
        }
        // No result is delivered once bean.isCancelled() is true.
        if (bean.isCancelled()) {
            Logger.error("提交 onResult 接口失败,原因为: isCanceled is true");
            return;
        }
        // The cancel check happens here, before posting, not when a posted ResultTask later runs.
        if (isMainThread()) {
            deliverResult(resultData);
        } else {
            mainHandler.post(new ResultTask(resultData));
        }
    }

    /**
     * Returns early when isTimedOut() is true. Otherwise it marks the bean completed and stops the
     * executor before delivering, so tasks on that executor are interrupted.
     */
    public static void dispatchResultOnce(SessionConfig bean, JSONObject resultData, ScheduledExecutorService executorService) {
        if (bean == null) {
            Logger.error("提交 onResult 接口失败,原因为: OneLoginBean is null");
            return;
        }
        if (bean.isTimedOut()) {
            Logger.error("提交 onResult 接口失败,原因为: isTimeout is true");
            return;
        }
        // Set even when dispatchResult later drops the result because the session is cancelled.
        bean.setCompleted(true);
        // A null or already shut down executor is skipped, so shutdownNow is not called on it
        // again.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
        }

        // The result still goes through the cancel check and thread hop in dispatchResult.
        dispatchResult(bean, resultData);
    }

    /**
     * When reached through dispatchResult, directly or via ResultTask, this runs on the main
     * thread.
     */
    static void deliverResult(JSONObject json) {
        try {
            // json.toString() is inside the try, so a null result is caught and logged as an error
            // and onResult is not called.
            Logger.info("提交 onResult 接口成功,构造信息为:" + json.toString());
            // Status flags are set before onResult, and a failure while setting them is ignored so
            // it cannot block delivery.
            try {
                CallbackHolder.getInstance().getStatus().setResultCalled(true);
                CallbackHolder.getInstance().getStatus().setFinished(true);
            } catch (Exception ignored) {
            }

            // An exception from the user's onResult lands in the outer catch, and the status flags
            // stay set.
            CallbackHolder.getInstance().getCallback().onResult(json);
        } catch (Exception e) {
            Logger.error("提交 onResult 接口时发生错误,错误信息为:" + e.toString());
        }
    }

    public static void dispatchPrivacyClick(String name, String url) {
        // Same thread hop as results, but with no session gates.
        if (isMainThread()) {
            deliverPrivacyClick(name, url);
        } else {
            mainHandler.post(new PrivacyClickTask(name, url));
        }
    }

    static void deliverPrivacyClick(String name, String url) {
        try {
            Logger.info("提交 onPrivacyClick 接口成功,隐私条款名为:" + name + " 路径为:" + url);
            CallbackHolder.getInstance().getCallback().onPrivacyClick(name, url);
        } catch (Exception e) {
            Logger.error("提交 onPrivacyClick 接口时发生错误,错误信息为:" + e.toString());
        }
    }

    /**
     * Runs synchronously on the caller's thread, with no main-thread hop.
     */
    public static void dispatchPrivacyCheckBoxClick(boolean isChecked) {
        try {
            Logger.info("提交 onPrivacyCheckBoxClick 接口成功,checkbox是否是选择" + isChecked);
            CallbackHolder.getInstance().getCallback().onPrivacyCheckBoxClick(isChecked);
        } catch (Exception e) {
            Logger.error("提交 onPrivacyCheckBoxClick 接口时发生错误,错误信息为:" + e.toString());
        }
    }

    /**
     * Runs on the caller's thread and uses the CallbackHolder callback, not the ListenerHolder
     * listener used by postLoginClick.
     */
    public static void deliverLoginClick() {
        try {
            Logger.info("提交 onLoginButtonClick 接口成功");
            CallbackHolder.getInstance().getCallback().onLoginButtonClick();
        } catch (Exception e) {
            Logger.error("提交 onLoginButtonClick 接口时发生错误,错误信息为:" + e.toString());
        }
    }

    public static void dispatchAuthActivityCreate(Activity activity) {
        try {
            // getSimpleName is inside the try, so a null activity is logged as an error and the
            // callback is skipped.
            Logger.info("提交 onAuthActivityCreate 接口成功,当前的授权页面名为:" + activity.getClass().getSimpleName());
            CallbackHolder.getInstance().getCallback().onAuthActivityCreate(activity);
        } catch (Exception e) {
            Logger.error("提交 onAuthActivityCreate 接口时发生错误,错误信息为:" + e.toString());
        }
    }

    public static void dispatchAuthWebActivityCreate(Activity activity) {
        try {
            // As with the auth activity, a null activity fails here and is logged instead of
            // reaching the callback.
            Logger.info("提交 onAuthWebActivityCreate 接口成功,当前的隐私条款页面名为:" + activity.getClass().getSimpleName());
            CallbackHolder.getInstance().getCallback().onAuthWebActivityCreate(activity);
        } catch (Exception e) {
            Logger.error("提交 onAuthWebActivityCreate 接口时发生错误,错误信息为:" + e.toString());
        }
    }
}
