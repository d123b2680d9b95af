package com.app.widget;

/**
 * Called when the network comes back; registered under a key with RuntimeData.registerNetCallback.
 */
public interface NetCallback {
    /**
     * Takes no arguments, so implementations must read the current state themselves.
     */
    void netCallback();
}
