/*
 * Stand-in for the China Unicom login SDK (com.unicom.xiaowo.login.UniAuthHelper): answers from the device's SIM
 * (operator code and line number from TelephonyManager), issues access codes and tokens, and accepts only access
 * codes it issued itself. Tokens and number codes are signed "payload.signature" strings (HMAC-SHA256 with the
 * app secret over the Base64url JSON {"phone","operator","app_id","exp"}), which the sign-in server checks.
 * Answers come on a background thread. resultCode: 0 ok, 1 not a China Unicom SIM, 2 no line number,
 * 3 unknown or expired access code, 4 missing app id or secret.
 */
package com.unicom.xiaowo.login;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import stub.sdk.OperatorCode;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UniAuthHelper {
    private static UniAuthHelper instance;

    /** The one helper of the app (it reads the SIM through the context given last). */
    public static synchronized UniAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UniAuthHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private volatile Context context;
    /** Access codes issued by getLoginPhone: code -> {app id, line, expiry}. */
    private final Map<String, String[]> issued = new ConcurrentHashMap<>();
    private volatile TraceLogger logger;

    /** Takes the timeouts (ms; the stand-in answers at once, so they do not apply): resultCode 0, or 5 when one is not positive. */
    public void init(int connTimeout, int readTimeout, int totalTimeout, ResultListener listener) {
        if (listener != null) {
            boolean valid = connTimeout > 0 && readTimeout > 0 && totalTimeout > 0;
            answer(listener, valid ? 0 : 5, valid ? "init success" : "invalid timeout", null);
        }
    }

    /** Routes the trace output to a logger. */
    public void setLogger(TraceLogger logger) {
        this.logger = logger;
    }

    /** Pre-login: answers resultData {accessCode, mobile (masked), expiredTime (ms since the epoch)} for the SIM's line. */
    public void getLoginPhone(final String appId, final String appSecret, final ResultListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                String line = line(appId, appSecret, listener);
                if (line == null) {
                    return;
                }
                String accessCode = UUID.randomUUID().toString().replace("-", "");
                String expiry = "" + (System.currentTimeMillis() + OperatorCode.LIFETIME_MS);
                issued.put(accessCode, new String[]{appId, line, expiry});
                answer(listener, 0, "success", data("accessCode", accessCode, "mobile", OperatorCode.mask(line), "expiredTime", expiry));
            }
        });
    }

    /** Number check: answers resultData {accessCode} (a signed code of the SIM's line). */
    public void getAccessCode(final String appId, final String appSecret, final ResultListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                String line = line(appId, appSecret, listener);
                if (line != null) {
                    answer(listener, 0, "success", data("accessCode", OperatorCode.sign(appSecret, line, appId, "CU")));
                }
            }
        });
    }

    /** Login: exchanges an access code it issued (once, within its lifetime) for resultData {access_token}. */
    public void getLoginToken(final String appId, final String appSecret, final String accessCode, final ResultListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                String[] entry = accessCode == null ? null : issued.remove(accessCode);
                if (entry == null || !entry[0].equals(appId) || Long.parseLong(entry[2]) < System.currentTimeMillis()) {
                    answer(listener, 3, "unknown or expired access code", null);
                } else if (TextUtils.isEmpty(appSecret)) {
                    answer(listener, 4, "missing app secret", null);
                } else {
                    answer(listener, 0, "success", data("access_token", OperatorCode.sign(appSecret, entry[1], appId, "CU")));
                }
            }
        });
    }

    private void run(Runnable task) {
        new Thread(task, "UniAuthHelper").start();
    }

    /** The SIM's line number, or null after answering why there is none. */
    private String line(String appId, String appSecret, ResultListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            answer(listener, 4, "missing app id or secret", null);
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!Arrays.asList("46001", "46006", "46009").contains(tm.getSimOperator())) {
            answer(listener, 1, "not a China Unicom SIM: " + tm.getSimOperator(), null);
            return null;
        }
        String line = tm.getLine1Number();
        if (TextUtils.isEmpty(line)) {
            answer(listener, 2, "no line number", null);
            return null;
        }
        return line;
    }

    private void answer(ResultListener listener, int code, String msg, JSONObject data) {
        try {
            JSONObject result = new JSONObject().put("resultCode", code).put("resultMsg", msg);
            if (data != null) {
                result.put("resultData", data);
            }
            TraceLogger l = logger;
            if (l != null) {
                l.info("UniAuthHelper", result.toString());
            }
            listener.onResult(result.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject data(String... pairs) {
        JSONObject data = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                data.put(pairs[i], pairs[i + 1]);
            }
        } catch (Exception ignored) {
        }
        return data;
    }
}
