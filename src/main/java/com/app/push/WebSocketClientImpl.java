/*
 * Keeps a single OkHttp websocket to the push URL and forwards its text frames to the
 * MessageListener, plus binary frames when the URL asks for gzip. connect closes any previous
 * socket, records the URL and moves state to STATE_CONNECTING. onOpen marks the socket connected,
 * while onClosing or onFailure move it to STATE_RECONNECTING and schedule reconnect on the work
 * executor. When the network is unusable, the reconnect is parked as a net callback until
 * netCallback fires. reportStatus turns reconnect counts and timing into status codes for the
 * listener. setListener must be called before connect, which refuses to run without a listener.
 */
package com.app.push;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HttpEventListener;
import com.app.model.net.OkHttpDns;
import com.app.model.protocol.bean.ClientUrl;
import com.app.task.ThreadPools;
import com.app.util.MLog;
import com.app.util.ZIP;
import com.app.widget.NetCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketClientImpl implements SocketClient, NetCallback {
    private OkHttpClient httpClient;
    private WebSocket socket;
    private MessageListener listener = null;
    private Object lock = new Object();

    public WebSocketClientImpl() {
        // Every call gets 10-second read, write and connect timeouts, and the socket is pinged
        // every 10 seconds.
        httpClient = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .pingInterval(10, TimeUnit.SECONDS)
                .dns(OkHttpDns.getInstance(RuntimeData.getInstance().getContext()))
                .eventListenerFactory(HttpEventListener.FACTORY)
                .build();
    }

    @Override
    public void netCallback() {
        // Called once the network is back: the count restarts at zero so that reportStatus treats
        // the next attempt as a first reconnect.
        this.reconnectCount = 0;
        reconnect();
    }

    /**
     * STATE_DISCONNECTED means a close that was asked for; onClosing and onFailure then skip the
     * reconnect.
     */
    private final int STATE_CONNECTED = 0, STATE_DISCONNECTED = 1,
            STATE_CONNECTING = 2, STATE_RECONNECTING = 3;
    /**
     * Starts disconnected so that the first connect passes its state check.
     */
    private int state = STATE_DISCONNECTED;
    private String url = null;
    /**
     * Non-null while a reconnect is queued or running; reconnect uses it to allow only one attempt
     * at a time.
     */
    private Runnable reconnectTask = null;
    private long lastReconnectTime = 0, connectedTime = 0;

    public synchronized void reconnect() {
        if (this.reconnectTask != null) {
            this.log("重连已运行");
            return;
        }
        this.reconnectTask = new Runnable() {
            @Override
            public void run() {
                // Each attempt counts itself and records its start time before reportStatus reads
                // both values.
                reconnectCount++;
                lastReconnectTime = System.currentTimeMillis();
                log("重连 status:" + state + ":" + url);
                if (RuntimeData.getInstance().isNetUsable) {
                    reportStatus();
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The task slot is cleared before connect so that a failure of the new socket
                    // can schedule another attempt.
                    reconnectTask = null;
                    connect(url);
                } else {
                    reconnectTask = null;
                    // Status 3 is reported, and instead of retrying, this client registers under
                    // "WS" for a network callback.
                    listener.onStatus(3);//网络不可用
                    RuntimeData.getInstance().registerNetCallback("WS", WebSocketClientImpl.this);
                }
            }
        };
        ThreadPools.getInstance().getWorkExecutor().execute(reconnectTask);
    }

    public synchronized boolean connect(final String url) {
        if (this.listener == null) {
            return false;
        }
        // Only a disconnected or reconnecting client may connect; a call made while connecting or
        // connected returns false.
        if (this.state != STATE_DISCONNECTED && this.state != STATE_RECONNECTING) {
            this.log("开始连接时的状态错误:" + state);
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        synchronized (this.lock) {
            // close sets the state to disconnected and cancels the old socket. The old socket's
            // later onClosing or onFailure callbacks then find a disconnected state or a replaced
            // socket, and do not reconnect.
            this.close();
            this.url = url;

            //检查是否是Gzip压缩的数据
            //1: 压缩, 0:不压缩[默认]
            this.gzipEnabled = this.isGzipUrl(url);

            this.state = STATE_CONNECTING; //设置成当前状态
            reportStatus();//报告当前状态

            this.log("WebSocketClient开始链接:" + url);

            // connect returns true once the request has started, before the socket has opened.
            Request request = new Request.Builder().url(url).build();

            socket = httpClient.newWebSocket(request, new WebSocketListener() {//把监听传进去
                // Kept per socket, so onClosing and onFailure together cause at most one reconnect
                // for each connection.
                private boolean reconnectScheduled = false;

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    log("WebSocketClient链接成功:"+url);
                    state = STATE_CONNECTED;
                    // A successful open resets the reconnect count and marks the time that
                    // reportStatus compares against.
                    reconnectCount = 0;
                    connectedTime = System.currentTimeMillis();
                    listener.onStatus(0);
                }

                // 接收到服务器主动发来的消息
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    if (MLog.debug) MLog.i("ws", text);
                    listener.onMessage(text);
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    try {
                        // Binary frames are read only when the URL set gz=1; otherwise they are
                        // dropped.
                        if (gzipEnabled) {
                            byte[] data = bytes.toByteArray();
                            if (MLog.debug) MLog.i("ws 解压前", "len:" + data.length);
                            String jsonStr = ZIP.gzipDecode(data, "");
                            if (MLog.debug) MLog.i("ws 解压的数据", "len:" + jsonStr.length() + "  " + jsonStr);
                            listener.onMessage(jsonStr);
                        }
                    } catch (Exception e) {
                        MLog.e("ws", e.getMessage());
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    log("WebSocketClient断开了 onClose code:" + code + "---reason:" + reason);
                    if (state == STATE_DISCONNECTED) {
                        log("自己手动断开");
                    } else {
                        this.scheduleReconnect(webSocket);
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    if (t != null) {
                        log("WebSocketClient链接异常:" + t.getMessage());
                    }
                    // A failure schedules a reconnect even when no Throwable is given.
                    this.scheduleReconnect(webSocket);
                }

                // reconnect is called after lock is released: connect holds this client's monitor
                // while it waits for lock, so taking them in the other order would deadlock.
                private synchronized void scheduleReconnect(WebSocket webSocket) {
                    if (this.reconnectScheduled) {
                        log("hasReconnect");
                        return;
                    }
                    synchronized (lock) {
                        // A socket that was closed on purpose or has been replaced reconnects nothing.
                        if (state == STATE_DISCONNECTED || webSocket != socket) {
                            MLog.i("ws", "实例变化");
                            return;
                        }
                        this.reconnectScheduled = true;
                        // Switching to reconnecting lets the connect call made by the reconnect
                        // task pass its state check.
                        state = STATE_RECONNECTING;
                    }
                    reconnect();
                }
            });
        }
        return true;
    }

    private boolean gzipEnabled = false;

    @Override
    public void close() {
        synchronized (this.lock) {
            // Unregistering the net callback stops a parked reconnect from firing after a
            // deliberate close.
            RuntimeData.getInstance().unRegisterNetCallback("WS");
            this.state = STATE_DISCONNECTED; // 自定义的一个状态，代表自己主动断开的
            // cancelAll cancels every call on this client's dispatcher, not only the websocket.
            httpClient.dispatcher().cancelAll();
            // WebSocket.close returns false when the socket was already closing, closed or
            // cancelled.
            if (this.socket != null && !this.socket.close(1000, "")) {
                this.log("服务器连接失败");
            }
            this.log("断开:" + this.url);
            // With url cleared, a queued reconnect passes an empty URL and connect returns false,
            // so the next connection needs a URL from a new connect call.
            this.url = null;
        }
    }

    /**
     * True only when the query parameter gz equals "1". A missing parameter or any other value,
     * such as gz=0, leaves gzip off.
     */
    private boolean isGzipUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ClientUrl clientUrl = new ClientUrl(url);
        String gz = clientUrl.getQuery("gz");
        if (TextUtils.isEmpty(gz)) {
            return false;
        }
        return "1".equals(gz);
    }

    @Override
    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isRunning() {
        // Connecting and reconnecting both count as running, so only a closed client reports
        // false.
        boolean r = this.state != STATE_DISCONNECTED;
        this.log("isRunning()=" + r + " status:" + this.state);
        return r;
    }

    /**
     * Counts attempts since the last successful open or network restore.
     */
    private int reconnectCount = 0; // 重连次数
    private int quickReconnectCount = 0; // 连续重连次数

    private void log(String log) {
        if (this.listener != null) {
            this.listener.appendLog(log);
        }
        MLog.i("ws", log);
    }

    // 重连过三次的都报
    // 重连后3分钟内的只报连续的重连(连续两次)
    private void reportStatus() {
        // A reconnectCount of 4 or more reports 6, and a count of 2 or 3 reports 5. Otherwise the
        // gap between the last reconnect start and the last open decides. A gap under 180 seconds,
        // such as a first reconnect 60 seconds after opening, reports 7, and reports 5 once more
        // than one quick reconnect has been counted. A longer gap reports 4 and resets the quick
        // count.
        if (this.reconnectCount > 3) {
            this.quickReconnectCount = 0;
            this.listener.onStatus(6);
            return;
        }
        if (this.reconnectCount > 1) {
            this.quickReconnectCount = 0;
            this.listener.onStatus(5);
            return;
        }
        if (this.lastReconnectTime - this.connectedTime < 180 * 1000) {
            if (this.quickReconnectCount > 1) {
                this.listener.onStatus(5);
            } else {
                this.listener.onStatus(7);
            }
            this.quickReconnectCount++;
            return;
        }
        this.quickReconnectCount = 0;
        this.listener.onStatus(4);
    }
}
