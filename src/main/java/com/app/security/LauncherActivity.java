/*
 * Launcher screen; it only supplies the launcher layout, and the rest comes from
 * BaseLauncherActivity.
 */
package com.app.security;

import android.os.Bundle;

import com.app.activity.BaseLauncherActivity;

/**
 * The app's launcher screen.
 */
public class LauncherActivity extends BaseLauncherActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
    }
}
