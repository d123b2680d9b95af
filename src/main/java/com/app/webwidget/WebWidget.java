package com.app.webwidget;

import android.content.Context;
import android.util.AttributeSet;

import com.app.widget.CoreWidget;

/**
 * Web view of WebActivity: loads the form's URL and reports to its WebWidgetListener.
 * onKeyDown(KEYCODE_BACK) goes back in the history and returns false when there is none.
 */
public class WebWidget extends CoreWidget {

    public WebWidget(Context context) {
        super(context);
    }

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 设置监听、url（为空时取 listener.getForm() 的 url）
    public void init(WebWidgetListener listener, String url, boolean enableJs) {
    }

    public void addJavascriptInterface(Object object, String name) {
    }

    // 加载当前 url
    public void load() {
    }

    public void loadUrl(String url) {
    }

    public void reload() {
    }
}
