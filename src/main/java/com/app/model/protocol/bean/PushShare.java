package com.app.model.protocol.bean;

/**
 * A "share" push message.
 */
public class PushShare {
}
