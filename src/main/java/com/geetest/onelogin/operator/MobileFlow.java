/*
 * Runs a China Mobile session's two operator steps against MobileAuthHelper and turns each answer
 * into a session result. preToken calls preLogin with the operator credentials and the session
 * timeout, then stores the access code, masked number and success flag in the shared
 * SessionConfig. requestToken later reads that access code to fetch the token. Both callbacks
 * store their elapsed time and the operator's result code in the config before choosing a success
 * or a failure result.
 */
package com.geetest.onelogin.operator;

import android.content.Context;

import com.cmic.sso.sdk.MobileAuthHelper;
import com.cmic.sso.sdk.AuthListener;
import com.geetest.onelogin.callback.CallbackDispatcher;
import com.geetest.onelogin.callback.json.ResultJsonBuilder;
import com.geetest.onelogin.callback.json.SuccessResultFactory;
import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.constants.ErrorCodes;
import com.geetest.onelogin.utils.Logger;

import org.json.JSONObject;

import java.util.concurrent.ScheduledExecutorService;

/**
 * China Mobile (CM) through the China Mobile SSO SDK (MobileAuthHelper). Same steps as UnicomFlow's listeners: the
 * pre-token keeps the access code and masked number and reports once; the token is reported as it comes.
 */
public class MobileFlow extends OperatorFlow {

    public MobileFlow(Context context, ScheduledExecutorService executor, SessionConfig config) {
        super(context, executor, config);
    }

    @Override
    public void preToken() {
        // Taken before the call, so the stored pre-token time covers the whole round trip through
        // the SDK.
        final long start = System.currentTimeMillis();
        MobileAuthHelper.getInstance(context).preLogin(config.getOperatorAppId(), config.getOperatorAppKey(),
                (int) config.getTimeoutMs(), new AuthListener() {
                    @Override
                    public void onResult(JSONObject result) {
                        // Timed before the timeout check, so a late answer still leaves its
                        // duration in the config while delivering nothing else.
                        config.setPreTokenTime(System.currentTimeMillis() - start);
                        if (config.isTimedOut()) {
                            return;
                        }
                        Logger.log("移动运营商预取号返回结果为：" + result);
                        JSONObject data = result.optJSONObject("resultData");
                        // A missing resultCode is stored as "-1".
                        config.setResultCode("" + result.optInt("resultCode", -1));
                        // Success needs both resultCode 0 and a resultData object; an answer of
                        // {"resultCode":0} alone takes the failure branch with the raw answer as
                        // its data.
                        if (result.optInt("resultCode", -1) == 0 && data != null) {
                            config.setAccessCode(data.optString("accessCode"));
                            config.setPhoneNumber(data.optString("maskedPhone"));
                            config.setPreTokenSuccess(true);
                            // The pre-token stage hands its timeout executor to the dispatcher;
                            // the token stage below calls dispatchResult without one.
                            CallbackDispatcher.dispatchResultOnce(config, SuccessResultFactory.buildWithPhone(config), executor);
                        } else {
                            CallbackDispatcher.dispatchResultOnce(config, ResultJsonBuilder.buildResultJson(
                                    ErrorCodes.MOBILE_PRE_TOKEN_FAILED, config, result), executor);
                        }
                    }
                });
    }

    @Override
    public void requestToken() {
        final long start = System.currentTimeMillis();
        // Uses the access code the pre-token stored; if no pre-token succeeded, this is whatever
        // the config holds.
        MobileAuthHelper.getInstance(context).requestToken(config.getOperatorAppId(), config.getOperatorAppKey(), config.getAccessCode(),
                new AuthListener() {
                    @Override
                    public void onResult(JSONObject result) {
                        // Unlike the pre-token callback there is no timed-out check here, so every
                        // token answer is dispatched.
                        config.setTokenTime(System.currentTimeMillis() - start);
                        Logger.log("移动运营商取号返回结果为：" + result);
                        JSONObject data = result.optJSONObject("resultData");
                        config.setResultCode("" + result.optInt("resultCode", -1));
                        if (result.optInt("resultCode", -1) == 0 && data != null) {
                            config.setToken(data.optString("token"));
                            config.setTokenReceived(true);
                            CallbackDispatcher.dispatchResult(config, SuccessResultFactory.buildWithToken(config));
                        } else {
                            CallbackDispatcher.dispatchResult(config, ResultJsonBuilder.buildResultJson(
                                    ErrorCodes.MOBILE_TOKEN_FAILED, config, result));
                        }
                    }
                });
    }
}
