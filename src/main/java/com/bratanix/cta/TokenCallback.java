/*
 * Runs once the preceding step succeeds. It stamps verifyStartTime on the manager, takes the
 * process id from PreLoginManager, and starts the token request with that id, the phone number and
 * the timeout. The listener on each path gets the same manager, callback, processId and phone, and
 * each branch reports an exception from its own SDK calls as 10015.
 */
package com.bratanix.cta;

import cn.com.chinatelecom.gateway.lib.CtAuth;

import com.g.bratanix.CallbackWrapper;
import com.g.bratanix.GYResponse;
import com.g.bratanix.GyCallBack;
import com.g.bratanix.base.AppContext;
import com.g.bratanix.util.GyLog;
import com.geetest.onepassv2.OnePassHelper;
import com.unicom.xiaowo.login.UniAuthHelper;

/**
 * Gets a verify token from the CT SDK for operator 3, the CU SDK for operator 2, and the one-pass
 * library otherwise.
 */
public final class TokenCallback implements GyCallBack {
    final AuthManager manager;
    final int timeout;
    final CallbackWrapper callback;
    final String phone;

    public TokenCallback(AuthManager manager, String phone, int timeout, CallbackWrapper callback) {
        this.manager = manager;
        this.phone = phone;
        this.timeout = timeout;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(GYResponse response) {
        manager.verifyStartTime = System.currentTimeMillis();

        PreLoginManager.Holder.getInstance();

        String processId = PreLoginManager.getProcessId();

        if (manager.operatorType == 3) {
            try {
                // CT init runs again on every request, with one timeout used for all three of its
                // values, before the pre-mobile request is made.
                CtAuth.init(timeout, timeout, timeout, new CtInitCallback(manager));
                CtAuth.requestPreMobile(AppContext.get(), OperatorConfig.ctAppId, OperatorConfig.ctAppSecret, "jy", new PreCodeResultListener(manager, callback, processId, phone));
            } catch (Throwable throwable) {
                GyLog.log("getVerifyToken:" + throwable);
                callback.onError(10015, "接口调用异常");
                Reporter.reportVerifyToken(false, 10015, processId, throwable.toString());
            }
        } else if (manager.operatorType == 2) {
            try {
                // CU init runs before getAccessCode on every request, on the UniAuthHelper
                // instance for the app context.
                UniAuthHelper.getInstance(AppContext.get()).init(timeout, timeout, timeout, new CuInitCallback(manager));
                UniAuthHelper.getInstance(AppContext.get()).getAccessCode(OperatorConfig.cuAppId, OperatorConfig.cuAppSecret, new CuAccessCodeListener(manager, callback, processId, phone));
            } catch (Throwable throwable) {
                GyLog.log("getVerifyToken:" + throwable);
                callback.onError(10015, "接口调用异常");
                Reporter.reportVerifyToken(false, 10015, processId, throwable.toString());
            }
        } else {
            try {
                // initOnePass calls init every time; the timeout is set afterwards and before
                // getToken, so each request uses this callback's timeout.
                AuthManager.initOnePass();
                OnePassHelper.getInstance().setTimeout(timeout);
                OnePassHelper.getInstance().getToken(phone, OperatorConfig.onePassAppId, new OnePassTokenListener(manager, processId, callback, phone));
            } catch (Throwable throwable) {
                GyLog.log("getVerifyToken:" + throwable);
                callback.onError(10015, "接口调用异常");
                Reporter.reportVerifyToken(false, 10015, processId, throwable.toString());
            }
        }
    }

    @Override
    public final void onFailed(GYResponse response) {
        // As in PreLoginCallback, the failure goes straight to the caller and is reported as 30004
        // with no process id.
        callback.onFailed(response);
        Reporter.reportVerifyToken(false, "30004", "", response.toString());
    }
}
