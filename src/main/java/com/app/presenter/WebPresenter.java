/*
 * Presenter of the web screen. Its DataCache reads and writes one static map, so values that
 * another part left under a key are visible here.
 */
package com.app.presenter;

import com.app.h.WebViewListener;

/**
 * Presenter of the web screen.
 */
public class WebPresenter extends BasePresenter {
    private final WebViewListener webViewListener;
    private final DataCache dataCache = new DataCache();

    public WebPresenter(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    public DataCache getDataCache() {
        return dataCache;
    }
}
