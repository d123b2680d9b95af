package com.app.security;

import android.app.Activity;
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

    @Override
    public Class<? extends Activity> getMainActivity() {
        return MainActivity.class;
    }
}
