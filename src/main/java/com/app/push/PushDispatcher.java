package com.app.push;

import java.util.List;

/**
 * Receiver of the messages of the models it subscribed to.
 */
public interface PushDispatcher {
    // 一次投递（allInOnce 为 false 的订阅）
    void onMessageArrived(String model, Object message);

    // 连接状态变化
    void onStatusChanged(int status);

    // 批量消息（allInOnce 为 true 的订阅）
    void onBatchMessages(String model, List messages);
}
