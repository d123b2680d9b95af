/*
 * On a worker thread, measures the WebView folder under the app cache directory and deletes all of
 * it when it exceeds 50 MiB. A synchronized singleton is kept per application context. Size and
 * delete both walk the folder tree recursively.
 */
package com.app.widget;

import android.content.Context;

import com.app.task.ThreadPools;

import java.io.File;

/**
 * Clears the WebView cache when it has grown too large.
 */
public class WebCacheCleaner {
    // 缓存上限
    private static final long MAX_SIZE = 50L * 1024 * 1024;
    private static WebCacheCleaner instance;

    private final Context context;

    private WebCacheCleaner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WebCacheCleaner getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WebCacheCleaner(context);
        }
        return instance;
    }

    // 在后台线程检查 WebView 缓存目录，超过上限时清空
    public void clean() {
        ThreadPools.getInstance().getWorkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getCacheDir(), "WebView");
                // All or nothing: at 52,428,801 bytes the whole tree goes; at exactly 52,428,800
                // bytes nothing does.
                if (size(dir) > MAX_SIZE) {
                    delete(dir);
                }
            }
        });
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles gives null for plain files and for missing folders; a missing folder has
            // length 0.
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first, because File.delete removes only empty directories; failures
                // are ignored.
                delete(child);
            }
        }
        file.delete();
    }
}
