/*
 * Bean for the signed-in user. BaseRuntimeData.setUser writes it to SPManager as fastjson text and
 * loadUser reads it back, so these four properties are what survives a restart.
 */
package com.app.model.protocol.bean;

/**
 * The signed-in user.
 */
public class User {
    private String id;
    private String nickname;
    private String phone;
    private boolean vip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
