/*
 * Builds the image cache path from the storage type kept in RuntimeData, and tests whether a path
 * exists.
 */
package com.app.util;

import android.content.Context;
import android.os.Environment;

import com.app.model.RuntimeData;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    // 图片缓存目录，按存储方式：0 外部存储，1 应用专属外部目录，2 应用缓存目录
    @SuppressWarnings("deprecation")
    public static String getImageCachePath() {
        Context context = RuntimeData.getInstance().getContext();
        File dir = null;
        int type = RuntimeData.getInstance().getStoreType();
        if (type == 0) {
            dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        } else if (type == 1) {
            dir = context.getExternalFilesDir(null);
        }
        // Type 2, any other value, or a null external files directory all end in the internal
        // cache directory.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Only the path is returned; the image directory is not created here.
        return new File(dir, "image").getAbsolutePath();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
