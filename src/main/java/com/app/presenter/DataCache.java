package com.app.presenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Temporary values other parts leave for a screen (e.g. a payment SDK's "sdk_result"); shared app-wide.
 */
public class DataCache {
    /**
     * Static, so all DataCache instances share one map. ConcurrentHashMap throws on a null key or
     * value.
     */
    private static final Map<String, Object> TEMP = new ConcurrentHashMap<>();

    // 存入临时数据
    public void putTempData(String key, Object value) {
        TEMP.put(key, value);
    }

    // 取值，remove 为 true 时同时删除
    public Object getTempData(String key, boolean remove) {
        // With remove true a value can be taken once; later reads return null.
        return remove ? TEMP.remove(key) : TEMP.get(key);
    }
}
