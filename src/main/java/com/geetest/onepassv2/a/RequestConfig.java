/*
 * Holds the per-call settings for an HttpRequest: a timeout plus client, version, authorization
 * and package identity strings, each written through its own setter.
 */
package com.geetest.onepassv2.a;

/**
 * Settings and headers of one HttpRequest call.
 */
public class RequestConfig {
    /**
     * Starts at 10000 ms, that is 10 s, until setTimeout replaces it; the setter stores any int as
     * given, including zero or negative values.
     */
    private int timeout = 10000;
    private String clientId;
    private String clientType;
    private String version;
    private String authorization;
    private String packageName;
    private String packageSign;

    /** Connect and read timeout in ms. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageSign(String packageSign) {
        this.packageSign = packageSign;
    }
}
