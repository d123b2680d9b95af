/*
 * Specializes the push manager for MessageP JSON frames, and acts as its own dispatcher for the
 * "chat" and "share" models. ensureConnected asks the session controller for a websocket URL and
 * connects to it. The needsLogin and urlRequested flags keep at most one URL request in flight and
 * stop requests while logged out. Chat batches go to the message handler and may mark the current
 * user as VIP, and share payloads pass their first item on. A status 2 notice clears the request
 * flag and fetches a fresh URL.
 */
package com.app.push;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.MessageController;
import com.app.controller.SessionController;
import com.app.task.ThreadPools;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.MessageP;
import com.app.model.protocol.bean.PushShare;
import com.app.util.MLog;

import java.util.List;

public class MessageManager extends BaseMessageManager implements PushDispatcher {
    /**
     * Holder class: the single instance is built on the first getInstance call, and JVM class
     * initialization keeps that construction to one thread.
     */
    private static class InstanceHolder {
        private static MessageManager INSTANCE = new MessageManager();
    }

    private final int priority = 1;
    private volatile boolean needsLogin = false, urlRequested = false; // 是否是没有登陆的状态, 是否已经启动了获取url的任务

    public static MessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MessageManager() {
        MLog.i("songjun", "MessageManager 注册chat");
        // Both subscriptions are stored under this class's name, so
        // unsubscribe(MessageManager.class) would remove chat and share together. Chat asks for
        // allInOnce and share does not.
        this.subscribe(this.getClass(), "chat", true, this);
        this.subscribe(this.getClass(), "share", false, this);
    }

    public void ensureConnected() {
        // A URL is fetched when a login is pending, when no client exists yet, or when the session
        // is active but the socket is not running. start runs in every case.
        if (needsLogin || this.socketClient == null || (MessageController.getSessionController().isActive() && !this.socketClient.isRunning())) {
            checkLoginAndConnect();
        }
        this.start();
    }

    private synchronized void checkLoginAndConnect() {
        // Without a user ID nothing happens, and needsLogin keeps its value.
        if (TextUtils.isEmpty(RuntimeData.getInstance().getUserId())) {
            MLog.i("Message", "没有用户登录");
            return;
        }
        this.needsLogin = false;
        fetchWsUrl();
    }

    private synchronized void fetchWsUrl() {
        if (needsLogin) {
            return;
        }
        // urlRequested stays true while a request is in flight or after a successful connect, so
        // repeated calls start no second request.
        if (urlRequested) {
            MLog.r("ws", "已启动取url");
            return;
        }
        urlRequested = true;
        MessageController.getSessionController().getCometUrl(new RequestDataCallback<CometUrl>(true) {
            @Override
            public void dataCallback(int taskType, CometUrl url) {
                handleUrl(taskType, url);
            }

            public void handleUrl(int taskType, CometUrl cometUrl) {
                MLog.e("ws", "getWSUrl:" + taskType);
                if (cometUrl != null) {
                    if (cometUrl.isErrorNone()) {
                        // The flag takes connect's result: true keeps further fetches blocked
                        // while this URL is in use, and false lets the next call request again.
                        urlRequested = connect(cometUrl.getWs_client_url());
                    } else if (cometUrl.isNeedLogin()) {
                        // A need-login answer stops fetching until checkLoginAndConnect clears
                        // needsLogin. Other errors only clear the flag, with no retry.
                        needsLogin = true;
                        urlRequested = false;
                    } else {
                        urlRequested = false;
                    }
                } else {
                    try {
                        // With no URL at all, a TASK_RETRY result retries after 5 seconds on the
                        // work executor. Any other task type sleeps 1 second on the callback
                        // thread and then retries.
                        if (taskType == SessionController.TASK_RETRY) {
                            ThreadPools.getInstance().getWorkExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5 * 1000L);
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                    urlRequested = false;
                                    fetchWsUrl();
                                }
                            });
                            return;
                        } else {
                            Thread.sleep(1 * 1000L);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    urlRequested = false;
                    fetchWsUrl();
                }
            }
        }, priority);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // Setting needsLogin makes the next ensureConnected check the login again and fetch a new
        // URL.
        this.needsLogin = true;
        urlRequested = false;
    }

    @Override
    public String getReportUrl(Object message) {
        MessageP msgP = (MessageP) message;
        MLog.i("songjun", "上报的url：" + msgP.getReport_url());
        return msgP.getReport_url();
    }

    @Override
    public Object parseMessage(String orig) {
        return JSON.parseObject(orig, MessageP.class);
    }

    @Override
    public String getModelName(Object message) {
        return ((MessageP) message).getModel();
    }

    @Override
    public int getErrorCode(Object message) {
        return ((MessageP) message).getError_code();
    }

    @Override
    public Object getMessages(Object message) {
        return ((MessageP) message).getMessages();
    }

    @Override
    public void postReport(String url, RequestDataCallback<GeneralResultP> reply) {
    }

    @Override
    public void onMessageArrived(String model, Object message) {
        if (TextUtils.equals(model, "share")) {
            // Only the first item of a share list is handled.
            List<PushShare> msgs = (List<PushShare>) message;
            MessageController.getMessageHandler().handleShare(msgs.get(0));
        }
    }

    @Override
    public void onStatusChanged(int status) {
        if (status == 2) {// 收到 -403 时发出
            MLog.i("ws", "messageStatus");
            this.urlRequested = false; // 重置 触发重新获取url
            checkLoginAndConnect();
        }
    }

    @Override
    public void onBatchMessages(String model, List messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        if ("chat".equals(model)) {
            for (Chat chat : (List<Chat>) messages) {
                MessageController.getMessageHandler().handleChat(chat);

                // A chat that reports an opened VIP marks the locally held user as VIP right away.
                if (chat.isOpenVip()) {
                    BaseRuntimeData.getInstance().getUser().setVip(true);
                }
            }
        }
    }
}
