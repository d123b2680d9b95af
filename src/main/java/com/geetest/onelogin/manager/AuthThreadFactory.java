package com.geetest.onelogin.manager;

import java.util.concurrent.ThreadFactory;

/**
 * Names the threads of one AuthManager's timeout executor and makes them daemons.
 */
class AuthThreadFactory implements ThreadFactory {
    private final AuthManager manager;

    AuthThreadFactory(AuthManager manager) {
        this.manager = manager;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The manager's identity hash in hex tells apart the threads of different managers. Daemon
        // threads don't keep the process alive.
        Thread thread = new Thread(r, "OneLogin-timeout-" + Integer.toHexString(System.identityHashCode(manager)));
        thread.setDaemon(true);
        return thread;
    }
}
