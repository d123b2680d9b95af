/*
 * Stand-in for the one-tap sign-in servers (OneLogin and OnePass) that com.geetest.onelogin / onepassv2 call: hands
 * out process ids and per-app operator credentials, checks the operator codes and tokens signed with those
 * credentials (HMAC-SHA256, "payload.signature", see the operator stand-ins), decrypts the risk info with the
 * session's origin key, and keeps reports in memory. Routes under /onelogin and /onepass, added to a StubServer.
 */
package stub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class SignInRoutes {
    /** One pre-token: {app id, operator, origin key or phone}. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    /** Operator credentials per "appId/operator": {operator app id, operator app key}. */
    private final Map<String, String[]> credentials = new ConcurrentHashMap<>();
    /** OnePass tokens -> phone. */
    private final Map<String, String> onePassTokens = new ConcurrentHashMap<>();
    /** Bodies of clientreport_onelogin, in order. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** Decrypted risk info of token_record, in order. */
    public final List<JSONObject> riskInfos = new CopyOnWriteArrayList<>();

    /** Adds the routes to the server; the SDKs' base URLs are baseUrl() + "/onelogin" and + "/onepass". */
    public static SignInRoutes install(StubServer server) {
        SignInRoutes routes = new SignInRoutes();
        server.route("/onelogin/pre_token", routes::oneLoginPreToken);
        server.route("/onelogin/clientreport_onelogin", routes::clientReport);
        server.route("/onelogin/token_record", routes::tokenRecord);
        server.route("/onelogin/check_phone", routes::checkPhone);
        server.route("/onepass/pre_token", routes::onePassPreToken);
        server.route("/onepass/check_gateway", routes::checkGateway);
        return routes;
    }

    /**
     * POST /onelogin/pre_token {app_id, operator, origin} -> {status 200, process_id, operator_app_id,
     * operator_app_key}; {status 400, errorCode, msg} without an app id or for another operator.
     */
    public MockResponse oneLoginPreToken(RecordedRequest request) throws Exception {
        JSONObject body = body(request);
        return preToken(body, body.optString("origin"));
    }

    /** POST /onepass/pre_token {app_id, operator, phone}: as oneLoginPreToken, the session keeps the phone. */
    public MockResponse onePassPreToken(RecordedRequest request) throws Exception {
        JSONObject body = body(request);
        return preToken(body, body.optString("phone"));
    }

    private MockResponse preToken(JSONObject body, String sessionValue) throws Exception {
        String appId = body.optString("app_id");
        String operator = body.optString("operator");
        if (appId.isEmpty() || !(operator.equals("CM") || operator.equals("CU") || operator.equals("CT"))) {
            return answer(error(400, "-50102", "app_id and operator CM/CU/CT needed"));
        }
        String[] credential = credentials.computeIfAbsent(appId + "/" + operator,
                k -> new String[]{operator.toLowerCase() + "-" + appId, randomHex()});
        String processId = randomHex();
        sessions.put(processId, new String[]{appId, operator, sessionValue});
        return answer(new JSONObject().put("status", 200).put("process_id", processId)
                .put("operator_app_id", credential[0]).put("operator_app_key", credential[1]));
    }

    /** POST /onelogin/clientreport_onelogin {process_id, code, metadata, ...} -> {status 200}; kept in reports. */
    public MockResponse clientReport(RecordedRequest request) throws Exception {
        reports.add(body(request));
        return answer(new JSONObject().put("status", 200));
    }

    /**
     * POST /onelogin/token_record {process_id, app_id, opsalt} -> {status 200} once the risk info decrypts with the
     * session's origin key (kept in riskInfos); {status 400, ...} for an unknown process id.
     */
    public MockResponse tokenRecord(RecordedRequest request) throws Exception {
        JSONObject body = body(request);
        String[] session = sessions.get(body.optString("process_id"));
        if (session == null) {
            return answer(error(400, "-50102", "unknown process_id"));
        }
        byte[] sealed = Base64.getDecoder().decode(body.optString("opsalt"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(session[2].getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(sealed, 0, 16));
        riskInfos.add(new JSONObject(new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8)));
        return answer(new JSONObject().put("status", 200));
    }

    /** POST /onelogin/check_phone {process_id, token} -> {status 200, result: phone}; {status 400, ...} if not valid. */
    public MockResponse checkPhone(RecordedRequest request) throws Exception {
        JSONObject body = body(request);
        String phone = phoneOf(body.optString("process_id"), body.optString("token"));
        return answer(phone == null ? error(400, "-50102", "token not valid")
                : new JSONObject().put("status", 200).put("result", phone));
    }

    /**
     * POST /onepass/check_gateway {process_id, phone, operator, code} -> {status 200, process_id, token} when the
     * operator's code is signed with the session's credentials and names that phone; {status 500, errorCode, msg}
     * otherwise (-40400 code not valid, -40401 another number).
     */
    public MockResponse checkGateway(RecordedRequest request) throws Exception {
        JSONObject body = body(request);
        String processId = body.optString("process_id");
        String[] session = sessions.get(processId);
        String line = session == null ? null : verify(body.optString("code"), session[0], session[1]);
        if (line == null) {
            return answer(error(500, "-40400", "operator code not valid"));
        }
        if (!line.equals(session[2])) {
            return answer(error(500, "-40401", "the number is not the SIM's"));
        }
        String token = randomHex();
        onePassTokens.put(token, line);
        return answer(new JSONObject().put("status", 200).put("process_id", processId).put("token", token));
    }

    /** The phone of a OneLogin session's operator token, or null when the token is not valid for it. */
    public String phoneOf(String processId, String token) {
        String[] session = sessions.get(processId);
        return session == null ? null : verify(token, session[0], session[1]);
    }

    /** The phone that a OnePass token was given for, or null. */
    public String phoneOfOnePassToken(String token) {
        return onePassTokens.get(token);
    }

    /** The line of a signed operator code of the app's credentials, or null (bad signature, other app, expired). */
    String verify(String code, String appId, String operator) {
        String[] credential = credentials.get(appId + "/" + operator);
        return credential == null ? null : line(code, credential[1], credential[0], operator);
    }

    /** The line of a code signed with the secret for that operator app id, or null (bad signature, other app, expired). */
    static String line(String code, String secret, String operatorAppId, String operator) {
        int dot = code == null ? -1 : code.indexOf('.');
        if (dot < 0) {
            return null;
        }
        try {
            String payload = code.substring(0, dot);
            String sig = stub.sdk.OperatorCode.hmacHex(secret, payload);
            if (!MessageDigest.isEqual(sig.getBytes(StandardCharsets.UTF_8),
                    code.substring(dot + 1).getBytes(StandardCharsets.UTF_8))) {
                return null;
            }
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
            if (!operatorAppId.equals(claims.optString("app_id")) || !operator.equals(claims.optString("operator"))
                    || claims.optLong("exp") < System.currentTimeMillis()) {
                return null;
            }
            return claims.optString("phone");
        } catch (Exception e) {
            return null;
        }
    }

    static JSONObject body(RecordedRequest request) throws Exception {
        return new JSONObject(request.getBody().readUtf8());
    }

    static JSONObject error(int status, String code, String msg) throws Exception {
        return new JSONObject().put("status", status).put("errorCode", code).put("msg", msg);
    }

    static MockResponse answer(JSONObject json) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
    }

    static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
