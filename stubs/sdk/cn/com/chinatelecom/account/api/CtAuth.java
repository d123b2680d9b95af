/*
 * Stand-in for the China Telecom account SDK (cn.com.chinatelecom.account.api.CtAuth): answers from the device's
 * SIM (operator code and line number from TelephonyManager), issues access codes and tokens, and accepts only
 * access codes it issued itself. Tokens are signed "payload.signature" strings (HMAC-SHA256 with the app secret
 * over the Base64url JSON {"phone","operator","app_id","exp"}), which the sign-in server checks. Answers come on a
 * background thread. result: 0 ok, -8001 not a China Telecom SIM, -8002 no line number or not initialised,
 * -8004 unknown or expired access code.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import stub.sdk.OperatorCode;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    /** The one instance of the app. */
    public static CtAuth getInstance() {
        return INSTANCE;
    }

    private volatile Context context;
    private volatile String appId;
    private volatile String appSecret;
    /** Access codes issued by requestPreLogin: code -> {app id, line, expiry}. */
    private final Map<String, String[]> issued = new ConcurrentHashMap<>();

    /** Keeps the context and the app's credentials for the later requests. */
    public void init(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** Pre-login: answers data {accessCode, number (masked), expiredTime (s)} for the SIM's line. */
    public void requestPreLogin(CtSetting setting, final ResultListener listener) {
        // The setting's timeouts are ignored in this stub, unlike the China Telecom SDK, which
        // applies them to its network request.
        run(new Runnable() {
            @Override
            public void run() {
                String line = line(listener);
                if (line == null) {
                    return;
                }
                String accessCode = UUID.randomUUID().toString().replace("-", "");
                issued.put(accessCode, new String[]{appId, line, "" + (System.currentTimeMillis() + OperatorCode.LIFETIME_MS)});
                answer(listener, 0, "success", "accessCode", accessCode, "number", OperatorCode.mask(line),
                        "expiredTime", "" + OperatorCode.LIFETIME_MS / 1000);
            }
        });
    }

    /** Login: exchanges an access code it issued (once, within its lifetime) for data {token}. */
    public void requestToken(final String accessCode, CtSetting setting, final ResultListener listener) {
        // The setting is ignored here as well, so no timeout ever ends the request.
        run(new Runnable() {
            @Override
            public void run() {
                String[] entry = accessCode == null ? null : issued.remove(accessCode);
                if (entry == null || !entry[0].equals(appId) || Long.parseLong(entry[2]) < System.currentTimeMillis()) {
                    answer(listener, -8004, "unknown or expired access code");
                } else {
                    answer(listener, 0, "success", "token", OperatorCode.sign(appSecret, entry[1], appId, "CT"));
                }
            }
        });
    }

    private void run(Runnable task) {
        new Thread(task, "CtAuth").start();
    }

    /** The SIM's line number, or null after answering why there is none. */
    private String line(ResultListener listener) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            answer(listener, -8002, "not initialised");
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!Arrays.asList("46003", "46005", "46011").contains(tm.getSimOperator())) {
            answer(listener, -8001, "not a China Telecom SIM: " + tm.getSimOperator());
            return null;
        }
        String line = tm.getLine1Number();
        if (TextUtils.isEmpty(line)) {
            answer(listener, -8002, "no line number");
            return null;
        }
        return line;
    }

    private static void answer(ResultListener listener, int code, String msg, String... data) {
        try {
            JSONObject result = new JSONObject().put("result", code).put("msg", msg);
            if (data.length > 0) {
                JSONObject resultData = new JSONObject();
                for (int i = 0; i < data.length; i += 2) {
                    resultData.put(data[i], data[i + 1]);
                }
                result.put("data", resultData);
            }
            listener.onResult(result.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
