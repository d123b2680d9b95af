/*
 * Subclasses must implement confirm; cancel does nothing unless overridden.
 */
package com.app.ui;

import android.app.Dialog;

/**
 * Button clicks of CustomAlertDialog.
 */
public abstract class DialogClickListener {
    public abstract void confirm(Dialog dialog);

    public void cancel(Dialog dialog) {
    }
}
