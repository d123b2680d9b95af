/*
 * Stand-in for the China Telecom gateway SDK (cn.com.chinatelecom.gateway.lib.CtAuth): issues an access code for
 * the device's SIM line (operator code and line number from TelephonyManager) to verify a number. The code is the
 * signed "payload.signature" string of the account SDK stand-in (HMAC-SHA256 with the app secret), which the
 * server that handed out the secret checks. Answers come on a background thread. result: 0 ok, -8001 not a China
 * Telecom SIM, -8002 no line number or missing app id/secret.
 */
package cn.com.chinatelecom.gateway.lib;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Arrays;

public class CtAuth {
    /** Takes the timeouts (ms; the stand-in answers at once, so they do not apply): result 0, or -8005 when one is not positive. */
    public static void init(int connTimeout, int readTimeout, int totalTimeout, InitListener listener) {
        if (listener != null) {
            boolean valid = connTimeout > 0 && readTimeout > 0 && totalTimeout > 0;
            listener.onResult(valid ? "{\"result\":0,\"msg\":\"init success\"}" : "{\"result\":-8005,\"msg\":\"invalid timeout\"}");
        }
    }

    /** Answers data {accessCode} for the SIM's line, or a failure when the SIM is not China Telecom's. */
    public static void requestPreMobile(final Context context, final String appId, final String appSecret, String tag,
                                        final PreCodeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String line = tm.getLine1Number();
                try {
                    JSONObject result = new JSONObject();
                    if (!Arrays.asList("46003", "46005", "46011").contains(tm.getSimOperator())) {
                        result.put("result", -8001).put("msg", "not a China Telecom SIM: " + tm.getSimOperator());
                    } else if (TextUtils.isEmpty(line) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                        result.put("result", -8002).put("msg", "no line number or credentials");
                    } else {
                        result.put("result", 0).put("msg", "success").put("data", new JSONObject()
                                .put("accessCode", stub.sdk.OperatorCode.sign(appSecret, line, appId, "CT")));
                    }
                    listener.onResult(result.toString());
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, "CtGateway").start();
    }
}
