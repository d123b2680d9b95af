package com.bratanix.cta;

import com.g.bratanix.request.RequestManager;

import org.json.JSONObject;

/**
 * Sends the one-login flow's events to the sign-in server's report endpoint (RequestManager.report):
 * {"event", "success", "code", "process_id", "detail"}.
 */
class Reporter {

    /**
     * The auth page was created (processId: the login's process id).
     */
    static void reportAuthPageCreate(String processId) {
        // No code and no detail, so the body holds only event, success and process_id.
        report("auth_page", true, null, processId, null);
    }

    /**
     * An environment check (network, SIM, mobile data, operator) failed.
     */
    static void reportCheckFailed(String code, String msg, String processId) {
        report("check", false, code, processId, msg);
    }

    /**
     * A login result; code is the status or the error code.
     */
    static void reportLogin(boolean success, Object code, String processId, String detail) {
        report("login", success, code, processId, detail);
    }

    /**
     * The one-tap login button was tapped.
     */
    static void reportLoginClick(String processId) {
        report("login_click", true, null, processId, null);
    }

    /**
     * A pre-login result.
     */
    static void reportPreLogin(boolean success, Object code, String processId, String detail) {
        report("pre_login", success, code, processId, detail);
    }

    /**
     * A verify token result.
     */
    static void reportVerifyToken(boolean success, Object code, String processId, String detail) {
        report("verify_token", success, code, processId, detail);
    }

    /**
     * Every failure is swallowed, so a report never throws into the login flow that called it.
     */
    private static void report(String event, boolean success, Object code, String processId, String detail) {
        try {
            JSONObject body = new JSONObject();
            body.put("event", event);
            body.put("success", success);
            // Codes go as text (0 becomes "0"); a null code, process id or detail removes its key
            // from the body.
            body.put("code", code == null ? null : String.valueOf(code));
            body.put("process_id", processId);
            body.put("detail", detail);
            RequestManager.getInstance().report(body);
        } catch (Throwable ignored) {
        }
    }
}
