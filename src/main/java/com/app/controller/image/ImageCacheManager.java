package com.app.controller.image;

import android.content.Context;

/**
 * Image cache of the app.
 */
public class ImageCacheManager {
    private static class InstanceHolder {
        private static final ImageCacheManager INSTANCE = new ImageCacheManager();
    }

    private ImageCacheManager() {
    }

    public static ImageCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 设置缓存目录
    public void init(Context context, String cachePath) {
    }
}
