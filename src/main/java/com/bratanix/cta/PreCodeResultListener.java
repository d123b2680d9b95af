/*
 * Handles the reply to one CT pre-code request, a JSON string with an integer result. Result 0
 * passes data.accessCode, the phone and operator 3 to verifySuccess and reports the time since
 * verifyStartTime. Any other result fails with code -20205 when result is -8003 and -40301
 * otherwise, passing the whole reply on to verifyFailed.
 */
package com.bratanix.cta;

import cn.com.chinatelecom.gateway.lib.PreCodeListener;

import com.g.bratanix.CallbackWrapper;
import com.g.bratanix.util.GyLog;

import org.json.JSONObject;

final class PreCodeResultListener implements PreCodeListener {
    final AuthManager manager;
    final CallbackWrapper callback;
    final String processId;
    final String phone;

    PreCodeResultListener(AuthManager manager, CallbackWrapper callback, String processId, String phone) {
        this.manager = manager;
        this.callback = callback;
        this.processId = processId;
        this.phone = phone;
    }

    @Override
    public final void onResult(final String msg) {
        try {
            JSONObject responseObj = new JSONObject(msg);
            int result = responseObj.getInt("result");
            if (result == 0) {
                JSONObject dataObj = responseObj.getJSONObject("data");
                ResultHelper.verifySuccess(callback, processId, dataObj.getString("accessCode"), phone, 3);
                Reporter.reportVerifyToken(true, result, processId, ResultHelper.costTime(System.currentTimeMillis() - manager.verifyStartTime));
            } else {
                // For example result -8003 gives "-20205", while -1 or any other non-zero value
                // gives "-40301".
                String errorCode = result == -8003 ? "-20205" : "-40301";
                ResultHelper.verifyFailed(callback, result, processId, "CT", errorCode, responseObj);
                Reporter.reportVerifyToken(false, errorCode, processId, msg);
            }

        } catch (Throwable throwable) {
            // Unparsable JSON or a missing field ends here; callback is used without a null check,
            // so it must not be null.
            GyLog.log(throwable.toString());
            callback.onError(10008, "未知错误");
            Reporter.reportVerifyToken(false, 10008, processId, throwable.toString());
        }
    }
}
