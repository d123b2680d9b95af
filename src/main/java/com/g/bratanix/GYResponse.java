package com.g.bratanix;

/**
 * One result handed to a GyCallBack: success flag, code, the device's gyuid and the message (mostly
 * a JSON string).
 */
public class GYResponse {
    private final boolean success;
    private final int code;
    private final String gyuid;
    private final String msg;

    /**
     * No argument is checked; gyuid is null when no config answer has arrived yet, and msg is
     * stored as given.
     */
    public GYResponse(boolean success, int code, String gyuid, String msg) {
        this.success = success;
        this.code = code;
        this.gyuid = gyuid;
        this.msg = msg;
    }

    /**
     * The id the sign-in server gave this device.
     */
    public String getGyuid() {
        return gyuid;
    }

    /**
     * The result: a JSON string for the SDK's own results, plain text for internal errors.
     */
    public String getMsg() {
        return msg;
    }

    /**
     * For logs.
     */
    @Override
    public String toString() {
        // Prints msg in full, so a logged response carries the whole result JSON.
        return "GYResponse{success=" + success + ", code=" + code + ", gyuid='" + gyuid + "', msg='" + msg + "'}";
    }
}
