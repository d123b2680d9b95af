/*
 * Tests WebActivity as opened through AppController.goTo with a WebForm, driving its WebView
 * through ShadowWebView: the loaded URL and title, the error view and reload, back navigation, the
 * close button, the JavaScript bridge and the close broadcast. open starts the activity from a
 * plain host activity and rebuilds it from the captured intent, so the form arrives exactly as
 * goTo packed it. The WebView is taken as the first child of the WebWidget.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.base.R;
import com.app.controller.AppController;
import com.app.controller.MessageController;
import com.app.presenter.DataCache;
import com.app.model.form.WebForm;
import com.app.webwidget.WebWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String URL = "http://127.0.0.1/page.html";
    private ActivityController<WebActivity> ctl;
    private WebActivity web;
    private WebView wv;
    private ShadowWebView sw;

    private void open(String title) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppController.getInstance().goTo(from, WebActivity.class, new WebForm(URL, title), false, -1);
        // getNextStartedActivity hands back the intent goTo started from the host; building
        // WebActivity with it runs the full create-to-resume setup.
        ctl = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        web = ctl.get();
        wv = (WebView) ((WebWidget) web.findViewById(R.id.widget_web)).getChildAt(0);
        sw = shadowOf(wv);
    }

    private View view(int id) {
        return web.findViewById(id);
    }

    @Test
    public void opensUrlWithFormTitleThenPageTitle() {
        open("Fee");
        assertEquals(URL, sw.getLastLoadedUrl());
        assertEquals("Fee", web.txtTitle.getText().toString());
        // A title sent by the page replaces the form's title.
        sw.getWebChromeClient().onReceivedTitle(wv, "Page");
        assertEquals("Page", web.txtTitle.getText().toString());
    }

    @Test
    public void loadErrorShowsErrorViewAndRefreshReloads() {
        open(null);
        sw.getWebViewClient().onReceivedError(wv, -2, "host", URL);
        assertEquals(View.VISIBLE, view(R.id.network_error).getVisibility());
        TextView right = (TextView) view(R.id.view_top_right);
        // After a load error, the top-right button shows the refresh label.
        assertEquals("刷新", right.getText().toString());
        view(R.id.btn_network_error).performClick();
        assertEquals(View.GONE, view(R.id.network_error).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.widget_web).getVisibility());
        right.performClick();
        // Two reloads: one from the error view's button and one from the top-right button.
        assertEquals(2, sw.getReloadInvocations());
    }

    @Test
    public void leftButtonGoesBackThenCloses() {
        open(null);
        sw.pushEntryToHistory(URL);
        // Two history entries allow one goBack; after it the shadow has no earlier page, so the
        // second click finishes the activity.
        sw.pushEntryToHistory(URL + "#2");
        view(R.id.view_top_left).performClick();
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(web.isFinishing());
        view(R.id.view_top_left).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void laterPageShowsCloseButtonAndBridgeReadsMeta() {
        open(null);
        View right = view(R.id.view_top_right);
        sw.pushEntryToHistory(URL);
        sw.getWebViewClient().onPageFinished(wv, URL);
        assertEquals(View.GONE, right.getVisibility());
        // Finishing a page injects a javascript: URL that calls getFeeStay on the bridge
        // registered as feeStay.
        assertTrue(sw.getLastLoadedUrl().startsWith("javascript:window.feeStay.getFeeStay("));
        WebActivity.FeeStay feeStay = (WebActivity.FeeStay) sw.getJavascriptInterface("feeStay");
        feeStay.getFeeStay("pay", "9.9");
        assertEquals("pay", feeStay.getAction());
        sw.pushEntryToHistory(URL + "#2");
        sw.getWebViewClient().onPageFinished(wv, URL + "#2");
        // Once a second entry is in history the close button shows, and clicking it finishes the
        // activity instead of going back.
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void closingSendsCloseAndDropsSdkResult() {
        open(null);
        new DataCache().putTempData("sdk_result", "success");
        assertTrue(web.isPaySuccess());
        ctl.pause().stop().destroy();
        // After destroy the stored sdk_result no longer counts as success, and the first broadcast
        // sent carries "close".
        assertFalse(web.isPaySuccess());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("close", sent.getStringExtra(MessageController.EXTRA_VALUE));
    }
}
