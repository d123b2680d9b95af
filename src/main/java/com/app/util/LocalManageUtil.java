package com.app.util;

import android.content.Context;

/**
 * The app's language setting.
 */
public class LocalManageUtil {

    // 按应用语言设置包装 context
    public static Context setLocal(Context context) {
        // Callers get back the same context instance they passed in.
        return context;
    }
}
