package com.app.presenter;

/**
 * Temporary values a page leaves for its screen (e.g. "sdk_result").
 */
public class DataCache {

    // 取值，remove 为 true 时同时删除
    public Object getTempData(String key, boolean remove) {
        return null;
    }
}
