/*
 * Buffers message batches per model, each with a delay in milliseconds, and hands them to its
 * dispatchers once tick has counted that delay down. pending and remaining are parallel lists kept
 * in step under the object's lock. In single mode each due batch goes out on its own; in allInOnce
 * mode everything waiting is merged into one list as soon as the oldest batch is due.
 */
package com.app.push;

import com.app.task.ThreadPools;

import java.util.ArrayList;
import java.util.List;

/**
 * The dispatchers of one model; delivers what BaseMessageManager hands it, ticked every 500 ms.
 * Dispatchers are called on the notify executor, so a failing dispatcher never stops the ticking timer.
 */
public class Subscription {
    public String model;
    // true: 批量投递（onBatchMessages）
    public boolean allInOnce;
    public BaseMessageManager manager;

    private final List<PushDispatcher> dispatchers = new ArrayList<PushDispatcher>();
    // 待投递的批次及其剩余毫秒
    private final List<Object> pending = new ArrayList<Object>();
    private final List<Integer> remaining = new ArrayList<Integer>();

    public Subscription(boolean allInOnce) {
        this.allInOnce = allInOnce;
    }

    public synchronized void addDispatcher(PushDispatcher dispatcher) {
        // A dispatcher added twice still receives each message once.
        if (!dispatchers.contains(dispatcher)) {
            dispatchers.add(dispatcher);
        }
    }

    public synchronized void removeDispatcher(PushDispatcher dispatcher) {
        dispatchers.remove(dispatcher);
    }

    // 收下消息，delay 毫秒内投递
    public synchronized void deliver(Object messages, int delay) {
        pending.add(messages);
        remaining.add(delay);
    }

    // 定时驱动，elapsed 为距上次的毫秒数：到期的批次交给每个 dispatcher；allInOnce 时第一批到期即把
    // 等待中的各批合成一个列表（onBatchMessages）
    public synchronized void tick(int elapsed) {
        for (int i = 0; i < remaining.size(); i++) {
            remaining.set(i, remaining.get(i) - elapsed);
        }
        if (allInOnce) {
            // Only the first batch is checked, and later batches go out with it. With delays 300
            // and 2000, one 500 ms tick leaves -200 and 1500, so both are sent together.
            if (remaining.isEmpty() || remaining.get(0) > 0) {
                return;
            }
            List<Object> batch = new ArrayList<Object>();
            for (Object messages : pending) {
                if (messages instanceof List) {
                    batch.addAll((List<?>) messages);
                } else {
                    batch.add(messages);
                }
            }
            pending.clear();
            remaining.clear();
            notifyDispatchers(batch);
            return;
        }
        // Batches are checked from the front. A batch that is still waiting stops the loop, even
        // if a later one with a shorter delay is already due.
        while (!remaining.isEmpty() && remaining.get(0) <= 0) {
            remaining.remove(0);
            notifyDispatchers(pending.remove(0));
        }
    }

    // 在通知线程上交给每个 dispatcher
    private void notifyDispatchers(final Object messages) {
        // The mode is read now, so a batch is delivered in the mode it was queued under, even if
        // the flag changes before the task runs.
        final boolean batch = allInOnce;
        // The tasks run later on the notify executor, one at a time and in submission order,
        // outside this lock.
        for (final PushDispatcher dispatcher : new ArrayList<PushDispatcher>(dispatchers)) {
            ThreadPools.getInstance().getNotifyExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (batch) {
                        dispatcher.onBatchMessages(model, (List) messages);
                    } else {
                        dispatcher.onMessageArrived(model, messages);
                    }
                }
            });
        }
    }
}
