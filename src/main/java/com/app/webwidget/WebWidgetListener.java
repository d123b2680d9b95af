package com.app.webwidget;

import android.webkit.WebView;

import com.app.model.net.RequestDataCallback;

/**
 * Callbacks from WebWidget to the screen that holds it.
 */
public interface WebWidgetListener {
    // 页面要求关闭
    void onFinish();

    // 加载出错
    void webError(WebView webView, boolean paraBoolean);

    // 页面标题
    void title(String title);

    // 加载进度/状态
    void onWebViewStatus(int status);

    // 一帧加载结束
    void onPageFinish(WebView view, boolean isMainFrame, boolean isSuccess);

    // 页面请求选择图片
    void getPicture(RequestDataCallback<String> callback);
}
