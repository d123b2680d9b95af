/*
 * Carries a privacy item's name and path to the main thread, where run hands them to
 * deliverPrivacyClick.
 */
package com.geetest.onelogin.callback;

final class PrivacyClickTask implements Runnable {
    final String privacyName;
    final String privacyPath;

    PrivacyClickTask(String name, String url) {
        privacyName = name;
        privacyPath = url;
    }

    @Override
    public void run() {
        CallbackDispatcher.deliverPrivacyClick(privacyName, privacyPath);
    }
}
