package com.app.presenter;

/**
 * Look of the launcher's dialogs.
 */
public class ThemeConfig {
}
