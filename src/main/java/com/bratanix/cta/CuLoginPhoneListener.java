/*
 * Parses the CU pre-login answer and hands either the number and access code or the failure to
 * PreLoginManager, together with the caller's wrapper. Answers that cannot be parsed are answered
 * here with 10008 and reported under the current pre-login process id.
 */
package com.bratanix.cta;

import com.g.bratanix.CallbackWrapper;
import com.g.bratanix.util.GyLog;
import com.geetest.onelogin.constants.ErrorCodes;
import com.unicom.xiaowo.login.ResultListener;

import org.json.JSONObject;

/**
 * Answer of the CU SDK's getLoginPhone (pre-login): resultCode 0 with resultData {accessCode,
 * mobile, expiredTime} keeps the result in PreLoginManager (without expiredTime until reset);
 * anything else fails with -40201.
 */
class CuLoginPhoneListener implements ResultListener {
    final PreLoginManager preLogin;
    final CallbackWrapper wrapper;

    CuLoginPhoneListener(PreLoginManager preLogin, CallbackWrapper wrapper) {
        this.preLogin = preLogin;
        this.wrapper = wrapper;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (response.getInt("resultCode") == 0) {
                JSONObject data = response.getJSONObject("resultData");
                // A missing expiredTime becomes Long.MAX_VALUE. getString throws if mobile or
                // accessCode is absent.
                preLogin.preLoginSucceeded(2, data.getString("mobile"), data.getString("accessCode"), data.optLong("expiredTime", Long.MAX_VALUE), wrapper);
            } else {
                // optString gives an empty string when resultMsg is absent; the raw text is passed
                // as well.
                preLogin.preLoginFailed(2, ErrorCodes.UNICOM_PRE_TOKEN_FAILED, response.optString("resultMsg"), result, wrapper);
            }
        } catch (Throwable throwable) {
            // This path skips PreLoginManager, so it answers the wrapper and reports by itself.
            GyLog.log("cu preLogin:" + throwable);
            wrapper.onError(10008, "未知错误");
            Reporter.reportPreLogin(false, 10008, PreLoginManager.getProcessId(), throwable.toString());
        }
    }
}
