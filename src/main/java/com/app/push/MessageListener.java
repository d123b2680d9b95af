package com.app.push;

/**
 * What the socket client reports to its owner.
 */
public interface MessageListener {
    // 连接日志
    void appendLog(String log);

    // 连接状态：0 已连接，2 需重新取 url，3 网络不可用，4-7 重连状态
    void onStatus(int status);

    // 收到一条文本消息（gzip 帧已解压）
    void onMessage(String message);
}
