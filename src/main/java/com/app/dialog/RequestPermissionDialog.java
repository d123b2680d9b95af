/*
 * Shows the permission explanation alert. The constructor only sets the title, and initView fills
 * in the message, the open and close buttons and the theme. The button clicks map to
 * openPermission and close, and force mode decides whether back and outside touches can close it.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.app.base.R;
import com.app.presenter.ThemeConfig;
import com.app.ui.DialogClickListener;

/**
 * Explains the permissions before the system request: open or close.
 */
public class RequestPermissionDialog extends CustomAlertDialog {
    /**
     * Kept so that initView can apply the theme later, not at construction.
     */
    private final ThemeConfig themeConfig;

    public interface Listener {
        void openPermission();

        void close();
    }

    public RequestPermissionDialog(Context context, ThemeConfig themeConfig) {
        // An empty message keeps the message view hidden until initView sets the text.
        super(context, context.getString(R.string.permission_title), "");
        this.themeConfig = themeConfig;
    }

    public void setListener(final Listener listener) {
        setListener(new DialogClickListener() {
            @Override
            public void confirm(Dialog dialog) {
                listener.openPermission();
            }

            @Override
            public void cancel(Dialog dialog) {
                listener.close();
            }
        });
    }

    // 建立视图：权限说明与“去开启”/“关闭”按钮
    public void initView() {
        setMessage(getContext().getString(R.string.permission_text));
        setConfirmText(getContext().getString(R.string.btn_open_permission));
        setCancelText(getContext().getString(R.string.btn_close));
        applyTheme(themeConfig);
    }

    // 强制模式：不能点外部或返回关闭，只能选按钮
    public void setForceMode(boolean force) {
        // Non-force mode turns on back and outside-touch cancelling, which the parent turns off.
        // Such a cancel reports neither listener method.
        setCancelable(!force);
        setCanceledOnTouchOutside(!force);
    }
}
