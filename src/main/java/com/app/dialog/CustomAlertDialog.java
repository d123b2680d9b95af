/*
 * Shows a modal alert built from the dialog_alert layout: a title, a message and confirm and
 * cancel buttons. Each text setter also sets visibility, so an empty or null text hides that view.
 * A click on either button first dismisses the dialog and then reports confirm or cancel to the
 * DialogClickListener. Subclasses fill in button texts and call applyTheme to colour the confirm
 * button.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.base.R;
import com.app.presenter.ThemeConfig;
import com.app.ui.DialogClickListener;

/**
 * Alert with a title, a message and up to two buttons (an empty text hides a title or a button).
 * A button click closes the dialog, then tells the listener.
 */
public class CustomAlertDialog extends LifecycleDialog implements View.OnClickListener {
    private final TextView txtTitle;
    private final TextView txtMessage;
    private final TextView btnConfirm;
    private final TextView btnCancel;
    private DialogClickListener listener;

    public CustomAlertDialog(Context context, String title, String message) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        // 只能用按钮关闭
        setCancelable(false);
        txtTitle = findViewById(R.id.txt_dialog_title);
        txtMessage = findViewById(R.id.txt_dialog_message);
        btnConfirm = findViewById(R.id.btn_dialog_confirm);
        btnCancel = findViewById(R.id.btn_dialog_cancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Only the title and message are set here. The buttons keep the layout's text and
        // visibility until setConfirmText or setCancelText runs.
        setText(txtTitle, title);
        setMessage(message);
    }

    public void setMessage(String message) {
        setText(txtMessage, message);
    }

    public void setConfirmText(String text) {
        setText(btnConfirm, text);
    }

    public void setCancelText(String text) {
        setText(btnCancel, text);
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    // 确定按钮用主题色
    protected void applyTheme(ThemeConfig themeConfig) {
        if (themeConfig != null) {
            btnConfirm.setTextColor(themeConfig.confirmColor);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the listener runs, so a listener that opens another dialog does not
        // stack it on this one.
        dismiss();
        if (listener == null) return;
        // Any click not on the confirm button counts as cancel, since only the two buttons are
        // wired to this handler.
        if (v == btnConfirm) {
            listener.confirm(this);
        } else {
            listener.cancel(this);
        }
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Empty and null texts both hide the view, and a later non-empty text shows it again.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
