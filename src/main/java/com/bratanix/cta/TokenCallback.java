package com.bratanix.cta;

import cn.com.chinatelecom.gateway.lib.CtAuth;

import com.g.bratanix.CallbackWrapper;
import com.g.bratanix.GYResponse;
import com.g.bratanix.GyCallBack;
import com.g.bratanix.base.AppContext;
import com.g.bratanix.util.GyLog;
import com.unicom.xiaowo.login.UniAuthHelper;

/**
 * Gets a verify token from the CT SDK for operator 3, the CU SDK for operator 2, and the one-pass
 * library otherwise. The operatorType passed in is used as the timeout value.
 */
public final class TokenCallback implements GyCallBack {
    final AuthManager manager;
    final int operatorType;
    final CallbackWrapper callback;
    final String tag;

    public TokenCallback(AuthManager manager, String tag, int operatorType, CallbackWrapper callback) {
        this.manager = manager;
        this.tag = tag;
        this.operatorType = operatorType;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(GYResponse response) {
        // Start mark that PreCodeResultListener uses for cost reporting.
        manager.preLoginStartTime = System.currentTimeMillis();

        PreLoginManager.Holder.getInstance();

        // The process id is read once here and carried to every listener, so success and failure
        // reports share it.
        String verifyTag = PreLoginManager.getProcessId();

        if (manager.operatorType == 3) {
            try {
                CtAuth.init(operatorType, operatorType, operatorType, new CtInitCallback(manager));
                CtAuth.requestPreMobile(AppContext.get(), OperatorConfig.ctAppId, OperatorConfig.ctAppSecret, "jy", new PreCodeResultListener(manager, callback, verifyTag, tag));
            } catch (Throwable throwable) {
                GyLog.log("getVerifyToken:" + throwable);
                callback.onError(10015, "接口调用异常");
                Reporter.reportVerifyToken(false, 10015, verifyTag, throwable.toString());
            }
        } else if (manager.operatorType == 2) {
            try {
                UniAuthHelper.getInstance(AppContext.get()).init(operatorType, operatorType, operatorType, new CuInitCallback(manager));
                UniAuthHelper.getInstance(AppContext.get()).getAccessCode(OperatorConfig.cuAppId, OperatorConfig.cuAppSecret, new CuAccessCodeListener(manager, callback, verifyTag, tag));
            } catch (Throwable throwable) {
                GyLog.log("getVerifyToken:" + throwable);
                callback.onError(10015, "接口调用异常");
                Reporter.reportVerifyToken(false, 10015, verifyTag, throwable.toString());
            }
        } else {
            try {
                AuthManager.initOnePass();
                // Sets the one-pass timeout from the constructor's operatorType value.
                com.geetest.onepassv2.OnePassHelper.getInstance().setTimeout(operatorType);
                com.geetest.onepassv2.OnePassHelper.getInstance().getToken(tag, OperatorConfig.onePassAppId, new OnePassTokenListener(manager, verifyTag, callback, tag));
            } catch (Throwable throwable) {
                GyLog.log("getVerifyToken:" + throwable);
                callback.onError(10015, "接口调用异常");
                Reporter.reportVerifyToken(false, 10015, verifyTag, throwable.toString());
            }
        }
    }

    @Override
    public final void onFailed(GYResponse response) {
        callback.onFailed(response);
        Reporter.reportVerifyToken(false, "30004", "", response.toString());
    }
}
