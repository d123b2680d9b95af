/*
 * Plain bean for one chat push message. MessageP.getMessages builds a list of these when a frame's
 * model is "chat", matching JSON keys to the bean properties.
 */
package com.app.model.protocol.bean;

/**
 * A "chat" push message.
 */
public class Chat {
    // 消息 id（回执与去重用）
    private String id;
    private String content;
    // 开通了 VIP 的消息
    private boolean openVip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isOpenVip() {
        return openVip;
    }

    public void setOpenVip(boolean openVip) {
        this.openVip = openVip;
    }
}
