package com.app.h;

import com.app.model.form.WebForm;

/**
 * The web screen as its presenter sees it.
 */
public interface WebViewListener {
    // 页面参数（url 等）
    WebForm getForm();
}
