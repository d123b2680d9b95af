/*
 * Runs once the preceding step succeeds and starts a pre-login on the SDK matching
 * manager.operatorType: the CU SDK for 2, the CT SDK for 3, and OneLoginHelper for any other
 * value. It first stores the timeout on the shared PreLoginManager and then sets its start time
 * just before each SDK call; that PreLoginManager is handed to the listener of each path. Each
 * branch has its own catch that reports 10015 through a CallbackWrapper around the caller's
 * callback, while the outer catch uses the raw callback.
 */
package com.bratanix.cta;

import android.content.Context;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;

import com.g.bratanix.CallbackWrapper;
import com.g.bratanix.GYResponse;
import com.g.bratanix.GyCallBack;
import com.g.bratanix.base.AppContext;
import com.g.bratanix.util.GyLog;
import com.geetest.onelogin.OneLoginHelper;
import com.unicom.xiaowo.login.UniAuthHelper;

/**
 * 预取号回调接口，运营商sdk根据类型分别调用
 */
public final class PreLoginCallback implements GyCallBack {
    final AuthManager manager;
    final int timeout;
    final CallbackWrapper callback;

    public PreLoginCallback(AuthManager manager, int timeout, CallbackWrapper callback) {
        this.manager = manager;
        this.timeout = timeout;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(GYResponse response) {
        try {
            PreLoginManager preLogin = PreLoginManager.Holder.getInstance();
            int operator = manager.operatorType;
            Context context = AppContext.get();
            // The same value is then used for every timeout that each SDK accepts.
            preLogin.timeout = timeout;
            Context applicationContext = context.getApplicationContext();
            CallbackWrapper wrapper = new CallbackWrapper(callback);
            if (operator == 2) {
                try {
                    preLogin.startTime = System.currentTimeMillis();
                    // init is called before getLoginPhone on every attempt, and both calls go to
                    // the UniAuthHelper instance for the application context.
                    UniAuthHelper.getInstance(applicationContext).init(preLogin.timeout, preLogin.timeout, preLogin.timeout, new CuPreLoginInitCallback(preLogin));
                    UniAuthHelper.getInstance(applicationContext).getLoginPhone(OperatorConfig.cuAppId, OperatorConfig.cuAppSecret, new CuLoginPhoneListener(preLogin, wrapper));
                    return;
                } catch (Throwable throwable) {
                    GyLog.log(throwable.getLocalizedMessage());
                    wrapper.onError(10015, "接口调用异常");
                    Reporter.reportPreLogin(false, 10015, "", throwable.toString());
                    return;
                }
            }
            if (operator == 3) {
                try {
                    preLogin.startTime = System.currentTimeMillis();
                    CtSetting setting = new CtSetting();
                    setting.setConnTimeout(preLogin.timeout);
                    setting.setReadTimeout(preLogin.timeout);
                    setting.setTotalTimeout(preLogin.timeout);
                    CtAuth.getInstance().requestPreLogin(setting, preLogin.new CtPreLoginListener(wrapper));
                    return;
                } catch (Throwable throwable) {
                    GyLog.log(throwable.getLocalizedMessage());
                    wrapper.onError(10015, "接口调用异常");
                    Reporter.reportPreLogin(false, 10015, "", throwable.toString());
                    return;
                }
            }
            try {
                preLogin.startTime = System.currentTimeMillis();
                // Creating the singleton first runs its constructor's log setup before initSdk
                // does its own init.
                AuthManager.getInstance();
                AuthManager.initSdk();
                OneLoginHelper.getInstance().preToken(OperatorConfig.oneLoginAppId, preLogin.timeout, preLogin.new OneLoginPreTokenListener(wrapper));
            } catch (Throwable throwable) {
                GyLog.log(throwable.getLocalizedMessage());
                wrapper.onError(10015, "接口调用异常");
                Reporter.reportPreLogin(false, 10015, "", throwable.toString());
            }
        } catch (Throwable throwable) {
            // Reached when setup before the branches throws; it reports 10015 as a string code,
            // whereas the branch catches pass an int.
            GyLog.log(throwable.getLocalizedMessage());
            callback.onError(10015, "接口调用异常");
            Reporter.reportPreLogin(false, "10015", "", throwable.toString());
        }
    }

    @Override
    public final void onFailed(GYResponse response) {
        // The failure goes to the caller unchanged and is reported as 30004 with no process id;
        // response must not be null, since toString is called on it.
        callback.onFailed(response);
        Reporter.reportPreLogin(false, "30004", "", response.toString());
    }
}
