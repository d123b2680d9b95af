/*
 * Creates a WebView in init and passes its events to a WebWidgetListener: page start and finish,
 * errors, title, progress, window close and file picks. init must run before every other method,
 * because the WebView and the listener are set there. The URL comes from init, or from the
 * listener's form when that is empty. load runs when the activity forwards its start intent.
 * loadError is reset when a page starts and set on an error, so the finish callback can tell the
 * listener whether the load succeeded.
 */
package com.app.webwidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.widget.CoreWidget;

import java.io.File;

/**
 * Web view of WebActivity: loads the form's URL and reports to its WebWidgetListener.
 * onKeyDown(KEYCODE_BACK) goes back in the history and returns false when there is none.
 */
public class WebWidget extends CoreWidget {
    private WebView webView;
    private WebWidgetListener listener;
    private String url;
    // 当前这次加载是否出错
    private boolean loadError;

    public WebWidget(Context context) {
        super(context);
    }

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 设置监听、url（为空时取 listener.getForm() 的 url），建立 WebView
    public void init(WebWidgetListener listener, String url, boolean enableJs) {
        this.listener = listener;
        this.url = url;
        webView = new WebView(getContext());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(enableJs);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared for each navigation, so an error on an earlier page does not mark later
                // pages as failed.
                loadError = false;
            }

            // 只对主页面调用（新 API 的默认实现只转主页面的错误）
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Set here so the finish callback for the same load reports isSuccess false.
                loadError = true;
                WebWidget.this.listener.webError(view, true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // isMainFrame is true only when there is no back history. For example, after one
                // link click canGoBack is true, so the second page reports false.
                WebWidget.this.listener.onPageFinish(view, !view.canGoBack(), !loadError);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page title can replace the form title that load showed first.
                WebWidget.this.listener.title(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebWidget.this.listener.onWebViewStatus(newProgress);
            }

            @Override
            public void onCloseWindow(WebView window) {
                WebWidget.this.listener.onFinish();
            }

            // <input type="file">：由页面所在的界面取图，交回路径
            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams params) {
                // Returning true takes over the chooser. WebView expects onReceiveValue to be
                // called, with null for a cancelled pick, before it opens another chooser.
                WebWidget.this.listener.getPicture(new RequestDataCallback<String>() {
                    @Override
                    public void dataCallback(String path) {
                        filePathCallback.onReceiveValue(path == null ? null : new Uri[]{Uri.fromFile(new File(path))});
                    }
                });
                return true;
            }
        });
    }

    /**
     * Must follow init. Pages see the object under this name only after the next load.
     */
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    // 页面的启动 intent：加载表单的页面
    @Override
    public void onIntent(Intent intent) {
        // Loads whenever the activity forwards its start intent.
        load();
    }

    // 加载当前 url（表单带标题时先显示它）
    public void load() {
        WebForm form = listener.getForm();
        if (form != null && !TextUtils.isEmpty(form.getTitle())) {
            listener.title(form.getTitle());
        }
        // A non-empty init url always wins; otherwise the form's URL is used. With neither,
        // nothing loads.
        String u = TextUtils.isEmpty(url) && form != null ? form.getUrl() : url;
        if (!TextUtils.isEmpty(u)) {
            loadUrl(u);
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    // 返回键：能后退时在历史中后退并返回 true
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Other keys are never consumed.
        return false;
    }

    @Override
    public void onDestroy() {
        // The WebView must not be used after destroy.
        webView.destroy();
    }
}
