package com.app.model.net;

/**
 * Answer of a server request; a null result means the request did not reach the server.
 * Subclasses override one of the two dataCallback methods.
 */
public class RequestDataCallback<T> {
    // true: 回调在工作线程执行
    protected boolean background = false;
    // true: 请求失败时也回调（结果为 null）
    protected boolean notifyFailure = true;

    public RequestDataCallback() {
    }

    public RequestDataCallback(boolean background) {
        this.background = background;
    }

    public RequestDataCallback(boolean background, boolean notifyFailure) {
        this.background = background;
        this.notifyFailure = notifyFailure;
    }

    // 请求结果
    public void dataCallback(T obj) {
    }

    // 请求结果及任务类型（如 -3：暂时无法请求）；默认转给 dataCallback(T)
    public void dataCallback(int taskType, T obj) {
        // A subclass that overrides only dataCallback(T) still receives calls that carry a task
        // type.
        dataCallback(obj);
    }

    // 交付请求结果：background 时在当前线程，否则在主线程；result 为 null（未到达服务器）且不需通知失败时不回调
    public void deliver(final T result) {
        // Only a null result is ever suppressed; a real result is always delivered.
        if (result == null && !notifyFailure) {
            return;
        }
        if (background) {
            dataCallback(result);
        } else {
            // A new Handler per delivery. The callback runs after the current main-thread work,
            // even when deliver is already called on the main thread.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dataCallback(result);
                }
            });
        }
    }
}
