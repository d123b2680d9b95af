/*
 * Keeps the signed-in user in memory and in SPManager as fastjson text, and sets isLogin alongside
 * it. getInstance hands out the RuntimeData singleton, so callers of either class share one state.
 */
package com.app.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

/**
 * Runtime state shared by the framework; the one instance is RuntimeData's.
 */
public class BaseRuntimeData {
    // 保存当前用户的键
    private static final String KEY_USER = "current_user";

    protected User user;
    // 已登录
    public boolean isLogin = false;

    public static BaseRuntimeData getInstance() {
        return RuntimeData.getInstance();
    }

    // 当前用户，未登录时为 null
    public User getUser() {
        return user;
    }

    // 设置并保存当前用户（null 为退出登录），下次启动仍可读到
    public void setUser(User user) {
        this.user = user;
        isLogin = user != null;
        // Null is saved as an empty string, which loadUser's isEmpty check turns back into no
        // user.
        SPManager.getInstance().putString(KEY_USER, user == null ? "" : JSON.toJSONString(user));
    }

    // 读取上次保存的用户
    protected void loadUser() {
        String json = SPManager.getInstance().getString(KEY_USER);
        user = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, User.class);
        isLogin = user != null;
    }
}
