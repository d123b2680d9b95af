package com.g.bratanix;

/**
 * Result callback of the GY SDK's public calls (pre-login, login, verify token).
 */
public interface GyCallBack {

    /**
     * The call succeeded; the response carries the gyuid and the result JSON as msg.
     */
    void onSuccess(GYResponse response);

    /**
     * The call failed; msg holds the failure JSON ({"errorCode", "metadata":{"error_data"}}) or a
     * plain message.
     */
    void onFailed(GYResponse response);
}
