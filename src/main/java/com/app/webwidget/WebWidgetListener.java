package com.app.webwidget;

import android.webkit.WebView;

import com.app.h.WebViewListener;
import com.app.model.net.RequestDataCallback;

/**
 * Callbacks from WebWidget to the screen that holds it; getForm() (WebViewListener) gives the page to load.
 */
public interface WebWidgetListener extends WebViewListener {
    // 页面要求关闭（window.close()）
    void onFinish();

    // 主页面加载出错
    void webError(WebView webView, boolean forMainFrame);

    // 页面标题
    void title(String title);

    // 加载进度（0-100）
    void onWebViewStatus(int status);

    // 页面加载结束；isMainFrame：历史中的第一页（不能后退），否则为其后打开的页面
    void onPageFinish(WebView view, boolean isMainFrame, boolean isSuccess);

    // 页面请求选择图片，callback 交回图片路径（null 为取消）
    void getPicture(RequestDataCallback<String> callback);
}
