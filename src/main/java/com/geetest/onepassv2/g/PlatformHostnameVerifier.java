/*
 * Hostname verifier that forwards each check to HttpsURLConnection's default verifier, captured
 * before HttpRequest installs an instance of this class as the new default.
 */
package com.geetest.onepassv2.g;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier {
    // 类加载时（即被设为默认之前）取得系统的校验器
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
