package com.app.model.protocol.bean;

/**
 * The signed-in user.
 */
public class User {
    private boolean vip;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
