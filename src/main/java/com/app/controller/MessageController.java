package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

import java.util.Map;

/**
 * Message-related requests and the session/message handlers.
 */
public class MessageController {
    private static class InstanceHolder {
        private static final MessageController INSTANCE = new MessageController();
        private static final SessionController SESSION = new SessionController();
        private static final MessageHandler HANDLER = new MessageHandler();
    }

    private MessageController() {
    }

    public static MessageController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static SessionController getSessionController() {
        return InstanceHolder.SESSION;
    }

    public static MessageHandler getMessageHandler() {
        return InstanceHolder.HANDLER;
    }

    // 本地消息（如 WebActivity 关闭时的 "close"）
    public void sendMessage(String model, String message) {
    }

    // 上传设备信息（imei、oaid）
    public void uploadInfo(Map<String, String> infos, RequestDataCallback<GeneralResultP> callback) {
    }
}
