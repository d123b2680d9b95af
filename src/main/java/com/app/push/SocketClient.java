/*
 * Abstraction over a push connection: connect to a URL, close, report whether it is running, and
 * set the listener that receives its events.
 */
package com.app.push;

public interface SocketClient {
    /**
     * 连接
     */
    boolean connect(String pushUrl);

    /**
     * 关闭
     */
    void close();

    /**
     * 通讯的客户端是否在运行中
     */
    boolean isRunning();

    /**
     * 设置监听
     */
    void setListener(MessageListener listener);
}
