package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.CometUrl;

/**
 * The push session: whether it is wanted and where the WebSocket is.
 */
public class SessionController {

    // 推送会话是否应保持连接
    public boolean isActive() {
        return false;
    }

    // 请求 WebSocket 地址
    public void getCometUrl(RequestDataCallback<CometUrl> callback, int priority) {
    }
}
