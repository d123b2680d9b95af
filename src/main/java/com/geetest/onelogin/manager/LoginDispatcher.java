/*
 * Routes a login request to an operator-specific flow. start requires a successful pre-token, maps
 * the operator code on the shared config to MobileFlow, UnicomFlow or TelecomFlow, and then either
 * cancels that flow or opens OneLoginActivity. The chosen flow is kept so the auth page can fetch
 * it with getOperatorFlow and cancel can stop it later. Failures are reported through
 * CallbackDispatcher with the same config.
 */
package com.geetest.onelogin.manager;

import android.content.Context;
import android.content.Intent;

import com.geetest.onelogin.activity.OneLoginActivity;
import com.geetest.onelogin.callback.CallbackDispatcher;
import com.geetest.onelogin.callback.json.ResultJsonBuilder;
import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.constants.ErrorCodes;
import com.geetest.onelogin.operator.MobileFlow;
import com.geetest.onelogin.operator.OperatorFlow;
import com.geetest.onelogin.operator.TelecomFlow;
import com.geetest.onelogin.operator.UnicomFlow;
import com.geetest.onelogin.utils.ListenerHolder;

import org.json.JSONObject;

public class LoginDispatcher {
    private Context context;
    private SessionConfig config;
    private OperatorFlow operatorFlow;

    public LoginDispatcher(Context context, SessionConfig sessionConfig) {
        this.context = context;
        config = sessionConfig;
    }

    public void start(boolean flag) {
        // preTokenSuccess is set only when the pre-token reply held a non-empty phone number.
        if (!config.isPreTokenSuccess()) {
            CallbackDispatcher.dispatchResult(config, ResultJsonBuilder.buildResultJson(ErrorCodes.PRE_TOKEN_NOT_SUCCESS, config, ResultJsonBuilder.buildMessageJson("The preToken is not success")));
            return;
        }
        // 0: CM, 1: CU, 2: CT
        int i = -1;
        // Switches on the string hash and then confirms with equals to guard against collisions.
        // For CM the hash is 67*31+77 = 2154. CT gives 2077+84 = 2161 and CU gives 2077+85 = 2162.
        switch (config.getOperator().hashCode()) {
            case 2154:
                if (config.getOperator().equals("CM")) {
                    i = 0;
                    break;
                }
                break;
            case 2161:
                if (config.getOperator().equals("CT")) {
                    i = 2;
                    break;
                }
                break;
            case 2162:
                if (config.getOperator().equals("CU")) {
                    i = 1;
                    break;
                }
                break;
        }
        // An unrecognised operator reports OPERATOR_ERROR and goes no further.
        switch (i) {
            case 0:
                operatorFlow = new MobileFlow(context, null, config);
                break;
            case 1:
                operatorFlow = new UnicomFlow(context, null, config);
                break;
            case 2:
                operatorFlow = new TelecomFlow(context, null, config);
                break;
            default:
                CallbackDispatcher.dispatchResult(config, ResultJsonBuilder.buildResultJson(ErrorCodes.OPERATOR_ERROR, config, ResultJsonBuilder.buildMessageJson("The operator is error" + config.getOperator())));
                return;
        }
        // With flag true and a flow created, that flow is cancelled and no activity starts.
        // Otherwise OneLoginActivity is launched.
        if (flag && operatorFlow != null) {
            // After a successful switch, operatorFlow is always set here, because the default case
            // has already returned.
            operatorFlow.cancel();
        } else {
            startActivity(OneLoginActivity.class);
        }
    }

    private void startActivity(Class activity) {
        Intent intent = new Intent(context, activity);
        // An activity start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The context is the one passed to the constructor, so the new-task flag set above must
        // stay for a non-activity context.
        context.startActivity(intent);
    }

    /**
     * Wraps the caller's JSON under the given error code and reports it with this session's
     * config.
     */
    public void sendFailure(JSONObject json, String code) {
        CallbackDispatcher.dispatchResult(config, ResultJsonBuilder.buildResultJson(code, config, json));
    }

    /** The flow that start created, for the auth page's token request; null before start. */
    public OperatorFlow getOperatorFlow() {
        return operatorFlow;
    }

    /**
     * Before start has chosen a flow this does nothing.
     */
    public void cancel() {
        OperatorFlow operatorFlow = this.operatorFlow;
        if (operatorFlow != null) {
            operatorFlow.cancel();
        }
    }

    /**
     * Dismisses the loading UI only when a loading listener is registered in ListenerHolder.
     */
    public void dismissLoading() {
        if (ListenerHolder.getInstance().getLoadingListener() != null) {
            ListenerHolder.getInstance().getLoadingListener().dismiss();
        }
    }
}
