package com.app.ui;

import android.content.Context;

/**
 * Shows one toast at a time.
 */
public class ToastUtil {
    private static class InstanceHolder {
        private static final ToastUtil INSTANCE = new ToastUtil();
    }

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void showToast(Context context, String message) {
    }

    public void cancelToast() {
    }
}
