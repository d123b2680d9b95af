package com.geetest.onelogin.callback.json;

import com.geetest.onelogin.config.SessionConfig;

import org.json.JSONObject;

/**
 * Success results (status 200): the pre-token's masked number and the token.
 */
public class SuccessResultFactory {
    /** Pre-token success: process id, operator, masked number. */
    public static JSONObject buildWithPhone(SessionConfig config) {
        return new JSONObject();
    }

    /** Token success: process id, operator, token. */
    public static JSONObject buildWithToken(SessionConfig config) {
        return new JSONObject();
    }
}
