package com.bratanix.cta;

import cn.com.chinatelecom.gateway.lib.PreCodeListener;

import com.g.bratanix.CallbackWrapper;
import com.g.bratanix.util.GyLog;

import org.json.JSONObject;

/**
 * Parses the CT pre-code response. Result 0 delivers the accessCode, tagged with operator 3.
 */
final class PreCodeResultListener implements PreCodeListener {
    final AuthManager manager;
    final CallbackWrapper callback;
    final String verifyTag;
    final String sourceTag;

    PreCodeResultListener(AuthManager manager, CallbackWrapper callback, String verifyTag, String sourceTag) {
        this.manager = manager;
        this.callback = callback;
        this.verifyTag = verifyTag;
        this.sourceTag = sourceTag;
    }

    @Override
    public final void onResult(final String msg) {
        try {
            JSONObject responseObj = new JSONObject(msg);
            int result = responseObj.getInt("result");
            if (result == 0) {
                JSONObject dataObj = responseObj.getJSONObject("data");
                ResultHelper.verifySuccess(callback, verifyTag, dataObj.getString("accessCode"), sourceTag, 3);
                Reporter.reportVerifyToken(true, result, verifyTag, ResultHelper.costTime(System.currentTimeMillis() - manager.preLoginStartTime).toString());
            } else {
                // CT result -8003 maps to -20205; any other non-zero result maps to -40301.
                String errorCode = result == -8003 ? "-20205" : "-40301";
                ResultHelper.verifyFailed(callback, result, verifyTag, "CT", errorCode, responseObj);
                Reporter.reportVerifyToken(false, errorCode, verifyTag, msg);
            }

        } catch (Throwable throwable) {
            GyLog.log(throwable.toString());
            callback.onError(10008, "未知错误");
            Reporter.reportVerifyToken(false, 10008, verifyTag, throwable.toString());
        }
    }
}
