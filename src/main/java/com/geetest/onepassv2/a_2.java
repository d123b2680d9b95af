package com.geetest.onepassv2;

import android.content.Context;

import com.geetest.onepassv2.h.TokenListener;

/**
 * The OnePass SDK's entry: checks that a phone number is the SIM's own and gets a token for it from the sign-in
 * server. Results reach the TokenListener on the main thread.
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

    /** Log switch. */
    public void a(boolean logEnabled) {
    }

    /** Timeout of the next requests in ms. */
    public void a(int timeoutMs) {
    }

    /** Sets the sign-in server's base URL (e.g. http://127.0.0.1:4711). */
    public void setServerUrl(String baseUrl) {
    }

    /** Token for the phone number under the app id; the result goes to the listener. */
    public void a(String phone, String appId, TokenListener listener) {
    }

    /** Stops the running request: its result is not delivered. */
    public void b() {
    }
}
