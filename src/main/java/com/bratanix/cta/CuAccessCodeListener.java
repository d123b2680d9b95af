/*
 * Parses the JSON string that the CU SDK returns for an access-code request. It ends in one
 * callback result and one verify-token report. A success report carries the time since
 * manager.verifyStartTime. A failure report carries the raw answer. A parse error gives 10008 in
 * both the callback and the report.
 */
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
    final String processId;
    final String phone;

    CuAccessCodeListener(AuthManager manager, CallbackWrapper callback, String processId, String phone) {
        this.manager = manager;
        this.callback = callback;
        this.processId = processId;
        this.phone = phone;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // getInt throws if resultCode is missing or not a number, which lands in the catch.
            int code = response.getInt("resultCode");
            if (code == 0) {
                String accessCode = response.getJSONObject("resultData").getString("accessCode");
                ResultHelper.verifySuccess(callback, processId, accessCode, phone, 2);
                // E.g. verifyStartTime 1000 ms and an answer at 1350 ms pass 350 to costTime.
                Reporter.reportVerifyToken(true, code, processId, ResultHelper.costTime(System.currentTimeMillis() - manager.verifyStartTime));
            } else {
                ResultHelper.verifyFailed(callback, code, processId, "CU", "-40201", response);
                // The failure callback gets the parsed object; the report gets the raw text.
                Reporter.reportVerifyToken(false, "-40201", processId, result);
            }
        } catch (Throwable throwable) {
            // A missing resultData or accessCode also ends here.
            GyLog.log(throwable.toString());
            callback.onError(10008, "未知错误");
            Reporter.reportVerifyToken(false, 10008, processId, throwable.toString());
        }
    }
}
