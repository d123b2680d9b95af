package com.app.controller.image;

import android.content.Context;

import java.io.File;

/**
 * Image cache of the app: where cached images are kept.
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

    // 设置缓存目录（不存在时建立）
    public void init(Context context, String cachePath) {
        new File(cachePath).mkdirs();
    }
}
