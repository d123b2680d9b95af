/*
 * Runs one OnePass check per getToken call on its own thread: local checks of network, SIM, mobile
 * data and operator, then a pre_token post, an operator SDK call that yields a code for the SIM's
 * line, and a check_gateway post carrying that code. Any failure stops the chain and becomes an
 * errorCode result; success becomes a token result. Every outcome goes through deliver, which
 * posts to the main thread and drops it if cancel() or a newer getToken has moved the generation
 * counter since the request began. Context, server URL and timeout are shared by all requests and
 * read as each step runs.
 */
package com.geetest.onepassv2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmic.sso.sdk.MobileAuthHelper;
import com.geetest.onelogin.constants.ErrorCodes;
import com.geetest.onelogin.utils.Logger;
import com.geetest.onelogin.utils.OperatorResolver;
import com.geetest.onepassv2.a.RequestConfig;
import com.geetest.onepassv2.g.CallbackDispatcher;
import com.geetest.onepassv2.g.HttpRequest;
import com.geetest.onepassv2.g.NetworkUtils;
import com.geetest.onepassv2.h.TokenListener;
import com.unicom.xiaowo.login.ResultListener;
import com.unicom.xiaowo.login.UniAuthHelper;

import cn.com.chinatelecom.gateway.lib.CtAuth;
import cn.com.chinatelecom.gateway.lib.PreCodeListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The OnePass SDK's entry: checks that a phone number is the SIM's own. The sign-in server ("pre_token" under the
 * base URL) gives a process id and the operator's app credentials, the operator SDK a signed code of the SIM's
 * line, and the server ("check_gateway") compares that line with the number and answers a token. Results reach
 * the TokenListener on the main thread.
 */
public class OnePassHelper {
    private static final OnePassHelper INSTANCE = new OnePassHelper();

    /**
     * Bound to the main looper, so listeners are always called on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Numbers the requests; cancel() and a newer request make an older one's result stale. */
    private final AtomicInteger generation = new AtomicInteger();
    private volatile Context context;
    private volatile String serverUrl;
    /**
     * Read anew by each post and by the operator wait, so a change reaches the later steps of a
     * request already running.
     */
    private volatile int timeout = 8000;

    /** The one instance. */
    public static OnePassHelper getInstance() {
        return INSTANCE;
    }

    /** Init with the app's context. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Log switch. */
    public void setLogEnabled(boolean logEnabled) {
        Logger.enabled = logEnabled;
    }

    /** Timeout of the next requests in ms. */
    public void setTimeout(int timeoutMs) {
        timeout = timeoutMs;
    }

    /** Sets the sign-in server's base URL (e.g. http://127.0.0.1:4711/onepass). */
    public void setServerUrl(String baseUrl) {
        serverUrl = baseUrl;
    }

    /** Token for the phone number under the app id (needs init); the result goes to the listener. */
    public void getToken(final String phone, final String appId, final TokenListener listener) {
        // Numbered on the caller's thread before the worker starts, so a cancel() right after
        // getToken already makes this run stale.
        final int run = generation.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(run, phone, appId, listener);
            }
        }, "OnePass").start();
    }

    /** Stops the running request: its result is not delivered. */
    public void cancel() {
        // Only moves the counter: the running request still makes its network and operator calls,
        // and deliver drops its result.
        generation.incrementAndGet();
    }

    private void request(int run, String phone, String appId, TokenListener listener) {
        // Stays empty for failures before pre_token succeeds, so those results carry an empty
        // process_id.
        String processId = "";
        String operator = OperatorResolver.getOperator(context);
        // Checked in this order; the first failing check decides the error code and nothing is
        // sent to the server.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            fail(run, listener, processId, ErrorCodes.NETWORK_UNAVAILABLE, "Current network is unavailable");
        } else if (!NetworkUtils.isSimPresent(context)) {
            fail(run, listener, processId, ErrorCodes.NO_SIM_CARD, "Current phone does not have a calling card");
        } else if (!NetworkUtils.isMobileDataEnabled(context)) {
            fail(run, listener, processId, ErrorCodes.NO_DATA_NETWORK, "The current mobile phone has a calling card but no data network");
        } else if (TextUtils.isEmpty(operator)) {
            fail(run, listener, processId, ErrorCodes.OPERATOR_UNKNOWN, "Currently not getting operators");
        } else if (!"CM".equals(operator) && !"CU".equals(operator) && !"CT".equals(operator)) {
            fail(run, listener, processId, ErrorCodes.OPERATOR_ERROR, "Currently getting operators error:" + operator);
        } else {
            JSONObject pre = post("/pre_token", "app_id", appId, "phone", phone, "operator", operator);
            // A post that failed locally has no status, so optInt gives 0 and it lands here with
            // the errorCode post set; a server refusal without errorCode becomes SERVER_REFUSED.
            if (pre.optInt("status") != 200) {
                fail(run, listener, processId, pre.optString("errorCode", ErrorCodes.SERVER_REFUSED), pre.optString("msg"));
                return;
            }
            processId = pre.optString("process_id");
            String code = operatorCode(operator, pre.optString("operator_app_id"), pre.optString("operator_app_key"));
            // null means the operator SDK gave no answer within the timeout; text starting with
            // "{" is the SDK's failure answer passed through by operatorCode. The error code
            // follows the operator, e.g. "CU" gives UNICOM_PRE_TOKEN_FAILED.
            if (code == null || code.startsWith("{")) {
                fail(run, listener, processId, "CM".equals(operator) ? ErrorCodes.MOBILE_PRE_TOKEN_FAILED
                        : "CU".equals(operator) ? ErrorCodes.UNICOM_PRE_TOKEN_FAILED : ErrorCodes.TELECOM_PRE_TOKEN_FAILED,
                        code == null ? "Time out" : code);
                return;
            }
            JSONObject check = post("/check_gateway", "process_id", processId, "phone", phone, "operator", operator, "code", code);
            if (check.optInt("status") != 200) {
                fail(run, listener, processId, check.optString("errorCode", ErrorCodes.SERVER_REFUSED), check.optString("msg"));
                return;
            }
            JSONObject result = new JSONObject();
            try {
                // The token comes from check_gateway; operatorType is the code resolved from the
                // SIM, not from the server.
                result.put("process_id", processId).put("token", check.optString("token"))
                        .put("operatorType", operator).put("phone", phone);
            } catch (JSONException ignored) {
            }
            deliver(run, listener, result, true);
        }
    }

    /** Posts the pairs as JSON under the base URL; an unreachable or unreadable answer becomes an error answer. */
    private JSONObject post(String path, String... pairs) {
        JSONObject body = new JSONObject();
        try {
            // Pairs are read as key, value, key, value; e.g. ("app_id", "a", "phone", "1") gives
            // {"app_id":"a","phone":"1"}.
            for (int i = 0; i < pairs.length; i += 2) {
                body.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setTimeout(timeout);
        String answer = HttpRequest.sendPostRequest(serverUrl + path, body, null, requestConfig);
        try {
            return new JSONObject(answer);
        } catch (JSONException e) {
            JSONObject error = new JSONObject();
            try {
                // An empty answer counts as unreachable and any other unreadable one as a bad
                // answer; the error object has no status field, so the caller sees it as not 200.
                error.put("errorCode", TextUtils.isEmpty(answer) ? ErrorCodes.SERVER_UNREACHABLE : ErrorCodes.SERVER_BAD_ANSWER)
                        .put("msg", path + " failed: " + answer);
            } catch (JSONException ignored) {
            }
            return error;
        }
    }

    /** The operator SDK's signed code of the SIM's line; its failure answer ("{...}"); null after the timeout. */
    private String operatorCode(String operator, String operatorAppId, String operatorAppKey) {
        // The callback may run on another thread; the one-slot array carries its value back and
        // the latch lets this thread wait for it.
        final String[] code = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        if ("CM".equals(operator)) {
            MobileAuthHelper.getInstance(context).requestNumberToken(operatorAppId, operatorAppKey, new com.cmic.sso.sdk.AuthListener() {
                @Override
                public void onResult(JSONObject result) {
                    JSONObject data = result.optJSONObject("resultData");
                    // Without resultData the whole answer is returned as JSON text, which starts
                    // with "{" and so is treated as a failure by request.
                    code[0] = data != null ? data.optString("token") : result.toString();
                    done.countDown();
                }
            });
        } else if ("CU".equals(operator)) {
            UniAuthHelper.getInstance(context).getAccessCode(operatorAppId, operatorAppKey, new ResultListener() {
                @Override
                public void onResult(String result) {
                    // parse yields an empty object for unreadable text, so then the raw answer is
                    // passed on as it is.
                    JSONObject data = parse(result).optJSONObject("resultData");
                    code[0] = data != null ? data.optString("accessCode") : result;
                    done.countDown();
                }
            });
        } else {
            CtAuth.requestPreMobile(context, operatorAppId, operatorAppKey, "onepass", new PreCodeListener() {
                @Override
                public void onResult(String result) {
                    JSONObject data = parse(result).optJSONObject("data");
                    code[0] = data != null ? data.optString("accessCode") : result;
                    done.countDown();
                }
            });
        }
        try {
            // Waits at most timeout ms; if no callback came, code[0] is still null, which request
            // reports as "Time out".
            done.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and falls through to return whatever has arrived.
            Thread.currentThread().interrupt();
        }
        return code[0];
    }

    private static JSONObject parse(String answer) {
        try {
            return new JSONObject(answer);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void fail(int run, TokenListener listener, String processId, String code, String message) {
        JSONObject result = new JSONObject();
        try {
            // error_data holds the message, e.g. "Time out" when the operator SDK did not answer.
            result.put("process_id", processId).put("errorCode", code)
                    .put("metadata", new JSONObject().put("error_data", message));
        } catch (JSONException ignored) {
        }
        deliver(run, listener, result, false);
    }

    /** Hands the result to the listener on the main thread unless the request was stopped or replaced. */
    private void deliver(final int run, final TokenListener listener, final JSONObject result,
                         final boolean success) {
        // Logged before the generation check, so stale results are logged too.
        Logger.log("OnePass结果:" + result);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Compared when the main thread runs the task, not when the result was made: e.g.
                // run 1 finishing after a second getToken moved the counter to 2 is dropped.
                if (run != generation.get()) {
                    return;
                }
                if (success) {
                    CallbackDispatcher.notifySuccess(listener, result);
                } else {
                    CallbackDispatcher.notifyFail(listener, result);
                }
            }
        });
    }
}
