package com.app.presenter;

import android.graphics.Color;

/**
 * Look of the launcher's dialogs.
 */
public class ThemeConfig {
    // 确定按钮文字颜色
    public int confirmColor = Color.parseColor("#3F51B5");
}
