/*
 * Stand-in for the app's API server (the routes of AppController.post callers): start config, protocol URLs, app
 * status, device-id upload, sign-in with the one-tap token, page template. Form POSTs in, JSON out
 * ({"error":0} = success, else "error_reason"); state in memory, answers computed from the request.
 */
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class AppApi {
    /** When set, /app/start_config answers a server error with this reason. */
    public volatile String startConfigError;
    /** Number of next /app/status requests dropped at the connection (the report did not reach the server). */
    public volatile int failStatus;
    /** Checks a sign-in's (gyuid, token) with the sign-in server that issued it; none set: every sign-in is refused. */
    public volatile BiPredicate<String, String> tokenCheck = (gyuid, token) -> false;
    /** Received app states ("1" foreground, "0" background), in order. */
    public final List<String> statuses = new CopyOnWriteArrayList<>();
    /** Uploaded device ids. */
    public final List<String> imeis = new CopyOnWriteArrayList<>();
    public final List<String> oaids = new CopyOnWriteArrayList<>();
    /** Signed-in users: id -> gyuid. */
    public final Map<String, String> users = new ConcurrentHashMap<>();

    public static AppApi install(StubServer server) {
        AppApi api = new AppApi();
        server.route("/app/start_config", r -> {
            if (api.startConfigError != null) {
                return error(api.startConfigError);
            }
            Map<String, String> f = form(r);
            return json("{\"error\":0,\"x_code\":\"" + f.get("x_code") + "\",\"server_time\":" + System.currentTimeMillis() + "}");
        });
        server.route("/app/protocol_urls", r -> {
            String base = r.getRequestUrl().resolve("/protocol/").toString();
            return json("{\"error\":0,\"protocol_urls\":[{\"name\":\"privacy\",\"url\":\"" + base + "privacy\"},"
                    + "{\"name\":\"user\",\"url\":\"" + base + "user\"}]}");
        });
        server.route("/app/status", r -> {
            if (api.failStatus > 0) {
                api.failStatus--;
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
            }
            String status = form(r).get("status");
            if (!"0".equals(status) && !"1".equals(status)) {
                return error("bad status");
            }
            api.statuses.add(status);
            return json("{\"error\":0}");
        });
        server.route("/device/upload_info", r -> {
            String imei = form(r).getOrDefault("imei", ""), oaid = form(r).getOrDefault("oaid", "");
            if (imei.isEmpty() && oaid.isEmpty()) {
                return error("no id");
            }
            if (!imei.isEmpty()) api.imeis.add(imei);
            if (!oaid.isEmpty()) api.oaids.add(oaid);
            return json("{\"error\":0}");
        });
        server.route("/user/sign_in", r -> {
            Map<String, String> f = form(r);
            String gyuid = f.getOrDefault("gyuid", ""), token = f.getOrDefault("token", "");
            if (!api.tokenCheck.test(gyuid, token)) {
                return error("登录失败");
            }
            String id = "u" + Integer.toHexString(gyuid.hashCode());
            api.users.put(id, gyuid);
            return json("{\"error\":0,\"user\":{\"id\":\"" + id + "\",\"nickname\":\"用户" + id.substring(1, 5) + "\"}}");
        });
        server.route("/user/template", r -> {
            String userId = form(r).get("user_id");
            if (userId == null || userId.isEmpty()) {
                return error("未登录");
            }
            return json("{\"error\":0,\"template\":{\"user_id\":\"" + userId + "\",\"version\":1}}");
        });
        return api;
    }

    /** The fields of a form POST (the recorded body stays readable). */
    public static Map<String, String> form(RecordedRequest r) throws Exception {
        Map<String, String> map = new ConcurrentHashMap<>();
        for (String pair : r.getBody().clone().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new okio.Buffer().writeString(body, StandardCharsets.UTF_8));
    }

    static MockResponse error(String reason) {
        return json("{\"error\":1,\"error_reason\":\"" + reason + "\"}");
    }
}
