package com.app.controller;

import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.PushShare;

/**
 * Handles delivered push messages.
 */
public class MessageHandler {

    public void handleChat(Chat chat) {
    }

    public void handleShare(PushShare share) {
    }
}
