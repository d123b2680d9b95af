package com.app.dialog;

import android.content.Context;

import com.app.presenter.ThemeConfig;

/**
 * First-run privacy-policy dialog: agree or cancel.
 */
public class PrivacyPolicyDialog extends LifecycleDialog {

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    public PrivacyPolicyDialog(Context context, ThemeConfig themeConfig) {
        super(context);
    }

    public void setListener(Listener listener) {
    }
}
