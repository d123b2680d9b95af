/*
 * Base of the screen presenters: holds the bound view as an Object between attachView and
 * detachView, and ignores activity results unless overridden.
 */
package com.app.presenter;

import android.content.Intent;

/**
 * Base of the screens' presenters.
 */
public class BasePresenter {
    protected Object view;

    // 页面创建后绑定
    public void attachView(Object view) {
        this.view = view;
    }

    // 页面销毁时解绑
    public void detachView() {
        this.view = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
