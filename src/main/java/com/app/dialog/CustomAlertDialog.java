package com.app.dialog;

import android.content.Context;

import com.app.ui.DialogClickListener;

/**
 * Alert with a title, a message and up to two buttons (an empty text hides a button).
 */
public class CustomAlertDialog extends LifecycleDialog {

    public CustomAlertDialog(Context context, String title, String message) {
        super(context);
    }

    public void setConfirmText(String text) {
    }

    public void setCancelText(String text) {
    }

    public void setListener(DialogClickListener listener) {
    }
}
