package com.geetest.onelogin.manager;

import com.geetest.onelogin.callback.AuthCallback;

/**
 * Holds the current session's callback and its delivery status (CallbackDispatcher).
 */
public class CallbackHolder {
    /** Whether a result reached the callback. */
    public static class Status {
        private volatile boolean resultCalled;
        private volatile boolean finished;

        public void setResultCalled(boolean resultCalled) {
            this.resultCalled = resultCalled;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }
    }

    private static final CallbackHolder INSTANCE = new CallbackHolder();
    private volatile AuthCallback callback;
    /**
     * Replaced as a whole rather than reset, so code still holding an old Status writes only to
     * that one.
     */
    private volatile Status status = new Status();

    public static CallbackHolder getInstance() {
        return INSTANCE;
    }

    /** The callback that gets the results and page events. */
    public AuthCallback getCallback() {
        return callback;
    }

    /** Sets the callback and starts a fresh status for it. */
    public void setCallback(AuthCallback callback) {
        this.callback = callback;
        // A fresh status per callback, so a result delivered to the previous callback doesn't mark
        // the new one as called or finished.
        this.status = new Status();
    }

    /** The delivery status of the current callback. */
    public Status getStatus() {
        return status;
    }
}
