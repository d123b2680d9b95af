/*
 * Adds a title bar to CoreActivity pages. After the subclass sets its layout, the left button,
 * title and right button are looked up from it, and the setters change those views in place. The
 * right button shows either an icon or a refresh label, and each of these two modes clears the
 * other.
 */
package com.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.R;

/**
 * A CoreActivity with a title bar (layout title_bar): left button (id view_top_left), title, right button.
 */
public abstract class BaseActivity extends CoreActivity {
    // 标题栏中间的标题
    protected TextView txtTitle;
    // 标题栏左、右按钮
    protected ImageView viewLeft;
    /**
     * A TextView rather than an ImageView, so that it can show either a drawable or the refresh
     * text.
     */
    protected TextView viewRight;

    // 设置布局后取出标题栏的各个 view
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The lookups run after super.setContentView, so all three fields stay null until the
        // subclass calls setContentView. Any setter called before that throws a
        // NullPointerException.
        txtTitle = findViewById(R.id.txt_top_center);
        viewLeft = findViewById(R.id.view_top_left);
        viewRight = findViewById(R.id.view_top_right);
    }

    // 标题栏显示的标题
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    // 左侧按钮图片与点击
    public void setLeftPic(int resId, View.OnClickListener listener) {
        viewLeft.setImageResource(resId);
        viewLeft.setOnClickListener(listener);
        viewLeft.setVisibility(View.VISIBLE);
    }

    // 右侧按钮图片与点击
    public void setRightPic(int resId, View.OnClickListener listener) {
        // Clears any refresh label that showRightRefresh left, so that only the icon shows.
        viewRight.setText("");
        viewRight.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        viewRight.setOnClickListener(listener);
        viewRight.setVisibility(View.VISIBLE);
    }

    // 右侧显示刷新按钮
    public void showRightRefresh(View.OnClickListener listener) {
        // Removes any icon that setRightPic set, so that only the refresh label shows.
        viewRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        viewRight.setText(R.string.btn_refresh);
        viewRight.setOnClickListener(listener);
        viewRight.setVisibility(View.VISIBLE);
    }

    // 隐藏右侧按钮
    public void hiddenRight() {
        viewRight.setVisibility(View.GONE);
    }
}
