/*
 * Holds message-related entry points: a lazily created singleton, plus one SessionController and
 * one MessageHandler held in the same holder class. Because of that, all three are created
 * together on first use of any getter. Local messages go out as broadcasts limited to this
 * package, and device information is sent through AppController.post.
 */
package com.app.controller;

import android.content.Context;
import android.content.Intent;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

import java.util.Map;

/**
 * Message-related requests and the session/message handlers.
 */
public class MessageController {
    public static final String ACTION_MESSAGE = "com.app.action.MESSAGE";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_VALUE = "value";

    private static class InstanceHolder {
        private static final MessageController INSTANCE = new MessageController();
        /**
         * These share the holder with INSTANCE, so there is exactly one of each for the whole
         * process.
         */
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

    // 本地消息（如 WebActivity 关闭时的 "close"）：本应用内广播 ACTION_MESSAGE，附带 EXTRA_NAME、EXTRA_VALUE
    public void sendMessage(String name, String value) {
        Context context = RuntimeData.getInstance().getContext();
        // setPackage limits delivery to receivers inside this app, so other apps cannot receive
        // these messages.
        Intent intent = new Intent(ACTION_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_VALUE, value);
        context.sendBroadcast(intent);
    }

    // 上传设备信息（imei、oaid）
    public void uploadInfo(Map<String, String> infos, RequestDataCallback<GeneralResultP> callback) {
        // A null map is accepted, because post then sends an empty form.
        AppController.getInstance().post("/device/upload_info", infos, GeneralResultP.class, callback);
    }
}
