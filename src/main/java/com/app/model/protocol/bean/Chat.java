package com.app.model.protocol.bean;

/**
 * A "chat" push message.
 */
public class Chat {
    private boolean openVip;

    public boolean isOpenVip() {
        return openVip;
    }

    public void setOpenVip(boolean openVip) {
        this.openVip = openVip;
    }
}
