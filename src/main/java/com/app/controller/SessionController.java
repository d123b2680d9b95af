package com.app.controller;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.CometUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * The push session: whether it is wanted and where the WebSocket is.
 */
public class SessionController {
    // 取 WebSocket 地址的接口（相对 AppConfig.apiUrl）
    public static final String COMET_URL_PATH = "/push/comet_url";
    // 任务类型：暂时无法请求（无网络），调用方稍后重试
    public static final int TASK_RETRY = -3;

    // 推送会话是否应保持连接：有用户登录时
    public boolean isActive() {
        return !TextUtils.isEmpty(RuntimeData.getInstance().getUserId());
    }

    // 请求 WebSocket 地址；答复以 dataCallback(priority, url) 交回，未到达服务器时 url 为 null；
    // 无网络时不发请求，立即交回 dataCallback(TASK_RETRY, null)
    public void getCometUrl(final RequestDataCallback<CometUrl> callback, final int priority) {
        // Without network no request is made: the answer comes back at once on the calling thread,
        // and the caller retries later.
        if (!RuntimeData.getInstance().isNetUsable) {
            callback.dataCallback(TASK_RETRY, null);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", RuntimeData.getInstance().getUserId());
        AppController.getInstance().post(COMET_URL_PATH, params, CometUrl.class, new RequestDataCallback<CometUrl>(true) {
            @Override
            public void dataCallback(CometUrl url) {
                // priority is handed back exactly as it was given.
                callback.dataCallback(priority, url);
            }
        });
    }
}
