/*
 * Runs the pre-checks for a login session and then starts the background request under a timeout.
 * start checks network, SIM card and mobile data, resolves the operator (or takes the preset one),
 * and then sets a random origin on the shared SessionConfig. Only after that does it schedule a
 * TimeoutTask and run an AuthRequestTask, which gets the same scheduler. A failed check reports
 * one result through CallbackDispatcher and returns before any timer or task exists. cancel,
 * called from TimeoutTask, stops the request task.
 */
package com.geetest.onelogin.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.geetest.onelogin.callback.CallbackDispatcher;
import com.geetest.onelogin.callback.json.ResultJsonBuilder;
import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.constants.ErrorCodes;
import com.geetest.onelogin.crypto.random.RandomStrings;
import com.geetest.onelogin.utils.Logger;
import com.geetest.onelogin.utils.OperatorResolver;
import com.geetest.onepassv2.g.NetworkUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AuthManager {
    /**
     * Created in start only after every check has passed. It is handed to AuthRequestTask, so the
     * timer and the request share one scheduler.
     */
    private ScheduledExecutorService timeoutExecutor;
    /**
     * Null until start gets past all checks, which is why cancel tests it for null.
     */
    private AuthRequestTask requestTask;
    private ThreadFactory threadFactory = new AuthThreadFactory(this);
    private Context context;
    /**
     * Package-private so TimeoutTask can read and update the session through manager.config.
     */
    SessionConfig config;

    public AuthManager(Context context, SessionConfig sessionConfig) {
        this.context = context;
        config = sessionConfig;
    }

    public void start() {
        // The checks run in this order: network, then SIM card, then mobile data. The first one
        // that fails decides the reported error code.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CallbackDispatcher.dispatchResult(config, ResultJsonBuilder.buildResultJson(ErrorCodes.NETWORK_UNAVAILABLE, config, 
                    ResultJsonBuilder.buildMessageJson("Current network is unavailable")));
            return;
        }
        if (!NetworkUtils.isSimPresent(context)) {
            CallbackDispatcher.dispatchResult(config, ResultJsonBuilder.buildResultJson(ErrorCodes.NO_SIM_CARD, config, 
                    ResultJsonBuilder.buildMessageJson("Current phone does not have a calling card")));
            return;
        }
        if (!NetworkUtils.isMobileDataEnabled(context)) {
            CallbackDispatcher.dispatchResultOnce(config, ResultJsonBuilder.buildResultJson(ErrorCodes.NO_DATA_NETWORK, config, 
                    ResultJsonBuilder.buildMessageJson("The current mobile phone has a calling card but no data network")), timeoutExecutor);
            return;
        }
        // A non-empty getPresetOperator value is used as a preset operator, and detection is
        // skipped.
        if (TextUtils.isEmpty(config.getPresetOperator())) {
            String operator = OperatorResolver.getOperator(context);
            Logger.log("当前判断的运营商为：" + operator);
            if (!TextUtils.isEmpty(operator)) {
                // Only CM, CU and CT are accepted. Any other non-empty value is reported as
                // OPERATOR_ERROR with the value appended to the message.
                if ("CM".equals(operator) || "CU".equals(operator) || "CT".equals(operator)) {
                    config.setOperator(operator);
                } else {
                    CallbackDispatcher.dispatchResult(config, ResultJsonBuilder.buildResultJson(ErrorCodes.OPERATOR_ERROR, config, 
                            ResultJsonBuilder.buildMessageJson("Currently getting operators error:" + operator)));
                    return;
                }
            } else {
                // An empty result from detection is reported as OPERATOR_UNKNOWN instead of
                // OPERATOR_ERROR.
                CallbackDispatcher.dispatchResult(config, ResultJsonBuilder.buildResultJson(ErrorCodes.OPERATOR_UNKNOWN, config, 
                        ResultJsonBuilder.buildMessageJson("Currently not getting operators")));
                return;
            }
        } else {
            Logger.log("当前设置的运营商为：" + config.getPresetOperator());
            config.setOperator(config.getPresetOperator());
        }

        // The 16-character origin is later used by TokenRecordTask as the key for Crypto.encrypt.
        // It is set before the timer and task start, so both see it.
        config.setOrigin(RandomStrings.generate(16));

        // Reports a timeout if no result has arrived within the configured delay
        timeoutExecutor = new ScheduledThreadPoolExecutor(1, threadFactory);
        // The delay comes from getTimeoutMs in milliseconds; a value of 5000 fires TimeoutTask
        // five seconds after start.
        timeoutExecutor.schedule(new TimeoutTask(this), config.getTimeoutMs(), TimeUnit.MILLISECONDS);

        requestTask = new AuthRequestTask(context, timeoutExecutor, config);
        // Each start creates a new cached pool, and the task gets no parameters.
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    /**
     * Calls stop first. It then calls cancel(true) only while the task is not already cancelled
     * and its status is RUNNING, so a finished or never-started task is left alone.
     */
    final void cancel() {
        AuthRequestTask requestTask = this.requestTask;
        if (requestTask != null) {
            requestTask.stop();
        }
        AuthRequestTask requestTask2 = this.requestTask;
        if (requestTask2 != null && !requestTask2.isCancelled() && this.requestTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.requestTask.cancel(true);
        }
    }
}
