package com.geetest.onelogin.utils;

import com.geetest.onepassv2.a.RequestConfig;
import com.geetest.onepassv2.g.HttpRequest;

import org.json.JSONObject;

/**
 * JSON POST to the sign-in server through HttpRequest.
 */
public class HttpClient {
    /** Posts the body with the timeout (ms); returns the answer, "" on any failure. */
    public static String post(String url, JSONObject body, int timeoutMs) {
        RequestConfig requestConfig = new RequestConfig();
        // Each call sets its own timeout; nothing is shared between requests.
        requestConfig.setTimeout(timeoutMs);
        // Sent without extra headers.
        return HttpRequest.sendPostRequest(url, body, null, requestConfig);
    }
}
