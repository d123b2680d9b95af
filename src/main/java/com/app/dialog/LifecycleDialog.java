package com.app.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that is told when its activity stops or finishes.
 */
public class LifecycleDialog extends Dialog {

    public LifecycleDialog(Context context) {
        super(context);
    }

    // 所属页面结束时关闭
    public void dismissDialog() {
        dismiss();
    }

    // 所属页面 onStop
    public void onActivityStop() {
    }
}
