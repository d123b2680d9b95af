/*
 * Stand-in for the China Mobile SSO SDK (com.cmic.sso.sdk.MobileAuthHelper): answers from the device's SIM (operator
 * code and line number from TelephonyManager), issues access codes and tokens, and accepts only access codes it
 * issued itself. Tokens are signed "payload.signature" strings (HMAC-SHA256 with the app key over the Base64url
 * JSON {"phone","operator","app_id","exp"}), which the sign-in server checks. Answers come on a background
 * thread. resultCode: 0 ok, 1 not a China Mobile SIM, 2 no line number, 3 unknown or expired access code,
 * 4 missing app id or key.
 */
package com.cmic.sso.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import stub.sdk.OperatorCode;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MobileAuthHelper {
    private static MobileAuthHelper instance;

    /** The one helper of the app (it reads the SIM through the context given last). */
    public static synchronized MobileAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MobileAuthHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private volatile Context context;
    /** Access codes issued by preLogin: code -> {app id, line, expiry}. */
    private final Map<String, String[]> issued = new ConcurrentHashMap<>();

    /** Pre-login: answers resultData {accessCode, maskedPhone (masked)} for the SIM's line. */
    public void preLogin(final String appId, final String appKey, int timeoutMs, final AuthListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                String line = line(appId, appKey, listener);
                if (line == null) {
                    return;
                }
                String accessCode = UUID.randomUUID().toString().replace("-", "");
                issued.put(accessCode, new String[]{appId, line, "" + (System.currentTimeMillis() + OperatorCode.LIFETIME_MS)});
                answer(listener, 0, "success", "accessCode", accessCode, "maskedPhone", OperatorCode.mask(line));
            }
        });
    }

    /** Login: exchanges an access code it issued (once, within its lifetime) for resultData {token}. */
    public void requestToken(final String appId, final String appKey, final String accessCode, final AuthListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                String[] entry = accessCode == null ? null : issued.remove(accessCode);
                if (entry == null || !entry[0].equals(appId) || Long.parseLong(entry[2]) < System.currentTimeMillis()) {
                    answer(listener, 3, "unknown or expired access code");
                } else if (TextUtils.isEmpty(appKey)) {
                    answer(listener, 4, "missing app key");
                } else {
                    answer(listener, 0, "success", "token", OperatorCode.sign(appKey, entry[1], appId, "CM"));
                }
            }
        });
    }

    /** Number check: answers resultData {token} (a signed code of the SIM's line). */
    public void requestNumberToken(final String appId, final String appKey, final AuthListener listener) {
        run(new Runnable() {
            @Override
            public void run() {
                String line = line(appId, appKey, listener);
                if (line != null) {
                    answer(listener, 0, "success", "token", OperatorCode.sign(appKey, line, appId, "CM"));
                }
            }
        });
    }

    private void run(Runnable task) {
        new Thread(task, "MobileAuthHelper").start();
    }

    /** The SIM's line number, or null after answering why there is none. */
    private String line(String appId, String appKey, AuthListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            answer(listener, 4, "missing app id or key");
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!Arrays.asList("46000", "46002", "46004", "46007", "46008").contains(tm.getSimOperator())) {
            answer(listener, 1, "not a China Mobile SIM: " + tm.getSimOperator());
            return null;
        }
        String line = tm.getLine1Number();
        if (TextUtils.isEmpty(line)) {
            answer(listener, 2, "no line number");
            return null;
        }
        return line;
    }

    private static void answer(AuthListener listener, int code, String msg, String... data) {
        try {
            JSONObject result = new JSONObject().put("resultCode", code).put("resultMsg", msg);
            if (data.length > 0) {
                JSONObject resultData = new JSONObject();
                for (int i = 0; i < data.length; i += 2) {
                    resultData.put(data[i], data[i + 1]);
                }
                result.put("resultData", resultData);
            }
            listener.onResult(result);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
