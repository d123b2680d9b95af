/*
 * Keeps one process-wide Toast, so each new message replaces the one still showing instead of
 * waiting behind it. The holder class creates the instance on the first getInstance call.
 */
package com.app.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time.
 */
public class ToastUtil {
    private static class InstanceHolder {
        private static final ToastUtil INSTANCE = new ToastUtil();
    }

    private Toast toast;

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 先取消上一个再显示
    public void showToast(Context context, String message) {
        cancelToast();
        // The application context keeps the toast from holding on to the caller's activity.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
