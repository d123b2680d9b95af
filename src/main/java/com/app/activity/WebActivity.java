/*
 * Hosts a web page in a WebWidget and exposes a FeeStay object to the page's JavaScript. When
 * loading fails, it swaps the page for an error view with a refresh button. Widget callbacks set
 * the title and toggle the right-hand title button. After every page finish, a script passes the
 * action and content of the "meet" meta tag back into FeeStay. The presenter is created lazily in
 * getPresenter, and onDestroy sends a close message and reads sdk_result again.
 */
package com.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import com.app.base.R;
import com.app.controller.MessageController;
import com.app.h.WebViewListener;
import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.o.TitleClickListener;
import com.app.presenter.WebPresenter;
import com.app.util.MLog;
import com.app.webwidget.WebWidget;
import com.app.webwidget.WebWidgetListener;
import com.app.widget.CoreWidget;

public class WebActivity extends BaseActivity implements WebViewListener, WebWidgetListener{

    private WebWidget webWidget = null;
    private View netErrorView = null;
    private Button btnRefresh = null;
    private WebPresenter presenter;
    /**
     * Used both to register the bridge and to build the injected script, so a subclass that
     * changes it keeps the two in step.
     */
    protected String jsCustomObjectName = "feeStay";
    private FeeStay feeStay;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "WebActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // enableSlowWholeDocumentDraw only works if it is called before any WebView exists, so it
        // must come before setContentView inflates the layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_web);
        super.onCreateContent(savedInstanceState);
        netErrorView = findViewById(R.id.network_error);
        btnRefresh = findViewById(R.id.btn_network_error);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        webWidget = findViewById(R.id.widget_web);
        webWidget.init(this, "", true);
        // Reuses an existing FeeStay if one is already set, so repeated widget creation registers
        // the same object.
        if(feeStay==null){
            feeStay=new FeeStay();
        }
        webWidget.addJavascriptInterface(feeStay,jsCustomObjectName);
        return webWidget;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        webWidget.load();
    }

    @Override
    protected void addViewAction() {
        btnRefresh.setOnClickListener(onClickListener);
        setLeftPic(R.mipmap.icon_back_black, onClickListener);
        txtTitle.setOnClickListener(new TitleClickListener());
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_network_error) {
                refresh();
            }else if(v.getId() == R.id.view_top_left){
                // The top-left button acts as a back key: the widget gets the event first, and the
                // activity finishes only when the widget returns false.
                if(!webWidget.onKeyDown(KeyEvent.KEYCODE_BACK,null)){
                    finish();
                }
            }
        }
    };

    private void openWithBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Reverses the view swap done in webError, then reloads the current page.
     */
    private void refresh() {
        netErrorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
        webWidget.reload();
    }

    @Override
    public WebForm getForm() {
        return getParam();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void webError(WebView webView, boolean forMainFrame) {
        // 隐藏webview
        netErrorView.setVisibility(View.VISIBLE);
        webWidget.setVisibility(View.GONE);
        // 显示刷新按钮,提示用户点击重试
        showRightRefresh(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        MLog.i("webdev", "webError canGoBack " + webView.canGoBack());
    }

    @Override
    public void title(String title) {
        MLog.i("devlog", "标题:" + title);
        setTitle(title);
    }

    @Override
    public void onWebViewStatus(int status) {
        MLog.i("webdev", "onWebViewStatus:"+status);
    }

    @Override
    public void onPageFinish(WebView view, boolean isMainFrame, boolean isSuccess) {
        MLog.i("webdev", "onPageFinish canGoBack " + view.canGoBack());
        // A successful main frame hides the right button, and a successful sub-frame shows a close
        // button instead; a failed load leaves the button unchanged.
        if (isMainFrame&&isSuccess) {
            hiddenRight();
        } else if (isSuccess&&!isMainFrame) {
            setRightPic(R.mipmap.close_icon_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Runs after every finish, failed loads included. If the page has no meta tag named
        // "meet", querySelector returns null, the script throws in the page, and getFeeStay is not
        // called.
        webWidget.loadUrl("javascript:window." + jsCustomObjectName + ".getFeeStay(document.querySelector('meta[name=\"meet\"]').getAttribute('action'),document.querySelector('meta[name=\"meet\"]').getAttribute('content'));");
    }

    /**
     * True only when the cached "sdk_result" entry equals "success"; the value is cast to String.
     */
    public boolean isPaySuccess() {
        return TextUtils.equals((String) presenter.getDataCache().getTempData(
                "sdk_result", false), "success");
    }

    @Override
    public void getPicture(RequestDataCallback<String> callback) {
    }

    public class  FeeStay{

        /**
         * Written from the JavaScript bridge, whose calls arrive on a WebView background thread
         * rather than the UI thread.
         */
        private String action ;

        private String content ;

        /**
         * Only this annotated method can be called from the page; the getters and setters are
         * reachable from Java only.
         */
        @JavascriptInterface
        public void getFeeStay(String action ,String content){
            this.action=action;
            this.content=content;
            MLog.i("devlog", "getAction:"+this.action+"--getContent:"+this.content);
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        feeStay=null;
        MessageController.getInstance().sendMessage("", "close");
        // Reads sdk_result once more with the flag set to true and discards the result.
        presenter.getDataCache().getTempData("sdk_result",true);
    }

    @Override
    public WebPresenter getPresenter() {
        // Created on first use, so any caller that goes through getPresenter gets the same
        // instance.
        if(presenter==null){
            presenter=new WebPresenter(this);
        }
        return presenter;
    }
}
