package com.app.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers the ids of received push messages (the latest 1000) to drop repeats; gives each
 * message's id for the receipt.
 */
public class ModelCache {
    private static class InstanceHolder {
        private static final ModelCache INSTANCE = new ModelCache();
    }

    /**
     * Insertion-ordered, so eviction drops the oldest id; re-adding an id already present keeps
     * its original place.
     */
    private final Map<String, Boolean> ids = new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            // Runs after each put: adding the 1001st id evicts the oldest, so repeats older than
            // the last 1000 go undetected.
            return size() > 1000;
        }
    };

    private ModelCache() {
    }

    public static ModelCache instance() {
        return InstanceHolder.INSTANCE;
    }

    // 是否已收到过（同一 id）
    public synchronized boolean contains(Object message) {
        String id = getCacheValue(message);
        // A message without an id is never treated as a repeat.
        return id != null && ids.containsKey(id);
    }

    // 记下消息 id
    public synchronized void addCache(Object message) {
        String id = getCacheValue(message);
        // Messages without an id are not remembered.
        if (id != null) {
            ids.put(id, Boolean.TRUE);
        }
    }

    // 消息 id（回执用），没有 id 时为 null
    public String getCacheValue(Object message) {
        // Anything that does not serialize to a JSON object, such as a string, number or array,
        // has no id. This method reads no map, so it needs no lock.
        Object json = JSON.toJSON(message);
        return json instanceof JSONObject ? ((JSONObject) json).getString("id") : null;
    }
}
