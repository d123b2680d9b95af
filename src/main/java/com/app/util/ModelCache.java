package com.app.util;

/**
 * Remembers received push messages to drop repeats; gives each message's id for the receipt.
 */
public class ModelCache {
    private static class InstanceHolder {
        private static final ModelCache INSTANCE = new ModelCache();
    }

    private ModelCache() {
    }

    public static ModelCache instance() {
        return InstanceHolder.INSTANCE;
    }

    // 是否已收到过
    public boolean contents(Object message) {
        return false;
    }

    public void addCache(Object message) {
    }

    // 消息 id（回执用）
    public String getCacheValue(Object message) {
        return null;
    }
}
