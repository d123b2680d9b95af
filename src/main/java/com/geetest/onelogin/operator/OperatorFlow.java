package com.geetest.onelogin.operator;

import android.content.Context;

import com.geetest.onelogin.config.SessionConfig;

import java.util.concurrent.ScheduledExecutorService;

/**
 * One operator's part of a session: the pre-token (masked number and access code) and the token request, each
 * against that operator's SDK. Results go out through CallbackDispatcher.
 */
public abstract class OperatorFlow {
    final Context context;
    /** The pre-token's timeout executor, handed to dispatchResultOnce; null in the token stage. */
    final ScheduledExecutorService executor;
    final SessionConfig config;

    /**
     * Package-private, so flows are only built here, through create or a subclass.
     */
    OperatorFlow(Context context, ScheduledExecutorService executor, SessionConfig config) {
        this.context = context;
        this.executor = executor;
        this.config = config;
    }

    /** The flow of the session's operator ("CM"/"CU"/"CT"), or null for another one. */
    public static OperatorFlow create(Context context, ScheduledExecutorService executor, SessionConfig config) {
        // The operator must match exactly. Lower case, empty or another code gives null, and the
        // caller then starts no flow.
        if ("CM".equals(config.getOperator())) {
            return new MobileFlow(context, executor, config);
        } else if ("CU".equals(config.getOperator())) {
            return new UnicomFlow(context, executor, config);
        } else if ("CT".equals(config.getOperator())) {
            return new TelecomFlow(context, executor, config);
        }
        return null;
    }

    /** Asks the operator for the masked number and an access code; the result goes out once. */
    public abstract void preToken();

    /** Exchanges the access code for the token; the result goes out. */
    public abstract void requestToken();

    /** Ends the session: no result is delivered after this. */
    public void cancel() {
        // Only sets the config's flag. An operator SDK call already under way is not stopped here.
        config.setCancelled(true);
    }
}
