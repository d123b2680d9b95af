package com.geetest.onepassv2.g;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Same delegation as the GET verifier, kept as its own class.
 */
final class PostHostnameVerifier implements HostnameVerifier {
    // 类加载时（即被设为默认之前）取得系统的校验器
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return PLATFORM_VERIFIER.verify(s, sslSession);
    }
}
