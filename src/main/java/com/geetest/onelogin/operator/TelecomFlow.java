package com.geetest.onelogin.operator;

import android.content.Context;

import com.geetest.onelogin.config.SessionConfig;

import java.util.concurrent.ScheduledExecutorService;

/**
 * China Telecom (CT) through the China Telecom account SDK (CtAuth).
 */
public class TelecomFlow extends OperatorFlow {

    public TelecomFlow(Context context, ScheduledExecutorService executor, SessionConfig config) {
        super(context, executor, config);
    }

    @Override
    public void preToken() {
    }

    @Override
    public void requestToken() {
    }
}
