package com.bratanix.cta;

import com.g.bratanix.CallbackWrapper;
import com.g.bratanix.util.GyLog;
import com.unicom.xiaowo.login.ResultListener;

import org.json.JSONObject;

/**
 * Answer of the CU SDK's getAccessCode (number check): resultCode 0 delivers the accessCode tagged
 * with operator 2; anything else fails with -40201.
 */
class CuAccessCodeListener implements ResultListener {
    final AuthManager manager;
    final CallbackWrapper callback;
    final String verifyTag;
    final String sourceTag;

    CuAccessCodeListener(AuthManager manager, CallbackWrapper callback, String verifyTag, String sourceTag) {
        this.manager = manager;
        this.callback = callback;
        this.verifyTag = verifyTag;
        this.sourceTag = sourceTag;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            int code = response.getInt("resultCode");
            if (code == 0) {
                String accessCode = response.getJSONObject("resultData").getString("accessCode");
                ResultHelper.verifySuccess(callback, verifyTag, accessCode, sourceTag, 2);
                Reporter.reportVerifyToken(true, code, verifyTag, ResultHelper.costTime(System.currentTimeMillis() - manager.preLoginStartTime).toString());
            } else {
                ResultHelper.verifyFailed(callback, code, verifyTag, "CU", "-40201", response);
                Reporter.reportVerifyToken(false, "-40201", verifyTag, result);
            }
        } catch (Throwable throwable) {
            GyLog.log(throwable.toString());
            callback.onError(10008, "未知错误");
            Reporter.reportVerifyToken(false, 10008, verifyTag, throwable.toString());
        }
    }
}
