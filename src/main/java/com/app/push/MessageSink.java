package com.app.push;

/**
 * Marks the owner of Subscriptions (BaseMessageManager).
 */
public interface MessageSink {
}
