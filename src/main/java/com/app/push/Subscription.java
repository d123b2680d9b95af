package com.app.push;

import java.util.ArrayList;
import java.util.List;

/**
 * The dispatchers of one model; delivers what BaseMessageManager hands it, ticked every 500 ms.
 */
public class Subscription {
    public String model;
    // true: 批量投递（onBatchMessages）
    public boolean allInOnce;
    public BaseMessageManager manager;

    private final List<PushDispatcher> dispatchers = new ArrayList<PushDispatcher>();

    public Subscription(boolean allInOnce) {
        this.allInOnce = allInOnce;
    }

    public synchronized void addDispatcher(PushDispatcher dispatcher) {
        if (!dispatchers.contains(dispatcher)) {
            dispatchers.add(dispatcher);
        }
    }

    public synchronized void removeDispatcher(PushDispatcher dispatcher) {
        dispatchers.remove(dispatcher);
    }

    // 收下消息，delay 毫秒内投递
    public void deliver(Object messages, int delay) {
    }

    // 定时驱动，elapsed 为距上次的毫秒数
    public void tick(int elapsed) {
    }
}
