package com.geetest.onepassv2.h;

import org.json.JSONObject;

/**
 * Receives the OnePass result: a token that the phone number is the SIM's, or the failure.
 */
public interface TokenListener {
    /** {"process_id","token","operatorType","phone"...}. */
    void onTokenSuccess(JSONObject result);

    /** {"process_id","errorCode","metadata":{"error_data"}...}. */
    void onTokenFail(JSONObject result);
}
