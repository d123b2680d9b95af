/*
 * Each instance serves one login attempt and is keyed by the process id given at construction. It
 * uses the shared AuthManager for the result callback and the login start time. onResult branches
 * on status: 200 sends the login request and resets the pre-login state, and any other status
 * becomes a failure passed through ResultHelper.
 */
package com.bratanix.cta;

import android.app.Activity;

import com.g.bratanix.request.RequestManager;
import com.g.bratanix.util.GyLog;
import com.geetest.onelogin.constants.ErrorCodes;

import org.json.JSONObject;

/**
 * Receives the one-login result and exchanges a successful token for login through RequestManager.
 * It also forwards auth-page events to AuthManager and reports them with the login's process id.
 */
public final class ELoginResultListener extends com.geetest.onelogin.callback.AuthCallback {

    /**
     * Source of the result callback and of loginStartTime; the event relays below go to
     * AuthManager.getInstance() rather than to this field.
     */
    final AuthManager manager;
    /**
     * Used in the event reports and when onResult itself throws; both successful and failed
     * results report the process_id from the result instead.
     */
    final String processId;

    public ELoginResultListener(AuthManager manager, String processId) {
        this.manager = manager;
        this.processId = processId;
    }

    @Override
    public final void onResult(JSONObject resultObj) {
        try {
            int status = resultObj.getInt("status");
            // On success the token and process_id are sent to RequestManager. The reported cost is
            // now minus loginStartTime, so it measures from the last login-button click, and the
            // pre-login state is then reset.
            if (status == 200) {
                JSONObject data = new JSONObject();
                data.put("accessToken", resultObj.getString("token"));
                data.put("processId", resultObj.getString("process_id"));
                RequestManager.getInstance().request(RequestManager.TYPE_LOGIN, data, manager.callback);
                Reporter.reportLogin(true, status, resultObj.optString("process_id"), ResultHelper.costTime(System.currentTimeMillis() - manager.loginStartTime));
                PreLoginManager.Holder.getInstance().reset();
            } else {
                try {
                    String errorCode = resultObj.getString("errorCode");
                    // The three server error codes get a metadata object with a service-error
                    // message, replacing any metadata already in the result, before loginFailed
                    // reads it.
                    if (ErrorCodes.SERVER_UNREACHABLE.equals(errorCode) ||
                            ErrorCodes.SERVER_BAD_ANSWER.equals(errorCode) ||
                            ErrorCodes.SERVER_REFUSED.equals(errorCode)) {
                        JSONObject metaData = new JSONObject();
                        metaData.put("error_data", "服务接口异常");
                        resultObj.put("metadata", metaData);
                    }
                } catch (Throwable ignore) {
                }

                // optInt also converts a numeric string, so -40102 matches in either form; only
                // this code resets the pre-login state on failure.
                if (-40102 == resultObj.optInt("errorCode")) {
                    PreLoginManager.Holder.getInstance().reset();
                }
                ResultHelper.loginFailed(manager.callback, resultObj.optString("errorCode"), resultObj.optString("msg"), resultObj.optString("process_id"), resultObj.optJSONObject("metadata"), resultObj.optString("operatorType"));
                Reporter.reportLogin(false, resultObj.optString("errorCode"), resultObj.optString("process_id"), resultObj.toString());
            }
        } catch (Throwable throwable) {
            // A missing status, or on success a missing token or process_id, ends here and is
            // reported as 10008 with this listener's processId.
            GyLog.log("cm requestToken:" + throwable);
            if (manager.callback != null) {
                manager.callback.onError(10008, "未知错误");
            }
            Reporter.reportLogin(false, 10008, processId, throwable.toString());
        }
    }

    @Override
    public final void onPrivacyClick(String name, String url) {
        AuthManager.getInstance().onPrivacyClick(name, url);
    }

    @Override
    public final void onPrivacyCheckBoxClick(boolean checkBoxState) {
        AuthManager.getInstance().onPrivacyCheckBoxClick(checkBoxState);
    }

    @Override
    public final void onLoginButtonClick() {
        AuthManager.getInstance().onLoginButtonClick();
        Reporter.reportLoginClick(processId);
    }

    @Override
    public final void onAuthActivityCreate(Activity authPage) {
        AuthManager.getInstance().onAuthActivityCreate(authPage);
        Reporter.reportAuthPageCreate(processId);
    }

    @Override
    public final void onAuthWebActivityCreate(Activity webAuthPage) {
        AuthManager.getInstance().onAuthWebActivityCreate(webAuthPage);
    }
}
