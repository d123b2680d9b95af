package com.geetest.onelogin.operator;

import android.text.TextUtils;

import com.geetest.onelogin.callback.CallbackDispatcher;
import com.geetest.onelogin.callback.json.ResultJsonBuilder;
import com.geetest.onelogin.callback.json.SuccessResultFactory;
import com.geetest.onelogin.constants.ErrorCodes;
import com.geetest.onelogin.utils.Logger;
import com.unicom.xiaowo.login.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the operator's pre-token reply. On success it stores the access code and phone number,
 * sets preTokenSuccess and reports once through the executor.
 */
class PreTokenResultListener implements ResultListener {
    final UnicomFlow owner;
    final long startTime;

    PreTokenResultListener(UnicomFlow unicomFlow, long start) {
        owner = unicomFlow;
        startTime = start;
    }

    @Override
    public void onResult(String preTokenResult) {
        int code;
        JSONObject response;
        // Elapsed time is stored before the timeout check, so it is kept even for a reply that
        // comes after the timeout.
        owner.config.setPreTokenTime(System.currentTimeMillis() - startTime);
        // TimeoutTask sets timedOut after reporting a timeout, so a late reply is ignored and the
        // caller never gets a second result.
        if (owner.config.isTimedOut()) {
            return;
        }
        Logger.log("联通运营商预取号返回结果为：" + preTokenResult);
        try {
            response = new JSONObject(preTokenResult);
            code = response.getInt("resultCode");
            owner.config.setResultCode("" + code);
            JSONObject data = response.getJSONObject("resultData");
            owner.config.setAccessCode(data.getString("accessCode"));
            
            // Spaces are stripped. An empty number is reported as UNICOM_PRE_TOKEN_FAILED with the
            // whole response attached.
            String mobile = data.getString("mobile").replaceAll(" ", "");
            if (!TextUtils.isEmpty(mobile)) {
                owner.config.setPhoneNumber(mobile);
                owner.config.setPreTokenSuccess(true);
                CallbackDispatcher.dispatchResultOnce(owner.config, SuccessResultFactory.buildWithPhone(owner.config), owner.executor);
            } else {
                CallbackDispatcher.dispatchResultOnce(owner.config, ResultJsonBuilder.buildResultJson(ErrorCodes.UNICOM_PRE_TOKEN_FAILED, owner.config, response), owner.executor);
            }
            
        } catch (Exception e) {
            // Any parse failure lands here, including a missing key, a wrong type or non-JSON. A
            // reply that is still valid JSON is attached as is; otherwise it is wrapped as a
            // message string.
            Logger.error(e.toString());
            try {
                CallbackDispatcher.dispatchResultOnce(owner.config, ResultJsonBuilder.buildResultJson(ErrorCodes.UNICOM_PRE_TOKEN_FAILED, owner.config, new JSONObject(preTokenResult)), owner.executor);
                return;
            } catch (JSONException ex) {
                CallbackDispatcher.dispatchResultOnce(owner.config, ResultJsonBuilder.buildResultJson(
                        ErrorCodes.UNICOM_PRE_TOKEN_FAILED, owner.config, ResultJsonBuilder.buildMessageJson(preTokenResult)), owner.executor);
                return;
            }
        }
    }
}
