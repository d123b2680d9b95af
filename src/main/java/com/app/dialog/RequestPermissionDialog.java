package com.app.dialog;

import android.content.Context;

import com.app.presenter.ThemeConfig;

/**
 * Explains the permissions before the system request: open or close.
 */
public class RequestPermissionDialog extends LifecycleDialog {

    public interface Listener {
        void openPermission();

        void close();
    }

    public RequestPermissionDialog(Context context, ThemeConfig themeConfig) {
        super(context);
    }

    public void setListener(Listener listener) {
    }

    // 建立视图
    public void initView() {
    }

    // 强制模式：不能点外部或返回关闭
    public void setForceMode(boolean force) {
    }
}
