/*
 * Starts China Unicom's pre-token and token steps through UniAuthHelper, handing this flow and a
 * start time to the listener and task that take the answers.
 */
package com.geetest.onelogin.operator;

import android.content.Context;

import com.geetest.onelogin.config.SessionConfig;
import com.unicom.xiaowo.login.UniAuthHelper;

import java.util.concurrent.ScheduledExecutorService;

/**
 * China Unicom (CU) through the China Unicom SDK (UniAuthHelper): PreTokenResultListener, TokenRequestTask and
 * TokenResultListener handle its answers, TraceLoggerAdapter its trace.
 */
public class UnicomFlow extends OperatorFlow {

    public UnicomFlow(Context context, ScheduledExecutorService executor, SessionConfig config) {
        super(context, executor, config);
    }

    @Override
    public void preToken() {
        UniAuthHelper helper = UniAuthHelper.getInstance(context);
        helper.setLogger(new TraceLoggerAdapter(this));
        int timeout = (int) config.getTimeoutMs();
        // The session timeout fills all three numeric limits; the fourth argument is null.
        helper.init(timeout, timeout, timeout, null);
        helper.getLoginPhone(config.getOperatorAppId(), config.getOperatorAppKey(),
                new PreTokenResultListener(this, System.currentTimeMillis()));
    }

    @Override
    public void requestToken() {
        // Each call starts a new named thread running TokenRequestTask with this flow and the
        // call's start time, so the caller does not wait for the token.
        new Thread(new TokenRequestTask(this, System.currentTimeMillis()), "OneLogin-CU-token").start();
    }
}
