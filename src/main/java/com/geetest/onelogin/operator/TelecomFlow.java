/*
 * Runs a China Telecom session's pre-token and token steps against CtAuth, keeping results in the
 * shared SessionConfig as MobileFlow does. Both steps build a fresh CtSetting from the session
 * timeout, parse the SDK's string answer into JSON, store the elapsed time and the "result" field,
 * and dispatch a success or a failure. preToken also initialises CtAuth with the operator app id
 * and key; requestToken relies on that earlier init and on the access code the pre-token stored.
 */
package com.geetest.onelogin.operator;

import android.content.Context;

import com.geetest.onelogin.callback.CallbackDispatcher;
import com.geetest.onelogin.callback.json.ResultJsonBuilder;
import com.geetest.onelogin.callback.json.SuccessResultFactory;
import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.constants.ErrorCodes;
import com.geetest.onelogin.utils.Logger;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ScheduledExecutorService;

/**
 * China Telecom (CT) through the China Telecom account SDK (CtAuth). Same steps as UnicomFlow's listeners: the
 * pre-token keeps the access code and masked number and reports once; the token is reported as it comes.
 */
public class TelecomFlow extends OperatorFlow {

    public TelecomFlow(Context context, ScheduledExecutorService executor, SessionConfig config) {
        super(context, executor, config);
    }

    private CtSetting setting() {
        CtSetting setting = new CtSetting();
        // The long session timeout is narrowed to int and used as the connect, read and total
        // limit alike.
        int timeout = (int) config.getTimeoutMs();
        setting.setConnTimeout(timeout);
        setting.setReadTimeout(timeout);
        setting.setTotalTimeout(timeout);
        return setting;
    }

    @Override
    public void preToken() {
        final long start = System.currentTimeMillis();
        // Must come before the pre-login request; requestToken does not repeat it.
        CtAuth.getInstance().init(context, config.getOperatorAppId(), config.getOperatorAppKey());
        CtAuth.getInstance().requestPreLogin(setting(), new ResultListener() {
            @Override
            public void onResult(String answer) {
                // Stored before the timeout check, so a late answer still leaves its duration
                // while delivering nothing.
                config.setPreTokenTime(System.currentTimeMillis() - start);
                if (config.isTimedOut()) {
                    return;
                }
                Logger.log("电信运营商预取号返回结果为：" + answer);
                // An unreadable answer becomes a message object with no "result" field, so it
                // takes the failure branch and the stored code is "-1".
                JSONObject result = parse(answer);
                JSONObject data = result.optJSONObject("data");
                config.setResultCode("" + result.optInt("result", -1));
                // Success needs both result 0 and a data object; anything else is reported with
                // the parsed answer as its data.
                if (result.optInt("result", -1) == 0 && data != null) {
                    config.setAccessCode(data.optString("accessCode"));
                    config.setPhoneNumber(data.optString("number"));
                    config.setPreTokenSuccess(true);
                    // Passes the pre-token's timeout executor; the token stage dispatches without
                    // one.
                    CallbackDispatcher.dispatchResultOnce(config, SuccessResultFactory.buildWithPhone(config), executor);
                } else {
                    CallbackDispatcher.dispatchResultOnce(config, ResultJsonBuilder.buildResultJson(
                            ErrorCodes.TELECOM_PRE_TOKEN_FAILED, config, result), executor);
                }
            }
        });
    }

    @Override
    public void requestToken() {
        final long start = System.currentTimeMillis();
        // No init here: it uses CtAuth as preToken left it, and the access code preToken stored.
        CtAuth.getInstance().requestToken(config.getAccessCode(), setting(), new ResultListener() {
            @Override
            public void onResult(String answer) {
                // No timed-out check in the token callback, so every answer is dispatched.
                config.setTokenTime(System.currentTimeMillis() - start);
                Logger.log("电信运营商取号返回结果为：" + answer);
                JSONObject result = parse(answer);
                JSONObject data = result.optJSONObject("data");
                config.setResultCode("" + result.optInt("result", -1));
                if (result.optInt("result", -1) == 0 && data != null) {
                    config.setToken(data.optString("token"));
                    config.setTokenReceived(true);
                    CallbackDispatcher.dispatchResult(config, SuccessResultFactory.buildWithToken(config));
                } else {
                    CallbackDispatcher.dispatchResult(config, ResultJsonBuilder.buildResultJson(
                            ErrorCodes.TELECOM_TOKEN_FAILED, config, result));
                }
            }
        });
    }

    /** The answer as JSON; an unreadable one becomes a message. */
    static JSONObject parse(String answer) {
        try {
            return new JSONObject(answer);
        } catch (JSONException e) {
            // Keeps the raw text inside the message JSON, so a failure result still carries what
            // the SDK said.
            return ResultJsonBuilder.buildMessageJson(answer);
        }
    }
}
