package com.geetest.onelogin.utils;

/**
 * Holds the auth page's UI listeners: the login-click listener (LoginClickTask) and the loading listener
 * (LoginDispatcher.dismissLoading).
 */
public class ListenerHolder {
    /** Told that the login button was clicked. */
    public interface LoginClickListener {
        void onLoginClick();
    }

    /** Shows the loading state; dismiss ends it. */
    public interface LoadingListener {
        void dismiss();
    }

    private static final ListenerHolder INSTANCE = new ListenerHolder();
    /**
     * Volatile, so a listener set on one thread is seen by the thread that reads it. Either
     * listener is null until it is set.
     */
    private volatile LoginClickListener loginClickListener;
    private volatile LoadingListener loadingListener;

    public static ListenerHolder getInstance() {
        return INSTANCE;
    }

    /** The login-click listener, or null. */
    public LoginClickListener getLoginClickListener() {
        return loginClickListener;
    }

    /**
     * Passing null clears the listener, so readers must check for null.
     */
    public void setLoginClickListener(LoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    /** The loading listener, or null. */
    public LoadingListener getLoadingListener() {
        return loadingListener;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }
}
