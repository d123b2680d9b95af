package com.g.bratanix;

import android.os.Handler;
import android.os.Looper;

import com.bratanix.cta.ELoginCallback;
import com.g.bratanix.request.RequestManager;

/**
 * Wraps the caller's callback: results reach it on the main thread, and errors given as code and
 * message become a failed GYResponse carrying the device's gyuid.
 */
public class CallbackWrapper implements ELoginCallback {
    /**
     * Bound to the main looper when the class loads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final GyCallBack callBack;

    public CallbackWrapper(GyCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Hands a success to the wrapped callback on the main thread.
     */
    @Override
    public void onSuccess(final GYResponse response) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(response);
            }
        });
    }

    /**
     * Hands a failure to the wrapped callback on the main thread.
     */
    @Override
    public void onFailed(final GYResponse response) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailed(response);
            }
        });
    }

    /**
     * A failure given as code and message (JSON or text).
     */
    @Override
    public void onError(int code, String msg) {
        // The gyuid is read when the error is raised, not when the callback runs.
        onFailed(new GYResponse(false, code, RequestManager.getInstance().getGyuid(), msg));
    }

    private static void post(Runnable task) {
        // On the main thread the callback runs at once, before the caller goes on; from any other
        // thread it runs later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
