package com.app.model;

import com.app.model.protocol.bean.User;

/**
 * Runtime state shared by the framework; the one instance is RuntimeData's.
 */
public class BaseRuntimeData {
    protected User user;

    public static BaseRuntimeData getInstance() {
        return RuntimeData.getInstance();
    }

    // 当前用户，未登录时为 null
    public User getUser() {
        return user;
    }
}
