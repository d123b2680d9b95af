package com.g.bratanix.request;

import com.bratanix.cta.ELoginCallback;
import com.bratanix.cta.OperatorConfig;
import com.g.bratanix.GYResponse;
import com.g.bratanix.GyCallBack;
import com.g.bratanix.base.AppContext;
import com.g.bratanix.util.GyLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Talks to the GY sign-in server (base URL: a setting, see setServerUrl): the app's config and the
 * device's gyuid (type 1), the login token exchange (type 4) and the event reports. Requests run on
 * one background thread, in order.
 */
public class RequestManager {
    /** Request type: the app's operator config and the device's gyuid. */
    public static final int TYPE_CONFIG = 1;
    /** Request type: exchanges the one-login accessToken and processId for the app's login token. */
    public static final int TYPE_LOGIN = 4;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One thread runs config loads, requests and reports strictly in submission order; a slow
     * request delays everything queued behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Connect and read each time out after 10 s, so an unreachable server holds the queue for
     * about 10 s per request.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private volatile String serverUrl;
    private volatile String channel;
    private volatile String gyuid;
    private volatile boolean configured;

    private static final class Holder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    public static RequestManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The sign-in server's base URL, e.g. http://127.0.0.1:4711.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        // Another server: its config is asked for again.
        configured = false;
    }

    /**
     * The app's channel, sent with every request.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The id the sign-in server gave this device, null before the first config answer.
     */
    public String getGyuid() {
        return gyuid;
    }

    /**
     * Makes sure the config is loaded: the first call asks the server (type 1) and fills
     * OperatorConfig and the gyuid; then the callback gets onSuccess with the config, or onFailed
     * with the failure JSON.
     */
    public void init(final GyCallBack callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the executor thread, so a second init queued behind the first sees
                // configured already set and answers without a request.
                if (configured) {
                    // The cached path answers "{}", not the config JSON it loaded before.
                    callback.onSuccess(new GYResponse(true, 0, gyuid, "{}"));
                    return;
                }
                JSONObject answer = post(TYPE_CONFIG, new JSONObject());
                // Any answer without errno 0, including post's own failure with errno -1, counts
                // as failed; configured stays false so the next init asks again.
                if (answer.optInt("errno", -1) == 0) {
                    OperatorConfig.update(answer.optJSONObject("data"));
                    configured = true;
                    // gyuid is read after post, so it already holds the value from this answer.
                    callback.onSuccess(new GYResponse(true, 0, gyuid, answer.toString()));
                } else {
                    // post's failure puts errorCode as the string "-50100"; optInt converts it to
                    // -50100. 30004 is used only when errorCode is missing or not a number.
                    callback.onFailed(new GYResponse(false, answer.optInt("errorCode", 30004), gyuid, answer.toString()));
                }
            }
        });
    }

    /**
     * Sends one request of the given type with its data; the server's answer goes to the callback
     * as msg: onSuccess when its errno is 0, onError under its errorCode otherwise.
     */
    public void request(final int type, final JSONObject data, final ELoginCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = post(type, data);
                if (answer.optInt("errno", -1) == 0) {
                    callback.onSuccess(new GYResponse(true, 0, gyuid, answer.toString()));
                } else {
                    callback.onError(answer.optInt("errorCode", 30004), answer.toString());
                }
            }
        });
    }

    /**
     * Sends one event report; the answer is not waited for.
     */
    public void report(final JSONObject event) {
        // Without a server URL the report is dropped rather than queued.
        if (serverUrl == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The answer is ignored; a failure is only logged by send.
                send("/gy/report", event);
            }
        });
    }

    /**
     * POSTs {"type", "gyuid", "channel", "package", "data"} to /gy/request; a failure answers
     * {"errno":-1, "errorCode", "metadata":{"error_data"}}.
     */
    private JSONObject post(int type, JSONObject data) {
        try {
            JSONObject body = new JSONObject();
            body.put("type", type);
            // org.json drops a key whose value is null, so the first request, before any gyuid,
            // goes without one; the same holds for an unset channel.
            body.put("gyuid", gyuid);
            body.put("channel", channel);
            // Needs AppContext set; before GYManager.init this throws and the request answers the
            // -50100 failure.
            body.put("package", AppContext.get().getPackageName());
            body.put("data", data);
            // A body that is not a JSON object, including send's error answer, throws here and
            // turns into the failure below.
            JSONObject answer = new JSONObject(send("/gy/request", body));
            // Any answer that carries a gyuid replaces the stored one, failed answers too.
            if (answer.has("gyuid")) {
                gyuid = answer.getString("gyuid");
            }
            return answer;
        } catch (Throwable throwable) {
            GyLog.log("request " + type + ":" + throwable);
            return failure("-50100", "服务接口异常");
        }
    }

    private String send(String path, JSONObject body) {
        try {
            Request request = new Request.Builder()
                    .url(serverUrl + path)
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                // The HTTP status is not checked: an error page's body is returned as is and then
                // fails to parse in post.
                return response.body().string();
            }
        } catch (Throwable throwable) {
            GyLog.log(path + ":" + throwable);
            // Never throws; a failure is logged and answers a body that is not JSON.
            return "";
        }
    }

    /**
     * errorCode is put as a string; put with these fixed non-null values does not throw, so the
     * catch only covers the checked JSONException.
     */
    private static JSONObject failure(String errorCode, String errorData) {
        JSONObject failure = new JSONObject();
        try {
            failure.put("errno", -1);
            failure.put("errorCode", errorCode);
            JSONObject metadata = new JSONObject();
            metadata.put("error_data", errorData);
            failure.put("metadata", metadata);
        } catch (Throwable ignored) {
        }
        return failure;
    }
}
