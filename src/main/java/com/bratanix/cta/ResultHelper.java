package com.bratanix.cta;

import com.g.bratanix.CallbackWrapper;
import com.g.bratanix.GYResponse;
import com.g.bratanix.request.RequestManager;

import org.json.JSONObject;

/**
 * Builds the result JSON that the GY callbacks receive as msg and hands it on.
 */
class ResultHelper {

    /**
     * Elapsed time for the reports, e.g. "120ms".
     */
    static String costTime(long millis) {
        return millis + "ms";
    }

    /**
     * Login failure: {"errorCode", "msg", "process_id", "operatorType", "clienttype", "metadata"}
     * through onError, under the error code as number (30004 when it is not one).
     */
    static void loginFailed(ELoginCallback callback, String errorCode, String msg, String processId, JSONObject metadata, String operatorType) {
        JSONObject result = new JSONObject();
        try {
            result.put("errorCode", errorCode);
            result.put("msg", msg);
            result.put("process_id", processId);
            result.put("operatorType", operatorType);
            result.put("clienttype", "1");
            // A null metadata removes the key.
            result.put("metadata", metadata);
        } catch (Throwable ignored) {
        }
        // Only this method tolerates a null callback; the verify methods call theirs without a
        // check.
        if (callback != null) {
            callback.onError(toCode(errorCode), result.toString());
        }
    }

    /**
     * Verify token success: {"accessCode", "process_id", "operatorType", "phone"} as msg.
     */
    static void verifySuccess(CallbackWrapper callback, String processId, String accessCode, String phone, int operatorType) {
        JSONObject result = new JSONObject();
        try {
            result.put("accessCode", accessCode);
            result.put("process_id", processId);
            result.put("operatorType", operatorType);
            result.put("phone", phone);
        } catch (Throwable ignored) {
        }
        // operatorType goes in as a number here, while loginFailed passes it as text.
        callback.onSuccess(new GYResponse(true, 0, RequestManager.getInstance().getGyuid(), result.toString()));
    }

    /**
     * Verify token failure: {"errorCode", "process_id", "operator", "clienttype", "metadata":
     * {"error_data" (the operator's message, else the one-pass failure's own error_data), "result",
     * "response"}} through onError under the operator's result code.
     */
    static void verifyFailed(CallbackWrapper callback, int result, String processId, String operator, String errorCode, JSONObject response) {
        JSONObject failure = new JSONObject();
        try {
            failure.put("errorCode", errorCode);
            failure.put("process_id", processId);
            failure.put("operator", operator);
            failure.put("clienttype", "1");
            JSONObject metadata = new JSONObject();
            // With a null response, error_data is an empty string and "response" is left out of
            // the metadata.
            String reason = "";
            if (response != null) {
                JSONObject responseMetadata = response.optJSONObject("metadata");
                // First "msg", else "resultMsg", else the response's metadata.error_data, else an
                // empty string.
                reason = response.optString("msg", response.optString("resultMsg", responseMetadata != null ? responseMetadata.optString("error_data") : ""));
            }
            metadata.put("error_data", reason);
            metadata.put("result", result);
            // The response goes in as a nested object, not as text.
            metadata.put("response", response);
            failure.put("metadata", metadata);
        } catch (Throwable ignored) {
        }
        // The callback code is the result argument, not errorCode; the two can differ.
        callback.onError(result, failure.toString());
    }

    /**
     * For example, "-40102" gives -40102, while null or "abc" gives 30004.
     */
    private static int toCode(String errorCode) {
        try {
            return Integer.parseInt(errorCode);
        } catch (Throwable ignored) {
            return 30004;
        }
    }
}
