/*
 * Stand-in for the GY sign-in server (com.g.bratanix.request.RequestManager and com.bratanix.cta.Reporter): gives a
 * device its gyuid and the app's operator config, exchanges a one-login accessToken (checked with the one-login
 * sign-in stand-in, SignInRoutes) for the app's login token, and records the event reports. State in memory; answers
 * computed from what the client sent.
 */
package stub;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public class GyServer {
    /** Login token lifetime in ms. */
    static final long TOKEN_LIFETIME = 7L * 24 * 3600 * 1000;

    /** gyuid -> package of the app that registered it. */
    final Map<String, String> devices = new ConcurrentHashMap<>();
    /** package -> the app's operator config, made on the app's first request. */
    final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    /** login token -> {gyuid, phone}. */
    final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    /** Every event report received. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    final SignInRoutes signIn;

    GyServer(SignInRoutes signIn) {
        this.signIn = signIn;
    }

    /** Adds the routes /gy/request and /gy/report to the server; accessTokens are checked with signIn. */
    public static GyServer install(StubServer server, SignInRoutes signIn) {
        final GyServer gy = new GyServer(signIn);
        server.route("/gy/request", gy::request);
        server.route("/gy/report", request -> {
            gy.reports.add(new JSONObject(request.getBody().readUtf8()));
            return json(new JSONObject().put("errno", 0));
        });
        return gy;
    }

    /** The phone of a login token this server gave that gyuid, or null. */
    public String phoneOf(String gyuid, String token) {
        String[] entry = tokens.get(token);
        return entry != null && entry[0].equals(gyuid) ? entry[1] : null;
    }

    /** The line that a CU or CT access code names when an app's operator secret from this server signed it, or null. */
    public String phoneOfAccessCode(String code, String operator) {
        String key = operator.toLowerCase();
        for (JSONObject config : configs.values()) {
            String line = SignInRoutes.line(code, config.optString(key + "AppSecret"), config.optString(key + "AppId"), operator);
            if (line != null) {
                return line;
            }
        }
        return null;
    }

    MockResponse request(RecordedRequest request) throws Exception {
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        String pkg = body.optString("package");
        if (pkg.isEmpty()) {
            return failure("-50102", "no package");
        }
        String gyuid = body.optString("gyuid");
        if (!pkg.equals(devices.get(gyuid))) {
            gyuid = UUID.randomUUID().toString().replace("-", "");
            devices.put(gyuid, pkg);
        }
        JSONObject answer = new JSONObject().put("errno", 0).put("gyuid", gyuid);
        switch (body.optInt("type")) {
            case 1:
                return json(answer.put("data", configs.computeIfAbsent(pkg, GyServer::newConfig)));
            case 4: {
                JSONObject data = body.optJSONObject("data");
                String phone = data == null ? null : signIn.phoneOf(data.optString("processId"), data.optString("accessToken"));
                if (phone == null) {
                    return failure("-50102", "accessToken not valid");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, new String[] {gyuid, phone});
                return json(answer.put("data", new JSONObject().put("token", token)
                        .put("expiredTime", System.currentTimeMillis() + TOKEN_LIFETIME)));
            }
            default:
                return failure("-50102", "unknown type " + body.optInt("type"));
        }
    }

    /** Operator credentials for one app: fresh random ids and secrets. */
    static JSONObject newConfig(String pkg) {
        JSONObject config = new JSONObject();
        try {
            for (String key : new String[] {"oneLoginAppId", "onePassAppId", "cuAppId", "cuAppSecret", "ctAppId", "ctAppSecret"}) {
                config.put(key, UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            }
        } catch (Exception ignored) {
        }
        return config;
    }

    static MockResponse failure(String errorCode, String errorData) throws Exception {
        return json(new JSONObject().put("errno", -1).put("errorCode", errorCode)
                .put("metadata", new JSONObject().put("error_data", errorData)));
    }

    static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
