package com.app.security;

import android.os.Bundle;

import com.app.activity.CoreActivity;

/**
 * The main screen (opened by the launcher's gotoMain).
 */
public class MainActivity extends CoreActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }
}
