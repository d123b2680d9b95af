package com.geetest.onelogin.callback.json;

import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.constant.OneLoginKeys;
import com.geetest.onelogin.manager.ResultReporter;
import com.geetest.onelogin.manager.TokenRecordLauncher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success results (status 200), the counterpart of ResultJsonBuilder's failures: the pre-token's masked number
 * and the token. Both are reported to the sign-in server like the failures; a token also starts the token record.
 */
public class SuccessResultFactory {
    /** Pre-token success: process id, operator, masked number ("number"). */
    public static JSONObject buildWithPhone(SessionConfig config) {
        // The masked number goes in after the shared fields. A null number leaves "number" out,
        // because org.json drops a key that is put with null.
        JSONObject result = build(config);
        put(result, "number", config.getPhoneNumber());
        ResultReporter.report(config, "200", null);
        return result;
    }

    /** Token success: process id, operator, token; the token record upload follows. */
    public static JSONObject buildWithToken(SessionConfig config) {
        JSONObject result = build(config);
        put(result, "token", config.getToken());
        ResultReporter.report(config, "200", null);
        // The token record is uploaded only when a sign-in server URL is set. The result and the
        // report go out either way.
        if (config.getBaseUrl() != null) {
            TokenRecordLauncher.submit(config);
        }
        return result;
    }

    /**
     * These are the fields both successes share. "status" is the number 200 here, while the report
     * gets the string "200".
     */
    private static JSONObject build(SessionConfig config) {
        JSONObject result = new JSONObject();
        put(result, "status", 200);
        put(result, OneLoginKeys.PROCESS_ID, config.getProcessId());
        put(result, OneLoginKeys.OPERATOR, config.getOperator());
        put(result, "clienttype", "1");
        put(result, "sdk", "0.8.1");
        put(result, OneLoginKeys.EXTRA_INFO, config.getExtraInfo());
        put(result, "app_id", config.getAppId());
        return result;
    }

    /**
     * A failed put is only logged, so the result is still returned, just without that key.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
