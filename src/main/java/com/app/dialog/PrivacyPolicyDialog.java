/*
 * Shows the first-run privacy policy alert with agree and disagree buttons coloured by the theme.
 * It turns the two button clicks into the simpler onConfirm and onCancel calls. Like its parent,
 * it cannot be closed except by a button.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.app.base.R;
import com.app.presenter.ThemeConfig;
import com.app.ui.DialogClickListener;

/**
 * First-run privacy-policy dialog: agree or cancel.
 */
public class PrivacyPolicyDialog extends CustomAlertDialog {

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    public PrivacyPolicyDialog(Context context, ThemeConfig themeConfig) {
        super(context, context.getString(R.string.privacy_title), context.getString(R.string.privacy_text));
        setConfirmText(context.getString(R.string.btn_agree));
        setCancelText(context.getString(R.string.btn_disagree));
        applyTheme(themeConfig);
    }

    /**
     * This overload replaces the DialogClickListener, so the last listener set of either kind
     * wins. The dialog passed to each click is ignored.
     */
    public void setListener(final Listener listener) {
        setListener(new DialogClickListener() {
            @Override
            public void confirm(Dialog dialog) {
                listener.onConfirm();
            }

            @Override
            public void cancel(Dialog dialog) {
                listener.onCancel();
            }
        });
    }
}
