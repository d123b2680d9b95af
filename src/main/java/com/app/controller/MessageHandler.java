package com.app.controller;

import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.PushShare;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles delivered push messages: keeps them for the main screen, which reads getChats() and
 * getShare().
 */
public class MessageHandler {
    /**
     * The copy-on-write list lets the main screen iterate while messages arrive on another thread.
     * getChats returns this live list.
     */
    private final List<Chat> chats = new CopyOnWriteArrayList<Chat>();
    private volatile PushShare share;

    // 收到的聊天消息，按到达顺序
    public void handleChat(Chat chat) {
        chats.add(chat);
    }

    // 最新的分享
    public void handleShare(PushShare share) {
        this.share = share;
    }

    public List<Chat> getChats() {
        return chats;
    }

    public PushShare getShare() {
        return share;
    }
}
