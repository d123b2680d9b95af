package com.geetest.onelogin.operator;

import com.geetest.onelogin.callback.CallbackDispatcher;
import com.geetest.onelogin.callback.json.ResultJsonBuilder;
import com.geetest.onelogin.callback.json.SuccessResultFactory;
import com.geetest.onelogin.constants.ErrorCodes;
import com.geetest.onelogin.utils.Logger;
import com.unicom.xiaowo.login.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the token reply. Unlike the pre-token listener it has no timeout check, and it uses
 * dispatchResult rather than dispatchResultOnce.
 */
class TokenResultListener implements ResultListener {
    final TokenRequestTask parent;
    
    TokenResultListener(TokenRequestTask requestTask) {
        parent = requestTask;
    }
    
    @Override
    public void onResult(String result) {
        int resultCode;
        // Time from request to reply, stored with setTokenTime and later sent as
        // request_token_time.
        parent.owner.config.setTokenTime(System.currentTimeMillis() - parent.startTime);
        Logger.log("联通运营商取号返回结果为：" + result);
        try {
            JSONObject response = new JSONObject(result);
            resultCode = response.getInt("resultCode");
            parent.owner.config.setResultCode("" + resultCode);
            JSONObject resultData = response.getJSONObject("resultData");
            // access_token is stored with setToken. tokenReceived is set only after the token was read,
            // so a reply without it leaves tokenReceived unchanged.
            String accessToken = resultData.getString("access_token");
            parent.owner.config.setToken(accessToken);
            parent.owner.config.setTokenReceived(true);
            CallbackDispatcher.dispatchResult(parent.owner.config, SuccessResultFactory.buildWithToken(parent.owner.config));
        } catch (Exception e) {
            Logger.error(e.toString());
            // For a failure reply, the raw reply is attached as JSON when it parses and wrapped as
            // a message otherwise.
            try {
                CallbackDispatcher.dispatchResult(parent.owner.config, ResultJsonBuilder.buildResultJson(ErrorCodes.UNICOM_TOKEN_FAILED, parent.owner.config, new JSONObject(result)));
                return;
            } catch (JSONException ex) {
                CallbackDispatcher.dispatchResult(parent.owner.config, ResultJsonBuilder.buildResultJson(
                        ErrorCodes.UNICOM_TOKEN_FAILED, parent.owner.config, ResultJsonBuilder.buildMessageJson(result)));
                return;
            }
        }
    }
}
