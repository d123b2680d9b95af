package com.bratanix.cta;

import com.g.bratanix.CallbackWrapper;
import com.g.bratanix.GYResponse;
import com.g.bratanix.request.RequestManager;
import com.g.bratanix.util.GyLog;
import com.geetest.onelogin.callback.AuthCallback;
import com.geetest.onelogin.constants.ErrorCodes;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Pre-login state of the CU and CT operator SDKs (AuthManager's AuthState): the timeout and start
 * mark of the running pre-login, the session's process id, and the last result (masked number,
 * access code, expiry) while it is valid.
 */
public class PreLoginManager implements AuthManager.AuthState {
    /** Timeout (ms) of the running pre-login, for every operator SDK call. */
    public int timeout;
    /** Start mark of the running pre-login, for the cost report. */
    public long startTime;

    /**
     * Static, shared by all instances and guarded by the class lock; the result fields below use
     * the instance lock.
     */
    private static String processId;
    private String number;
    private String accessCode;
    private long expiredTime;

    /**
     * Holder idiom: the one instance.
     */
    public static final class Holder {
        private static final PreLoginManager INSTANCE = new PreLoginManager();

        public static PreLoginManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The process id of the current session, made on first use and kept until reset().
     */
    public static synchronized String getProcessId() {
        if (processId == null) {
            // 32 hex characters: a UUID without its four dashes.
            processId = UUID.randomUUID().toString().replace("-", "");
        }
        return processId;
    }

    /**
     * Drops the pre-login result and the session's process id.
     */
    @Override
    public synchronized void reset() {
        // Lock order is instance, then class; never take the instance lock while holding the class
        // lock, or reset can deadlock.
        synchronized (PreLoginManager.class) {
            processId = null;
        }
        number = null;
        accessCode = null;
        expiredTime = 0;
    }

    /**
     * Same as reset.
     */
    @Override
    public void release() {
        reset();
    }

    /**
     * Whether a CU/CT pre-login result is held and not yet expired.
     */
    @Override
    public synchronized boolean isReady() {
        // Strictly before expiry; the zero expiry left by reset alone makes this false.
        return accessCode != null && System.currentTimeMillis() < expiredTime;
    }

    /**
     * Keeps a CU/CT pre-login result valid until expiredTime (ms since the epoch) and hands
     * {"process_id", "operatorType", "number", "expiredTime"} to the wrapper.
     */
    void preLoginSucceeded(int operatorType, String number, String accessCode, long expiredTime, CallbackWrapper wrapper) {
        // Only the field writes are locked; the callback and the report below run outside the
        // instance lock.
        synchronized (this) {
            this.number = number;
            this.accessCode = accessCode;
            this.expiredTime = expiredTime;
        }
        String pid = getProcessId();
        JSONObject msg = new JSONObject();
        try {
            msg.put("process_id", pid);
            msg.put("operatorType", operatorType);
            // A null number removes the key, so the message then has no "number".
            msg.put("number", number);
            msg.put("expiredTime", expiredTime);
        } catch (Throwable ignored) {
        }
        wrapper.onSuccess(new GYResponse(true, 0, RequestManager.getInstance().getGyuid(), msg.toString()));
        Reporter.reportPreLogin(true, 0, pid, ResultHelper.costTime(System.currentTimeMillis() - startTime));
    }

    /**
     * A failed CU/CT pre-login: the failure JSON {"errorCode", "process_id", "operatorType",
     * "metadata":{"error_data"}} through the wrapper.
     */
    void preLoginFailed(int operatorType, String errorCode, String errorData, String response, CallbackWrapper wrapper) {
        String pid = getProcessId();
        JSONObject msg = new JSONObject();
        try {
            msg.put("errorCode", errorCode);
            msg.put("process_id", pid);
            msg.put("operatorType", operatorType);
            msg.put("clienttype", "1");
            JSONObject metadata = new JSONObject();
            metadata.put("error_data", errorData);
            metadata.put("response", response);
            msg.put("metadata", metadata);
        } catch (Throwable ignored) {
        }
        GyLog.log("preLogin failed:" + response);
        // parseInt throws on a non-numeric errorCode before onError runs; in CtPreLoginListener
        // that lands in its catch as 10008.
        wrapper.onError(Integer.parseInt(errorCode), msg.toString());
        Reporter.reportPreLogin(false, errorCode, pid, response);
    }

    /**
     * Answer of the CT account SDK's requestPreLogin: {"result":0,"data":{accessCode, number,
     * expiredTime (s)}} or a failure result.
     */
    public class CtPreLoginListener implements cn.com.chinatelecom.account.api.ResultListener {
        final CallbackWrapper wrapper;

        public CtPreLoginListener(CallbackWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onResult(String result) {
            try {
                JSONObject response = new JSONObject(result);
                if (response.getInt("result") == 0) {
                    JSONObject data = response.getJSONObject("data");
                    // Seconds become an absolute ms mark: expiredTime 600 at time T keeps the
                    // result until T + 600000. Operator type 3 is CT.
                    preLoginSucceeded(3, data.getString("number"), data.getString("accessCode"), System.currentTimeMillis() + data.getLong("expiredTime") * 1000, wrapper);
                } else {
                    preLoginFailed(3, ErrorCodes.TELECOM_PRE_TOKEN_FAILED, response.optString("msg"), result, wrapper);
                }
            } catch (Throwable throwable) {
                GyLog.log("ct preLogin:" + throwable);
                // Any parse error gives code 10008 with a fixed text and no failure JSON; the
                // exception goes only to the report.
                wrapper.onError(10008, "未知错误");
                Reporter.reportPreLogin(false, 10008, getProcessId(), throwable.toString());
            }
        }
    }

    /**
     * Result of the one-login SDK's pre-token (CM): status 200 is a success, its JSON is handed on
     * as msg; anything else is a failure under its errorCode.
     */
    public class OneLoginPreTokenListener extends AuthCallback {
        final CallbackWrapper wrapper;

        public OneLoginPreTokenListener(CallbackWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onResult(JSONObject result) {
            // Taken from the SDK's result, not from getProcessId; empty when the result has none.
            String pid = result.optString("process_id");
            String cost = ResultHelper.costTime(System.currentTimeMillis() - startTime);
            // A missing status reads as 0, a failure. This success is reported with code 200, the
            // CU/CT one with 0.
            if (result.optInt("status") == 200) {
                wrapper.onSuccess(new GYResponse(true, 0, RequestManager.getInstance().getGyuid(), result.toString()));
                Reporter.reportPreLogin(true, 200, pid, cost);
            } else {
                String errorCode = result.optString("errorCode");
                // A missing or non-numeric errorCode gives 30004 to the callback, while the report
                // gets the raw text, empty when missing.
                wrapper.onError(result.optInt("errorCode", 30004), result.toString());
                Reporter.reportPreLogin(false, errorCode, pid, result.toString());
            }
        }
    }
}
