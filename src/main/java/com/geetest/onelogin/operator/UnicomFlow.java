package com.geetest.onelogin.operator;

import android.content.Context;

import com.geetest.onelogin.config.SessionConfig;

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
    }

    @Override
    public void requestToken() {
    }
}
