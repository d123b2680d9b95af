/*
 * Runnable posted by postLoginClick that invokes the ListenerHolder login-click listener, doing
 * nothing when none is registered.
 */
package com.geetest.onelogin.callback;

import com.geetest.onelogin.utils.ListenerHolder;

final class LoginClickTask implements Runnable {
    @Override
    public void run() {
        if (ListenerHolder.getInstance().getLoginClickListener() != null) {
            ListenerHolder.getInstance().getLoginClickListener().onLoginClick();
        }
    }
}
