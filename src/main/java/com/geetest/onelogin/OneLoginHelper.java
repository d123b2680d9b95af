package com.geetest.onelogin;

import android.app.Activity;
import android.content.Context;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.geetest.onelogin.activity.OneLoginActivity;
import com.geetest.onelogin.callback.AuthCallback;
import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.d.AuthThemeConfig;
import com.geetest.onelogin.device.DeviceInfo;
import com.geetest.onelogin.i.DebugConfig;
import com.geetest.onelogin.manager.AuthManager;
import com.geetest.onelogin.manager.CallbackHolder;
import com.geetest.onelogin.manager.LoginDispatcher;
import com.geetest.onelogin.utils.Logger;
import com.geetest.onelogin.utils.OperatorResolver;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The OneLogin SDK's entry: init, log switches, the SIM's operator, the pre-token, and the auth page that turns a
 * successful pre-token into a token. Results reach the AuthCallback on the main thread.
 */
public class OneLoginHelper {
    /** How long a successful pre-token can be used for the auth page (the operators' codes live 120 s). */
    static final long PRE_TOKEN_VALID_MS = 110000;
    /**
     * PRE_TOKEN_VALID_MS is 110000 ms = 110 s, leaving 10 s of the operators' 120 s for the token
     * request itself.
     */
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private volatile Context context;
    private volatile String serverUrl;
    private volatile SessionConfig session;
    private volatile long sessionStart;
    private volatile LoginDispatcher dispatcher;
    private volatile AuthThemeConfig theme;
    /**
     * Guarded by its own lock; a LinkedHashMap keeps insertion order, and putting an existing id
     * again keeps its old position.
     */
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();

    /** The one instance. */
    public static OneLoginHelper getInstance() {
        return INSTANCE;
    }

    /** Init with the app's context. */
    public void init(Context context) {
        // Only the application context is kept, so an Activity passed here is not held; DeviceInfo
        // gets the context as given.
        this.context = context.getApplicationContext();
        DeviceInfo.getInstance().init(context);
    }

    /** Whether init ran. */
    public boolean isInitialized() {
        return context != null;
    }

    /** Log switch and debug switch. */
    public void setLogEnabled(boolean logEnabled, boolean debug) {
        Logger.enabled = logEnabled;
        DebugConfig.debug = debug;
    }

    /** Sets the sign-in server's base URL (e.g. http://127.0.0.1:4711/onelogin). */
    public void setServerUrl(String baseUrl) {
        serverUrl = baseUrl;
    }

    /** The SIM's operator: "CM", "CU", "CT", another operator's code, or "" without one. */
    public String getOperator(Context context) {
        return OperatorResolver.getOperator(context);
    }

    /**
     * Pre-token for the app id with a timeout in ms (needs init): device checks, operator, the sign-in server's
     * process id, the operator's masked number. The result goes to the callback.
     */
    public void preToken(String appId, int timeoutMs, AuthCallback callback) {
        // Each call builds a new session, so isPreTokenValid and requestToken see only the latest
        // pre-token.
        SessionConfig config = new SessionConfig();
        config.setAppId(appId);
        config.setBaseUrl(serverUrl);
        config.setTimeoutMs(timeoutMs);
        session = config;
        // The validity window starts when the request starts, not when its result arrives.
        sessionStart = System.currentTimeMillis();
        CallbackHolder.getInstance().setCallback(callback);
        // Before init, context is null here.
        new AuthManager(context, config).start();
    }

    /** Whether the last pre-token succeeded and its result can still be used for a token. */
    public boolean isPreTokenValid() {
        SessionConfig config = session;
        // E.g. a pre-token started at t that succeeded is usable until t + 110 s; a token, a
        // cancel or a newer preToken ends it sooner.
        return config != null && config.isPreTokenSuccess() && !config.isTokenReceived() && !config.isCancelled()
                && System.currentTimeMillis() - sessionStart < PRE_TOKEN_VALID_MS;
    }

    /** Registers a custom view for the auth page under an id (same id replaces). */
    public void addRegisterViewConfig(String id, AuthRegisterViewConfig config) {
        synchronized (registerViews) {
            registerViews.put(id, config);
        }
    }

    /** The registered custom views, in the order they were added. */
    public Map<String, AuthRegisterViewConfig> getRegisterViewConfigs() {
        synchronized (registerViews) {
            // Returns a copy so callers can iterate it without holding the lock.
            return new LinkedHashMap<>(registerViews);
        }
    }

    /**
     * Opens the auth page of the last pre-token with the theme (LoginDispatcher); its results (token, cancel,
     * switch, failure) go to the callback. Without a successful pre-token the callback gets PRE_TOKEN_NOT_SUCCESS.
     */
    public void requestToken(AuthThemeConfig theme, final AuthCallback callback) {
        // A null theme falls back to the builder's defaults; the page reads it through
        // getThemeConfig.
        this.theme = theme != null ? theme : new AuthThemeConfig.Builder().build();
        // Without a pre-token an empty session is used.
        SessionConfig config = session != null ? session : new SessionConfig();
        final LoginDispatcher loginDispatcher = new LoginDispatcher(context, config);
        // Published before start so the page's onCreate finds this dispatcher.
        dispatcher = loginDispatcher;
        // Every result of the page also ends the login button's loading state.
        CallbackHolder.getInstance().setCallback(new AuthCallback() {
            @Override
            public void onResult(JSONObject resultData) {
                // The loading state ends before the app's callback sees the result.
                loginDispatcher.dismissLoading();
                callback.onResult(resultData);
            }

            @Override
            public void onLoginButtonClick() {
                callback.onLoginButtonClick();
            }

            @Override
            public void onPrivacyClick(String privacyName, String privacyPath) {
                callback.onPrivacyClick(privacyName, privacyPath);
            }

            @Override
            public void onAuthActivityCreate(Activity activity) {
                callback.onAuthActivityCreate(activity);
            }

            @Override
            public void onAuthWebActivityCreate(Activity activity) {
                callback.onAuthWebActivityCreate(activity);
            }

            @Override
            public void onPrivacyCheckBoxClick(boolean isChecked) {
                callback.onPrivacyCheckBoxClick(isChecked);
            }
        });
        loginDispatcher.start(false);
    }

    /** The auth page's theme. */
    public AuthThemeConfig getThemeConfig() {
        return theme;
    }

    /** The session of the open auth page. */
    public LoginDispatcher getLoginDispatcher() {
        return dispatcher;
    }

    /** The current session, or null before the first pre-token. */
    public SessionConfig getSessionConfig() {
        return session;
    }

    /** Closes the auth page if it is open. */
    public void dismissAuthActivity() {
        OneLoginActivity.closeCurrent();
    }

    /** Cancels the current session: no result is delivered after this. */
    public void cancel() {
        // Each field is read once, so a concurrent preToken or requestToken cannot swap it between
        // the null check and the call.
        SessionConfig config = session;
        if (config != null) {
            config.setCancelled(true);
        }
        LoginDispatcher loginDispatcher = dispatcher;
        if (loginDispatcher != null) {
            loginDispatcher.cancel();
        }
    }
}
