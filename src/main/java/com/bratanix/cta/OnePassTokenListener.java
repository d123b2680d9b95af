package com.bratanix.cta;

import com.g.bratanix.CallbackWrapper;
import com.geetest.onepassv2.h.TokenListener;

import org.json.JSONObject;

/**
 * Answer of the one-pass SDK's token request for a phone (CM number check): a success delivers its
 * token as the accessCode tagged with operator 1, a failure goes on with its errorCode.
 */
class OnePassTokenListener implements TokenListener {
    final AuthManager manager;
    final String processId;
    final CallbackWrapper callback;
    final String phone;

    OnePassTokenListener(AuthManager manager, String processId, CallbackWrapper callback, String phone) {
        this.manager = manager;
        this.processId = processId;
        this.callback = callback;
        this.phone = phone;
    }

    @Override
    public void onTokenSuccess(JSONObject result) {
        try {
            // getString throws when "token" is absent or null, and the catch then answers with
            // this same result as a failure.
            ResultHelper.verifySuccess(callback, processId, result.getString("token"), phone, 1);
            Reporter.reportVerifyToken(true, 0, processId, ResultHelper.costTime(System.currentTimeMillis() - manager.verifyStartTime));
        } catch (Throwable throwable) {
            onTokenFail(result);
        }
    }

    @Override
    public void onTokenFail(JSONObject result) {
        // Without an errorCode the failure carries "-40102" as text and 10008 as the callback
        // code; a non-numeric errorCode keeps its text, but the callback code falls back to 10008.
        String errorCode = result.optString("errorCode", "-40102");
        ResultHelper.verifyFailed(callback, result.optInt("errorCode", 10008), processId, "CM", errorCode, result);
        Reporter.reportVerifyToken(false, errorCode, processId, result.toString());
    }
}
