package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.app.activity.CoreActivity;

/**
 * A dialog that is told when its activity stops or finishes: on a CoreActivity it binds itself
 * (bindDialog), so the page's finish closes it, and unbinds once dismissed.
 */
public class LifecycleDialog extends Dialog implements DialogInterface.OnDismissListener {
    private CoreActivity owner;

    public LifecycleDialog(Context context) {
        super(context);
        // Only a CoreActivity owner gets the dismiss listener, so onDismiss never runs with owner
        // null. A subclass that replaces the dismiss listener loses the unbind.
        if (context instanceof CoreActivity) {
            owner = (CoreActivity) context;
            owner.bindDialog(this);
            setOnDismissListener(this);
        }
    }

    // 关闭后从所属页面解绑（dismiss 的回调经 Handler 送达，不在页面遍历 dialogs 时改动列表）
    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.unBindDialog(this);
    }

    // 所属页面结束时关闭
    public void dismissDialog() {
        dismiss();
    }

    // 所属页面 onStop 时调用；默认不处理，子类按需处理
    public void onActivityStop() {
    }
}
