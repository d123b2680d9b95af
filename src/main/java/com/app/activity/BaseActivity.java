package com.app.activity;

import android.view.View;
import android.widget.TextView;

/**
 * A CoreActivity with a title bar: left button (id view_top_left), title, right button.
 */
public abstract class BaseActivity extends CoreActivity {
    // 标题栏中间的标题
    protected TextView txtTitle;

    // 左侧按钮图片与点击
    public void setLeftPic(int resId, View.OnClickListener listener) {
    }

    // 右侧按钮图片与点击
    public void setRightPic(int resId, View.OnClickListener listener) {
    }

    // 右侧显示刷新按钮
    public void showRightRefresh(View.OnClickListener listener) {
    }

    // 隐藏右侧按钮
    public void hiddenRight() {
    }
}
