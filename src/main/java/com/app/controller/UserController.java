/*
 * Gives access to the signed-in user kept in RuntimeData and makes user requests to the server
 * through AppController.post. Each request wraps the caller's callback to turn the raw answer into
 * a simpler result before calling deliver. That callback must not be null.
 */
package com.app.controller;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user and what belongs to the user.
 */
public class UserController {

    // 当前用户，未登录时为 null（保存在设置中，下次启动仍可读到）
    public User getCurrentUser() {
        return RuntimeData.getInstance().getUser();
    }

    // 加载页面模板，结果 true/false（请求失败或服务器返回错误为 false，不为 null）
    public void loadTemplate(boolean force, final RequestDataCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", RuntimeData.getInstance().getUserId());
        // The flag is sent as "1" or "0".
        params.put("force", force ? "1" : "0");
        AppController.getInstance().post("/user/template", params, GeneralResultP.class,
                new RequestDataCallback<GeneralResultP>(true) {
                    @Override
                    public void dataCallback(GeneralResultP result) {
                        // Folds null (no answer) and any server error into false, so the caller
                        // always gets a non-null Boolean.
                        callback.deliver(result != null && result.isErrorNone());
                    }
                });
    }

    // 以一键登录的 token 登录应用服务器；成功时保存并返回用户，失败时为 null
    public void signIn(String gyuid, String token, final RequestDataCallback<User> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("gyuid", gyuid);
        params.put("token", token);
        // The answer is read as a plain JSONObject, so an HTTP error answer yields null here, not
        // an error object.
        AppController.getInstance().post("/user/sign_in", params, JSONObject.class,
                new RequestDataCallback<JSONObject>(true) {
                    @Override
                    public void dataCallback(JSONObject result) {
                        User user = null;
                        // getIntValue returns 0 for a missing "error" key, so an answer without
                        // that key is treated as success. On success the "user" object is stored
                        // in RuntimeData before delivery.
                        if (result != null && result.getIntValue("error") == 0) {
                            user = result.getObject("user", User.class);
                            RuntimeData.getInstance().setUser(user);
                        }
                        callback.deliver(user);
                    }
                });
    }
}
