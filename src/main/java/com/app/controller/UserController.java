package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

/**
 * The signed-in user and what belongs to the user.
 */
public class UserController {

    // 当前用户，未登录时为 null
    public User getCurrentUser() {
        return null;
    }

    // 加载页面模板，结果 true/false（失败为 false，不为 null）
    public void loadTemplate(boolean force, RequestDataCallback<Boolean> callback) {
    }
}
