package com.app.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    // 图片缓存目录
    public static String getImageCachePath() {
        return null;
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
