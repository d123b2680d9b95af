/*
 * Base FrameLayout for views that receive their activity's lifecycle and intent calls. Every hook
 * here is empty, so subclasses override only the ones they need, and calling the super versions
 * changes nothing.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.app.presenter.BasePresenter;

/**
 * A view that follows its activity's lifecycle (CoreActivity forwards it).
 */
public class CoreWidget extends FrameLayout {

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePresenter getPresenter() {
        // Null unless a subclass overrides it.
        return null;
    }

    // 页面的启动 intent
    public void onIntent(Intent intent) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void hideProgress() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
