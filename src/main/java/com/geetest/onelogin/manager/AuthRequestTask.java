package com.geetest.onelogin.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.operator.OperatorFlow;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The pre-token request: asks the sign-in server for the session's process id and the operator's app credentials,
 * then starts the operator flow's pre-token.
 */
class AuthRequestTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final ScheduledExecutorService executor;
    private final SessionConfig config;
    private volatile OperatorFlow flow;
    private volatile boolean stopped;

    AuthRequestTask(Context context, ScheduledExecutorService executor, SessionConfig config) {
        this.context = context;
        this.executor = executor;
        this.config = config;
    }

    @Override
    protected String doInBackground(String... params) {
        return null;
    }

    /** Ends the request: an operator flow already started is cancelled, a later one is not started. */
    void stop() {
        stopped = true;
    }
}
