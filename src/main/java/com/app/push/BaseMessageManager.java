/*
 * Collects raw push frames from a SocketClient, decodes them through subclass hooks on a dedicated
 * poll thread, and hands each payload to the Subscription registered for its model name. onMessage
 * queues incoming text and pollMessages drains it, while a 500 ms timer flushes acknowledgement
 * IDs and ticks every Subscription. Two maps are kept in step: subscribers records which model
 * each subscribing class registered, so unsubscribe can undo it, and subscriptions holds one
 * Subscription per model, shared by all classes. Acknowledgement IDs are gathered in
 * pendingReports and batched by flushReports. start must run before frames arrive, and connect
 * calls it first.
 */
package com.app.push;

import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.task.ThreadPools;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.MLog;
import com.app.util.ModelCache;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseMessageManager implements MessageListener, MessageSink {
    public SocketClient socketClient = null;

    /**
     * Text frames waiting for the poll thread; onMessage appends them and pollMessages removes
     * them from the head.
     */
    private LinkedList<String> pendingMessages = null;
    /**
     * Message IDs waiting to be acknowledged; queueReport adds each ID once, and flushReports
     * drains the whole list into one comma-joined report.
     */
    private LinkedList<String> pendingReports = null;
    /**
     * Keyed by subscribing class name, then by model name, giving the dispatcher that class
     * registered for that model.
     */
    private HashMap<String, HashMap<String, PushDispatcher>> subscribers = null;
    /**
     * One Subscription per model name, shared by every class that subscribed to that model.
     */
    private HashMap<String, Subscription> subscriptions = null;

    public BaseMessageManager() {
        pendingMessages = new LinkedList<String>();
        pendingReports = new LinkedList<String>();
        subscribers = new HashMap<String, HashMap<String, PushDispatcher>>();
        subscriptions = new HashMap<String, Subscription>();
    }

    private Timer timer = null;
    private Thread pollThread = null;

    /**
     * Returns at once while the poll thread is alive, so repeated calls neither stack timers nor
     * start a second poller. Otherwise any earlier timer is cancelled and replaced. The new timer
     * task flushes reports and then ticks subscriptions, every 500 ms after a 500 ms delay.
     */
    public synchronized void start() {
        if (pollThread != null && pollThread.isAlive()) {
            return;
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                flushReports();
                tickSubscriptions();
            }
        };
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        timer.schedule(task, 500, 500);

        // The poll thread runs pollMessages, which never returns, so once started this thread
        // stays alive and later start calls return early.
        this.pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                pollMessages();
            }
        });
        this.pollThread.start();
    }

    // 开始连接
    public boolean connect(String wsUrl) {
        // Starting the poller and timer before connecting means frames that arrive right after the
        // socket opens get drained.
        start();
        if (this.socketClient == null) {
            this.socketClient = new WebSocketClientImpl();
        }
        // A client that is still connecting, connected or reconnecting is closed before the new
        // URL is used.
        if (this.socketClient.isRunning()) {
            this.disconnect();
        }
        // The listener is set before connecting so that the first status and message callbacks
        // reach this manager.
        this.socketClient.setListener(this);
        return this.socketClient.connect(wsUrl);
    }

    public void disconnect() {
        if (this.socketClient != null) {
            MLog.i("ws", "stop");
            this.socketClient.close();
        }
    }

    public void subscribe(Class clazz, String model, Boolean allInOnce, PushDispatcher dispatcher) {
        addSubscription(clazz.getName(), model, allInOnce, dispatcher);
    }

    /**
     * The inner map keeps one dispatcher per class and model, so a repeated subscribe replaces it
     * there, while the Subscription is still given the new dispatcher through addDispatcher.
     */
    private void addSubscription(String uniqueId, String model, Boolean allInOnce, PushDispatcher dispatcher) {
        synchronized (this.subscribers) {
            HashMap<String, PushDispatcher> dispatchers = this.subscribers.get(uniqueId);
            if (dispatchers == null) {
                dispatchers = new HashMap<String, PushDispatcher>();
                this.subscribers.put(uniqueId, dispatchers);
            }
            dispatchers.put(model, dispatcher);
        }
        synchronized (this.subscriptions) {
            Subscription subscription = this.subscriptions.get(model);
            if (subscription == null) {
                subscription = new Subscription(allInOnce);
                subscription.model = model;
                subscription.manager = this;
                this.subscriptions.put(model, subscription);
            }
            // allInOnce can only be raised: once any subscriber asks for it, the shared
            // Subscription keeps it even if later subscribers pass false.
            if (!subscription.allInOnce && allInOnce) {
                subscription.allInOnce = true;
            }
            subscription.addDispatcher(dispatcher);
        }
    }

    public void unsubscribe(Class clazz) {
        removeSubscriptions(clazz.getName());
    }

    /**
     * 取消一个类的消息主题
     */
    private void removeSubscriptions(String uniqueId) {
        // Removing the class entry first yields every model that class registered, and each of
        // those dispatchers is then taken off the matching Subscription. The Subscription objects
        // stay in the map even when left without dispatchers. Locks are taken subscribers first,
        // then subscriptions.
        synchronized (this.subscribers) {
            HashMap<String, PushDispatcher> dispatchers = this.subscribers.remove(uniqueId);
            if (dispatchers == null) {
                return;
            }
            synchronized (this.subscriptions) {
                Iterator<Map.Entry<String, PushDispatcher>> it = dispatchers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, PushDispatcher> entry = it.next();
                    String model = entry.getKey();
                    Subscription subscription = this.subscriptions.get(model);
                    if (subscription != null) {
                        subscription.removeDispatcher(entry.getValue());
                    }
                }
            }
        }
    }

    private StringBuffer logBuffer = null;

    @Override
    public void appendLog(String log) {
        if (logBuffer == null) {
            logBuffer = new StringBuffer();
        }
        synchronized (logBuffer) {
            // Caps the log buffer: once it holds more than 5120 characters, the oldest 2560 are
            // dropped before the new line is added, so it stays near 5 KB.
            if (logBuffer.length() > 5 * 1024) {
                logBuffer.delete(0, 2560);
            }
            long now = System.currentTimeMillis();
            // Each entry is stamped with the wall-clock time as hours:minutes:seconds, giving
            // lines such as "14:03:27->text".
            SimpleDateFormat ft = new SimpleDateFormat("HH:mm:ss");
            String dateStr = ft.format(now);
            logBuffer.append(dateStr).append("->").append(log).append("\r\n");
        }
    }

    @Override
    public void onStatus(final int status) {
        // Status changes are delivered on the notify executor, not on the socket thread that
        // reported them.
        ThreadPools.getInstance().getNotifyExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (subscribers) {
                    Iterator<Map.Entry<String, HashMap<String, PushDispatcher>>> it = subscribers.entrySet().iterator();
                    while (it.hasNext()) {
                        // Only one dispatcher per subscribing class is told: the first entry its
                        // inner HashMap yields, whatever model that entry belongs to.
                        PushDispatcher dispatcher = it.next().getValue().entrySet().iterator().next().getValue();
                        if (dispatcher != null) {
                            dispatcher.onStatusChanged(status);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onMessage(String message) {
        // Empty frames are dropped here; everything else is queued for pollMessages.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        synchronized (this.pendingMessages) {
            this.pendingMessages.add(message);
        }
    }

    /**
     * 定时驱动各订阅，每次 500ms
     */
    private void tickSubscriptions() {
        synchronized (subscriptions) {
            Iterator<Map.Entry<String, Subscription>> it = subscriptions.entrySet().iterator();
            while (it.hasNext()) {
                Subscription subscription = it.next().getValue();
                // The 500 passed here matches the timer period set in start.
                subscription.tick(500);
            }
        }
    }

    /**
     * Runs forever on the poll thread. An empty queue is checked again after 500 ms; otherwise one
     * frame is taken and passed through parseMessage, getModelName and the other hooks in turn. A
     * frame is skipped as soon as a step yields null or an empty string.
     */
    private void pollMessages() {
        while (true) {
            try {
                if (this.pendingMessages.size() == 0) {
                    Thread.sleep(500L);
                    continue;
                }
                String orig;
                synchronized (this.pendingMessages) {
                    orig = this.pendingMessages.removeFirst();
                }
                if (TextUtils.isEmpty(orig)) {
                    continue;
                }
                Object message = this.parseMessage(orig);
                if (message == null) {
                    continue;
                }
                String model = this.getModelName(message);
                if (TextUtils.isEmpty(model)) {
                    continue;
                }
                // A "status" frame with error code -403 stops the socket and emits status 2
                // through onStatus; such a frame is neither reported nor dispatched.
                if (model.equals("status") && getErrorCode(message) == -403) {
                    MLog.e("ws", "403");
                    socketClient.close();
                    onStatus(2);
                    MLog.e("ws", "403 End");
                    continue;
                }

                // A report URL carried by the frame is requested at once through sendReport,
                // separately from the batched ID acknowledgements.
                String url = this.getReportUrl(message);
                if (!TextUtils.isEmpty(url)) {
                    sendReport(url);
                }

                Object messages = this.getMessages(message);
                if (messages == null) {
                    continue;
                }

                dispatchMessage(model, messages);
            } catch (Exception err) {
                MLog.i("songjun", "出现异常：" + err.getMessage());
                err.printStackTrace();
                // The loop goes on with the next message.
            }
        }
    }

    /**
     * Subclass hooks: pollMessages calls parseMessage, getModelName, getErrorCode, getReportUrl
     * and getMessages on each frame in that order, and flushReports sends each batch through
     * postReport.
     */
    public abstract void postReport(String url, RequestDataCallback<GeneralResultP> reply);
    public abstract Object parseMessage(String orig);
    public abstract String getModelName(Object message);
    public abstract String getReportUrl(Object message);
    public abstract int getErrorCode(Object message);
    public abstract Object getMessages(Object message);

    /**
     * Time of the last flush that passed the interval check in flushReports; it is updated even
     * when nothing was pending.
     */
    private long lastReportTime = 0;

    /**
     * Retries the same URL every three seconds until a result with error 0 comes back. The wait
     * sleeps on whatever thread runs the callback.
     */
    public void sendReport(final String url) {
        AppController.getInstance().requestReport(url, new RequestDataCallback<GeneralResultP>(true) {
            @Override
            public void dataCallback(GeneralResultP result) {
                onResult(result);
            }

            public void onResult(GeneralResultP result) {
                if (result != null && result.getError() == 0) {
                    return;
                }
                try {
                    Thread.sleep(3 * 1000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendReport(url);
            }
        });
    }

    /**
     * 接收到消息, 调用订阅回调,上报接收到的数据ID
     */
    private void dispatchMessage(String model, Object messages) {
        synchronized (this.subscriptions) {
            Subscription subscription = this.subscriptions.get(model);
            if (subscription == null) {
                return;
            }
            // For a list, items that ModelCache already holds are removed in place and new ones
            // are cached. The cache value of every item, removed duplicates included, is queued
            // for acknowledgement.
            if (messages instanceof List) {
                Iterator<?> it = ((List<?>) messages).iterator();
                while (it.hasNext()) {
                    Object message = it.next();
                    if (ModelCache.instance().contains(message)) {
                        it.remove();
                    } else {
                        ModelCache.instance().addCache(message);
                    }
                    this.queueReport(ModelCache.instance().getCacheValue(message));
                }
            } else {
                // A single payload that is already cached is dropped without being queued for
                // acknowledgement again.
                if (ModelCache.instance().contains(messages)) {
                    return;
                }
                ModelCache.instance().addCache(messages);
                this.queueReport(ModelCache.instance().getCacheValue(messages));
            }
            // A list that only held duplicates is now empty and is not delivered.
            if (messages instanceof List && ((List<?>) messages).isEmpty()) {
                return;
            }
            // The call to deliver runs while subscriptions is locked, so subscribe and unsubscribe
            // wait until it returns.
            subscription.deliver(messages, 500);
        }
    }

    /**
     * Empty IDs are ignored, and an ID that is already pending is not added twice. The flush call
     * afterwards sends only when its interval or size threshold is met.
     */
    protected void queueReport(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        synchronized (this.pendingReports) {
            if (!this.pendingReports.contains(msgId)) {
                this.pendingReports.add(msgId);
            }
        }
        this.flushReports(); // 控制上报频率
    }

    protected void flushReports() {
        final long now = System.currentTimeMillis();
        // A batch goes out when more than 5 seconds have passed since the last flush or more than
        // 100 IDs are pending. For example, 30 IDs queued within 2 seconds wait for a later flush,
        // while a 101st pending ID triggers an immediate send.
        if (System.currentTimeMillis() - this.lastReportTime > 5 * 1000L || this.pendingReports.size() > 100) {
            this.lastReportTime = now;
            if (this.pendingReports.size() == 0) {
                return;
            }
            StringBuffer buf = new StringBuffer();
            synchronized (this.pendingReports) {
                while (this.pendingReports.size() != 0) {
                    buf.append(this.pendingReports.removeFirst()).append(",");
                }
            }
            if (buf.length() == 0) {
                return;
            }
            // IDs are joined with commas and the trailing comma is cut off, so pending "a" and "b"
            // become "a,b".
            final String report = buf.substring(0, buf.length() - 1);
            MLog.i("message", "report=> " + report);
            this.postReport(report, new RequestDataCallback<GeneralResultP>(true) {
                @Override
                public void dataCallback(GeneralResultP result) {
                    onResult(result);
                }

                public void onResult(GeneralResultP result) {
                    if (result != null && result.getError() == 0) {
                        return;
                    }
                    // On failure the whole joined string is queued back as a single entry and goes
                    // out with the next batch.
                    queueReport(report);
                }
            });
        }
    }
}
