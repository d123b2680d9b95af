package com.g.bratanix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.api.CtAuth;

import com.bratanix.cta.AuthManager;
import com.bratanix.cta.AuthPageListener;
import com.bratanix.cta.ELoginResultListener;
import com.bratanix.cta.ELoginThemeConfig;
import com.bratanix.cta.OperatorConfig;
import com.bratanix.cta.PreLoginCallback;
import com.bratanix.cta.PreLoginManager;
import com.bratanix.cta.TokenCallback;
import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.g.bratanix.base.AppContext;
import com.g.bratanix.request.RequestManager;
import com.g.bratanix.util.GyLog;
import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.callback.AuthCallback;
import com.geetest.onepassv2.OnePassHelper;

import org.json.JSONObject;

import java.util.Map;

/**
 * Entry of the GY one-tap login SDK: init, pre-login, the login through the one-login auth page,
 * and the number check (verify token), for the SIM's operator (CM, CU, CT).
 */
public class GYManager {
    /** Code under which a failed environment check (network, SIM, mobile data, operator) is reported. */
    private static final int CHECK_FAILED = 30003;
    /** Timeout (ms) of the one-login pre-token that eAccountLogin runs when none is valid. */
    private static final int LOGIN_PRE_TOKEN_TIMEOUT = 5000;
    /** The auth page is opened from the main thread. */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Class initialisation creates the instance lazily and only once, with no explicit lock.
     */
    private static final class Holder {
        private static final GYManager INSTANCE = new GYManager();
    }

    public static GYManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Switches the SDK's log (and the one-login SDK's) on or off.
     */
    public void setDebug(boolean debug) {
        GyLog.debug = debug;
        // Only init hands this flag to the one-login SDK, so setDebug reaches that SDK's log only
        // when called before init.
        AuthManager.getInstance().debugEnabled = debug;
    }

    /**
     * The sign-in server's base URL (a setting, e.g. http://127.0.0.1:4711): this SDK's requests go
     * to it, the one-login SDK's to its /onelogin and the one-pass SDK's to its /onepass.
     */
    public void setServerUrl(String serverUrl) {
        RequestManager.getInstance().setServerUrl(serverUrl);
        // The paths are appended as given, so a trailing slash in serverUrl gives "//onelogin".
        OneLoginHelper.getInstance().setServerUrl(serverUrl + "/onelogin");
        OnePassHelper.getInstance().setServerUrl(serverUrl + "/onepass");
    }

    /**
     * The app's channel, sent to the sign-in server.
     */
    public void setChannel(String channel) {
        RequestManager.getInstance().setChannel(channel);
    }

    /**
     * Keeps the application context, makes PreLoginManager the AuthManager's pre-login state,
     * initialises the one-login and one-pass SDKs and detects the SIM's operator.
     */
    public void init(Context context) {
        // First, because every later step reads AppContext.get().
        AppContext.set(context);
        AuthManager manager = AuthManager.getInstance();
        manager.authState = PreLoginManager.Holder.getInstance();
        OneLoginHelper oneLogin = OneLoginHelper.getInstance();
        oneLogin.init(AppContext.get());
        oneLogin.setLogEnabled(manager.debugEnabled, GyLog.debug);
        AuthManager.initOnePass();
        manager.detectOperator();
    }

    /**
     * The listener that receives the auth page's events.
     */
    public void setAuthPageListener(AuthPageListener listener) {
        AuthManager.getInstance().listener = listener;
    }

    /**
     * Pre-login with the SIM's operator (timeout in ms): environment check, the app's config from
     * the sign-in server, then PreLoginCallback's operator pre-login.
     */
    public void ePreLogin(int timeout, GyCallBack callBack) {
        AuthManager manager = AuthManager.getInstance();
        CallbackWrapper wrapper = new CallbackWrapper(callBack);
        // A failed check ends the call here, and the config is not fetched.
        if (!manager.checkEnvironment(AppContext.get(), CHECK_FAILED, PreLoginManager.getProcessId(), wrapper)) {
            return;
        }
        // Built before the config request, so the config's answer goes straight to it.
        final PreLoginCallback preLogin = new PreLoginCallback(manager, timeout, wrapper);
        RequestManager.getInstance().init(new GyCallBack() {
            @Override
            public void onSuccess(GYResponse response) {
                // The CT account SDK takes the app's credentials before its pre-login.
                CtAuth.getInstance().init(AppContext.get(), OperatorConfig.ctAppId, OperatorConfig.ctAppSecret);
                // Runs after the CtAuth init, so the CT pre-login sees the credentials from this
                // config answer.
                preLogin.onSuccess(response);
            }

            @Override
            public void onFailed(GYResponse response) {
                // A failed config request ends the pre-login through PreLoginCallback, and CtAuth
                // is not initialised.
                preLogin.onFailed(response);
            }
        });
    }

    /**
     * Whether the last pre-login result can still be used for a login.
     */
    public boolean isPreLoginResultValid() {
        return AuthManager.getInstance().checkLoginAvailable();
    }

    /**
     * Opens the one-login auth page with the theme and the registered views; its result reaches the
     * callback: onSuccess with the gyuid and msg {"data":{"token","expiredTime"}} from the sign-in
     * server, onFailed with {"errorCode", "metadata":{"error_data"}} (-20301 back, -20302 switch).
     */
    public void eAccountLogin(ELoginThemeConfig themeConfig, GyCallBack callBack) {
        final AuthManager manager = AuthManager.getInstance();
        final CallbackWrapper wrapper = new CallbackWrapper(callBack);
        // Stored before the check, so even a failed check replaces the previous call's callback
        // and theme; a second call overwrites the first one's.
        manager.callback = wrapper;
        manager.themeConfig = themeConfig;
        // Read once, so the check and the listener share one id even if reset runs in between.
        final String processId = PreLoginManager.getProcessId();
        if (!manager.checkEnvironment(AppContext.get(), CHECK_FAILED, processId, wrapper)) {
            return;
        }
        RequestManager.getInstance().init(new GyCallBack() {
            @Override
            public void onSuccess(GYResponse response) {
                // Always queued, even on the main thread, so the page never opens inside this
                // callback.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        openAuthPage(manager, new ELoginResultListener(manager, processId));
                    }
                });
            }

            @Override
            public void onFailed(GYResponse response) {
                wrapper.onFailed(response);
            }
        });
    }

    /**
     * Hands the registered views to the one-login SDK (same id replaces) and opens its auth page.
     * The page needs a valid one-login pre-token: without one (CU and CT pre-login through their own
     * SDKs) it is fetched first, and a failure goes to the listener as the result.
     */
    private void openAuthPage(final AuthManager manager, final ELoginResultListener listener) {
        AuthManager.initSdk();
        final OneLoginHelper oneLogin = OneLoginHelper.getInstance();
        // Copied at every opening, so a view added afterwards shows on the next page.
        for (Map.Entry<String, AuthRegisterViewConfig> entry : manager.configMap.entrySet()) {
            oneLogin.addRegisterViewConfig(entry.getKey(), entry.getValue());
        }
        if (oneLogin.isPreTokenValid()) {
            oneLogin.requestToken(AuthManager.buildAuthPageConfig(manager.themeConfig), listener);
            return;
        }
        // Fixed at 5000 ms, independent of the timeout given to ePreLogin.
        oneLogin.preToken(OperatorConfig.oneLoginAppId, LOGIN_PRE_TOKEN_TIMEOUT, new AuthCallback() {
            @Override
            public void onResult(JSONObject result) {
                if (result.optInt("status") == 200) {
                    oneLogin.requestToken(AuthManager.buildAuthPageConfig(manager.themeConfig), listener);
                } else {
                    // A failed pre-token reaches the listener as the login result, and no page
                    // opens.
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Registers a custom view for the auth page under an id (AuthManager.configMap, handed to the
     * page when it opens); its CustomInterface gets the clicks.
     */
    public void addRegisterViewConfig(String id, AuthRegisterViewConfig config) {
        // The same id replaces the earlier view; it takes effect at the next opening.
        AuthManager.getInstance().configMap.put(id, config);
    }

    /**
     * Closes the auth page.
     */
    public void finishAuthActivity() {
        OneLoginHelper.getInstance().dismissAuthActivity();
    }

    /**
     * Cancels the running login: no result is delivered any more.
     */
    public void cancelELogin() {
        OneLoginHelper.getInstance().cancel();
    }

    /**
     * Number check of the given phone (timeout in ms): environment check, the app's config, then
     * TokenCallback's operator request; onSuccess gets msg {"accessCode", "process_id",
     * "operatorType"}.
     */
    public void getVerifyToken(String phone, int timeout, GyCallBack callBack) {
        AuthManager manager = AuthManager.getInstance();
        CallbackWrapper wrapper = new CallbackWrapper(callBack);
        if (!manager.checkEnvironment(AppContext.get(), CHECK_FAILED, PreLoginManager.getProcessId(), wrapper)) {
            return;
        }
        // TokenCallback receives the config answer and starts the operator request from there.
        RequestManager.getInstance().init(new TokenCallback(manager, phone, timeout, wrapper));
    }
}
