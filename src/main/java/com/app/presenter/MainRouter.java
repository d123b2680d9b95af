package com.app.presenter;

/**
 * Opens the main screen for a signed-in user.
 */
public class MainRouter {

    public void navigateToMain() {
    }
}
