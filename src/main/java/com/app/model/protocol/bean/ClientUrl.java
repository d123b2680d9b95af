package com.app.model.protocol.bean;

import android.net.Uri;

/**
 * A client URL whose query parameters can be read.
 */
public class ClientUrl {
    private final String url;

    public ClientUrl(String url) {
        this.url = url;
    }

    // 查询参数的值，没有时为 null
    public String getQuery(String name) {
        // Parses the URL on every call. A repeated parameter yields its first value.
        return Uri.parse(url).getQueryParameter(name);
    }
}
