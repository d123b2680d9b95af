package com.geetest.onelogin.activity;

import android.app.Activity;

/**
 * The auth page: masked number, login button, privacy check box and clauses, switch button, custom views.
 */
public class OneLoginActivity extends Activity {
}
