package com.geetest.onelogin.operator;

import android.content.Context;

import com.geetest.onelogin.config.SessionConfig;

import java.util.concurrent.ScheduledExecutorService;

/**
 * China Mobile (CM) through the China Mobile SSO SDK (AuthnHelper).
 */
public class MobileFlow extends OperatorFlow {

    public MobileFlow(Context context, ScheduledExecutorService executor, SessionConfig config) {
        super(context, executor, config);
    }

    @Override
    public void preToken() {
    }

    @Override
    public void requestToken() {
    }
}
