package com.geetest.onelogin;

import android.content.Context;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.geetest.onelogin.callback.AuthCallback;

import java.util.Map;

/**
 * The OneLogin SDK's entry: init, log switches, the SIM's operator, the pre-token, and the auth page that turns a
 * successful pre-token into a token. Results reach the AuthCallback on the main thread.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** The one instance. */
    public static a_2 a() {
        return INSTANCE;
    }

    /** Init with the app's context. */
    public void a(Context context) {
    }

    /** Whether init ran. */
    public boolean c() {
        return false;
    }

    /** Log switch and debug switch. */
    public void a(boolean logEnabled, boolean debug) {
    }

    /** Sets the sign-in server's base URL (e.g. http://127.0.0.1:4711). */
    public void setServerUrl(String baseUrl) {
    }

    /** The SIM's operator: "CM", "CU", "CT", another operator's code, or "" without one. */
    public String b(Context context) {
        return "";
    }

    /** Pre-token for the app id with a timeout in ms; the result (masked number or error) goes to the callback. */
    public void a(String appId, int timeoutMs, AuthCallback callback) {
    }

    /** Whether the last pre-token succeeded and its result can still be used for a token. */
    public boolean d() {
        return false;
    }

    /** Registers a custom view for the auth page under an id (same id replaces). */
    public void addRegisterViewConfig(String id, AuthRegisterViewConfig config) {
    }

    /** Removes every registered custom view. */
    public void removeRegisterViewConfigs() {
    }

    /** Opens the auth page of the last pre-token with the theme; its results go to the callback. */
    public void a(com.geetest.onelogin.d.a_2 theme, AuthCallback callback) {
    }

    /** Closes the auth page if it is open. */
    public void e() {
    }

    /** Cancels the current session: no result is delivered after this. */
    public void f() {
    }
}
