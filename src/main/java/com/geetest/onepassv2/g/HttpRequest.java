/*
 * Sends blocking GET and POST requests over HttpURLConnection and returns the response body as a
 * string. An empty string stands for every failure: a URL that cannot be parsed, an I/O or TLS
 * error, or a non-200 status. Both methods choose an HTTPS or a plain branch from the URL scheme,
 * and the HTTPS branch first installs process-wide default TLS settings built from
 * PlatformTrustManager and PlatformHostnameVerifier. When an Android Network is given and the SDK
 * is Lollipop or newer, the connection is opened through that Network. Otherwise it uses the
 * default route. Timeouts come from RequestConfig, and sendGetRequest also writes its header
 * values into that config.
 */
package com.geetest.onepassv2.g;

import android.net.Network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import com.geetest.onelogin.utils.Logger;
import com.geetest.onepassv2.a.RequestConfig;

/**
 * Holds only static helpers and no fields of its own. The state it touches is the
 * HttpsURLConnection defaults, which each HTTPS call overwrites.
 */
public class HttpRequest {

    /**
     * 发送get请求
     *
     * @param url
     * @param token
     * @param clientId
     * @param network
     * @param pkgName
     * @param pkgSign
     * @param requestConfig
     * @return 响应内容，失败时为空串
     */
    public static String sendGetRequest(String url, String token, String clientId, Network network, String pkgName, String pkgSign, final RequestConfig requestConfig) {
        // The body is returned only for HTTP 200, and any other status or exception yields "". The
        // caller's RequestConfig is changed as a side effect, so a config shared between calls
        // keeps the client id, token and package values of the last call.
        Logger.info("当前请求" + url + "开始请求");
        Logger.info("设置的超时时间为:" + requestConfig.getTimeout());
        // 设置新的参数
        requestConfig.setClientId(clientId);
        // These two literals are the same client type and version sent as headers further down.
        requestConfig.setClientType("30100");
        requestConfig.setVersion("v1.5");
        requestConfig.setAuthorization(token);
        requestConfig.setPackageName(pkgName);
        requestConfig.setPackageSign(pkgSign);

        // toUrl returns null for a string it cannot parse. getProtocol then throws a
        // NullPointerException, which the outermost catch turns into "".
        URL serverUrl = toUrl(url);
        try {
            boolean isHttps = "https".equals(serverUrl.getProtocol().toLowerCase());
            if (isHttps) {
                HttpsURLConnection connection = null;
                try {
                    final StringBuffer sb = new StringBuffer();

                    SSLContext sc = SSLContext.getInstance("TLS");
                    // This TLS context has a single trust manager, and it delegates to the
                    // platform's default X509 manager, so server chains are checked against the
                    // system trust store.
                    sc.init(null, new TrustManager[]{new PlatformTrustManager()}, null);

                    // These setters change JVM-wide defaults, so every HttpsURLConnection created
                    // afterwards in the process uses this factory and verifier, not just this one.
                    // They must run before openConnection, because a connection takes the defaults
                    // that are current when it is created.
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                    HttpsURLConnection.setDefaultHostnameVerifier(new PlatformHostnameVerifier());
                    // This connection is always opened, but it is only used when a Network is
                    // given on a device older than Lollipop. Network.openConnection is not
                    // available there, so the request falls back to the default route.
                    final HttpsURLConnection defaultConnection = (HttpsURLConnection) serverUrl.openConnection();
                    if (network != null) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            // Routes this request over the given Network instead of the system
                            // default.
                            connection = (HttpsURLConnection) network.openConnection(serverUrl);
                        } else {
                            connection = defaultConnection;
                        }
                    } else {
                        connection = (HttpsURLConnection) serverUrl.openConnection();
                    }
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    // 设置请求方式为get
                    connection.setRequestMethod("GET");
                    // 设置超时时间
                    connection.setConnectTimeout(requestConfig.getTimeout());
                    connection.setReadTimeout(requestConfig.getTimeout());
                    // The six values stored in requestConfig above are also sent as request
                    // headers. The plain-HTTP branch sends only the first four.
                    connection.setRequestProperty("client_id", clientId);
                    connection.setRequestProperty("client_type", "30100");
                    connection.setRequestProperty("version", "v1.5");
                    connection.setRequestProperty("Authorization", token);
                    connection.setRequestProperty("packname", pkgName);
                    connection.setRequestProperty("packsign", pkgSign);
                    // 连接远程地址
                    connection.connect();
                    // The body is read in 1 KB chunks until read returns -1 at the end of the
                    // stream.
                    byte[] data = new byte[1024];
                    int len;
                    // 获取请求的数据
                    InputStream is = connection.getInputStream();
                    // The bytes are decoded once at the end, so a character split across reads
                    // stays whole.
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    while ((len = is.read(data)) != -1) {
                        bo.write(data, 0, len);
                    }
                    sb.append(new String(bo.toByteArray(), "UTF-8"));
                    // 关闭输入流
                    is.close();
                    //根据ResponseCode判断连接是否成功
                    int responseCode = connection.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        Logger.error("url:" + url + ",responseCode:" + responseCode);
                        return "";
                    }
                    return sb.toString();
                } catch (Exception e) {
                    Logger.error("url:" + url + ",error:" + e.toString());
                    return "";
                } finally {
                    // disconnect runs on every exit from the try, including the early return for a
                    // non-200 status.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } else {
                // The plain-HTTP GET follows the same flow without the TLS setup.
                HttpURLConnection connection = null;
                try {
                    final StringBuffer sb = new StringBuffer();
                    // Only defaultConnection receives the flag and method calls below. A
                    // connection obtained from Network.openConnection keeps HttpURLConnection's
                    // defaults, whose request method is GET.
                    final HttpURLConnection defaultConnection = (HttpURLConnection) serverUrl.openConnection();
                    // 设置应用程序要从网络连接读取数据
                    defaultConnection.setDoInput(true);
                    // 设置应用程序要向网络连接写数据
                    defaultConnection.setDoOutput(false);
                    // 设置请求方式为get
                    defaultConnection.setRequestMethod("GET");
                    if (network != null) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            connection = (HttpURLConnection) network.openConnection(serverUrl);
                        } else {
                            connection = defaultConnection;
                        }
                    } else {
                        connection = (HttpURLConnection) serverUrl.openConnection();
                    }
                    // 设置超时时间
                    connection.setConnectTimeout(requestConfig.getTimeout());
                    connection.setReadTimeout(requestConfig.getTimeout());
                    // Only four headers are sent here. packname and packsign are stored in
                    // requestConfig but are not sent over plain HTTP.
                    connection.setRequestProperty("client_id", clientId);
                    connection.setRequestProperty("client_type", "30100");
                    connection.setRequestProperty("version", "v1.5");
                    connection.setRequestProperty("Authorization", token);
                    // 连接远程地址
                    connection.connect();
                    byte[] data = new byte[1024];
                    int len;
                    // 获取请求的数据
                    InputStream is = connection.getInputStream();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    while ((len = is.read(data)) != -1) {
                        bo.write(data, 0, len);
                    }
                    sb.append(new String(bo.toByteArray(), "UTF-8"));
                    // 关闭输入流
                    is.close();
                    //根据ResponseCode判断连接是否成功
                    int responseCode = connection.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        Logger.error("url:" + url + ",responseCode:" + responseCode);
                        return "";
                    }
                    return sb.toString();
                } catch (Exception e) {
                    Logger.error("url:" + url + ",error:" + e.toString());
                    return "";
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        } catch (Exception e) {
            // This is reached when serverUrl is null from toUrl. Once a branch is chosen, its own
            // catch handles the errors.
            Logger.error("error:" + e.toString());
            return "";
        }
    }

    /**
     * Drains the stream into memory in 1 KB chunks, closes it, and decodes the bytes with the
     * platform default charset. sendGetRequest, by contrast, names UTF-8.
     */
    private static String readStream(InputStream in) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        byte[] bytes = new byte[1024];
        try {
            while ((i = in.read(bytes)) != -1) {
                bo.write(bytes, 0, i);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A body cut off while reading is a failed request.
            return "";
        }
        return new String(bo.toByteArray());
    }

    /**
     * Turns a malformed, null or unknown-protocol string into a logged null instead of an
     * exception. The callers meet that null at getProtocol, where it throws into their outermost
     * catch.
     */
    private static URL toUrl(final String url) {
        try {
            return new URL(url);
        } catch (final Exception e) {
            Logger.error("获取请求" + url + "失败:" + e.toString());
            return null;
        }
    }

    /**
     * post请求
     *
     * @param url      请求地址
     * @param jsonBody 需要传输的json对象
     * @param network  开启了网络的
     * @return json字符串
     */
    public static String sendPostRequest(String url, JSONObject jsonBody, Network network, final RequestConfig requestConfig) {
        // The POST flow connects, writes the JSON body, reads the status, follows at most one 302,
        // and then returns the body only for 200. Unlike sendGetRequest, it sends no custom
        // headers and only reads the timeout from requestConfig.
        Logger.info("当前请求" + url + "开始请求");
        Logger.info("设置的超时时间为:" + requestConfig.getTimeout());

        URL serverUrl = toUrl(url);
        try {
            boolean isHttps = "https".equals(serverUrl.getProtocol().toLowerCase());
            if (isHttps) {
                HttpsURLConnection connection = null;
                try {
                    // Installs the same process-wide TLS defaults as sendGetRequest, before the
                    // connection is opened.
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, new TrustManager[]{new PlatformTrustManager()}, null);

                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                    HttpsURLConnection.setDefaultHostnameVerifier(new PlatformHostnameVerifier());
                    final HttpsURLConnection defaultConnection = (HttpsURLConnection) serverUrl.openConnection();
                    if (network != null) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            connection = (HttpsURLConnection) network.openConnection(serverUrl);
                        } else {
                            connection = defaultConnection;
                        }
                    } else {
                        connection = (HttpsURLConnection) serverUrl.openConnection();
                    }
                    // 设置超时时间
                    connection.setConnectTimeout(requestConfig.getTimeout());
                    connection.setReadTimeout(requestConfig.getTimeout());
                    // 设置应用程序要从网络连接读取数据
                    connection.setDoInput(true);
                    // 设置应用程序要向网络连接写数据
                    connection.setDoOutput(true);
                    // 设置请求方式为post
                    connection.setRequestMethod("POST");
                    // Turns off the response cache for this connection, so the result always comes
                    // from the server.
                    connection.setUseCaches(false);

                    // The body is written after connect, and getResponseCode below completes the
                    // exchange and reads the status.
                    connection.connect();

                    // A null jsonBody sends a POST with no body. getBytes uses the platform
                    // default charset, and no Content-Type header is set.
                    if (jsonBody != null) {
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write(jsonBody.toString().getBytes());
                        outputStream.flush();
                        outputStream.close();
                    }
                    int responseCode = connection.getResponseCode();
                    // Only a 302 triggers a second request, and other 3xx codes fall through to
                    // the non-200 path. Location must be an absolute URL, because a relative value
                    // makes new URL throw into the catch.
                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        if (network != null) {
                            // With a Network on a device older than Lollipop, no redirect is
                            // followed, so the 302 is logged and "" is returned.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                String address = connection.getHeaderField("Location");
                                serverUrl = new URL(address);
                                // The first connection is closed here; finally closes the redirected one.
                                connection.disconnect();
                                // If Location points to plain http, this cast to
                                // HttpsURLConnection throws and the call returns "". The new
                                // connection gets only the two timeouts: it keeps the default
                                // method and the JSON body is not sent again.
                                connection = (HttpsURLConnection) network.openConnection(serverUrl);
                                connection.setConnectTimeout(requestConfig.getTimeout());
                                connection.setReadTimeout(requestConfig.getTimeout());
                                // This call performs the follow-up request, and there is only one
                                // hop. A target that answers 200 has its body returned, while a
                                // target that answers 302 again ends on the error path with that
                                // code.
                                responseCode = connection.getResponseCode();
                            }
                        } else {
                            String address = connection.getHeaderField("Location");
                            serverUrl = new URL(address);
                            connection.disconnect();
                            connection = (HttpsURLConnection) serverUrl.openConnection();
                            connection.setConnectTimeout(requestConfig.getTimeout());
                            connection.setReadTimeout(requestConfig.getTimeout());
                            responseCode = connection.getResponseCode();
                        }
                    }
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return readStream(connection.getInputStream());
                    }
                    // The logged url is the original argument, even after a redirect.
                    Logger.error("url:" + url + ",responseCode:" + responseCode);
                    return "";
                } catch (Exception e) {
                    Logger.error("url:" + url + ",error:" + e.toString());
                    return "";
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } else {
                // The plain-HTTP POST follows the HTTPS flow without the TLS defaults.
                HttpURLConnection connection = null;
                try {
                    final HttpURLConnection defaultConnection = (HttpURLConnection) serverUrl.openConnection();
                    if (network != null) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            connection = (HttpURLConnection) network.openConnection(serverUrl);
                        } else {
                            connection = defaultConnection;
                        }
                    } else {
                        connection = (HttpURLConnection) serverUrl.openConnection();
                    }
                    // 设置超时时间
                    connection.setConnectTimeout(requestConfig.getTimeout());
                    connection.setReadTimeout(requestConfig.getTimeout());
                    // 设置应用程序要从网络连接读取数据
                    connection.setDoInput(true);
                    // 设置应用程序要向网络连接写数据
                    connection.setDoOutput(true);
                    // 设置请求方式为post
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.connect();
                    if (jsonBody != null) {
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write(jsonBody.toString().getBytes());
                        outputStream.flush();
                        outputStream.close();
                    }
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        if (network != null) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                String address = connection.getHeaderField("Location");
                                serverUrl = new URL(address);
                                connection.disconnect();
                                connection = (HttpURLConnection) network.openConnection(serverUrl);
                                connection.setConnectTimeout(requestConfig.getTimeout());
                                connection.setReadTimeout(requestConfig.getTimeout());
                                responseCode = connection.getResponseCode();
                            }
                        } else {
                            String address = connection.getHeaderField("Location");
                            serverUrl = new URL(address);
                            connection.disconnect();
                            // If Location points to https, the connection is an
                            // HttpsURLConnection, which this cast accepts. It then uses whatever
                            // HttpsURLConnection defaults are installed at that moment.
                            connection = (HttpURLConnection) serverUrl.openConnection();
                            connection.setConnectTimeout(requestConfig.getTimeout());
                            connection.setReadTimeout(requestConfig.getTimeout());
                            responseCode = connection.getResponseCode();
                        }
                    }
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return readStream(connection.getInputStream());
                    }
                    Logger.error("url:" + url + ",responseCode:" + responseCode);
                    return "";
                } catch (Exception e) {
                    Logger.error("url:" + url + ",error:" + e.toString());
                    return "";
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        } catch (Exception e) {
            // Reached when the URL could not be parsed; the branch catches handle all later
            // failures.
            Logger.error("preGateWay error:" + e.toString());
            return "";
        }
    }

    /**
     * 委托系统默认的证书校验
     */
    private static class PlatformTrustManager implements X509TrustManager {
        /**
         * The platform's default X509 trust manager, built from the system key store because init
         * is given a null KeyStore.
         */
        private final X509TrustManager platformManager;

        /**
         * A new instance is built for each HTTPS request. If the default algorithm is unavailable,
         * the GeneralSecurityException goes to the request method's catch, which returns "".
         */
        PlatformTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Takes the first trust manager the factory returns and casts it to X509TrustManager.
            platformManager = (X509TrustManager) factory.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            platformManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Server chain validation is exactly the platform's own. A CertificateException from
            // it fails the handshake, and the request returns "".
            platformManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformManager.getAcceptedIssuers();
        }
    }
}
