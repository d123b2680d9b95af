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
        dataCallback(obj);
    }
}
