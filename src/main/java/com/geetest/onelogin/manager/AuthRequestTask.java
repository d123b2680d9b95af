package com.geetest.onelogin.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.geetest.onelogin.callback.CallbackDispatcher;
import com.geetest.onelogin.callback.json.ResultJsonBuilder;
import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.constants.ErrorCodes;
import com.geetest.onelogin.operator.OperatorFlow;
import com.geetest.onelogin.utils.HttpClient;
import com.geetest.onelogin.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The pre-token request: asks the sign-in server ("pre_token" under getBaseUrl) for the session's process id and
 * the operator's app credentials, then starts the operator flow's pre-token. A failure is reported once.
 */
class AuthRequestTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final ScheduledExecutorService executor;
    private final SessionConfig config;
    /**
     * Volatile, since stop() is called from another thread than doInBackground.
     */
    private volatile boolean stopped;

    AuthRequestTask(Context context, ScheduledExecutorService executor, SessionConfig config) {
        this.context = context;
        this.executor = executor;
        this.config = config;
    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject body = new JSONObject();
        try {
            body.put("app_id", config.getAppId());
            body.put("operator", config.getOperator());
            // The server keeps the origin key to decrypt the risk info of token_record.
            body.put("origin", config.getOrigin());
            body.put("clienttype", "1");
            body.put("sdk", "0.8.1");
        } catch (JSONException ignored) {
        }
        // The session's own timeout is TimeoutTask's; the request itself may take as long as the reports.
        String answer = HttpClient.post(config.getBaseUrl() + "/pre_token", body, 15000);
        Logger.log("pre_token接口返回:" + answer);
        // Checked after the blocking post: a stop() or cancel during the request drops the answer
        // with no report and no operator flow.
        if (stopped || isCancelled()) {
            return null;
        }
        // An empty answer counts as unreachable, a non-JSON answer as a bad answer, and a status
        // other than 200 as a refusal. Each of them is reported once through fail.
        if (TextUtils.isEmpty(answer)) {
            fail(ErrorCodes.SERVER_UNREACHABLE, ResultJsonBuilder.buildMessageJson("pre_token request failed"));
            return null;
        }
        JSONObject response;
        try {
            response = new JSONObject(answer);
        } catch (JSONException e) {
            fail(ErrorCodes.SERVER_BAD_ANSWER, ResultJsonBuilder.buildMessageJson(answer));
            return null;
        }
        // optInt gives 0 for a missing status, so an answer without one counts as refused.
        if (response.optInt("status") != 200) {
            fail(ErrorCodes.SERVER_REFUSED, response);
            return null;
        }
        // These must be set before OperatorFlow.create, because the flow reads the operator
        // credentials from the config.
        config.setProcessId(response.optString("process_id"));
        config.setOperatorAppId(response.optString("operator_app_id"));
        config.setOperatorAppKey(response.optString("operator_app_key"));
        OperatorFlow flow = OperatorFlow.create(context, executor, config);
        // An operator other than CM, CU or CT gets no flow, and this task reports no result for
        // it.
        if (flow != null) {
            flow.preToken();
        }
        return answer;
    }

    private void fail(String code, JSONObject data) {
        // Goes through dispatchResultOnce with the timeout executor, the same path the operator
        // pre-token results take.
        CallbackDispatcher.dispatchResultOnce(config, ResultJsonBuilder.buildResultJson(code, config, data), executor);
    }

    /** Ends the request: its answer, if it still comes, starts no operator flow and reports nothing. */
    void stop() {
        stopped = true;
    }
}
