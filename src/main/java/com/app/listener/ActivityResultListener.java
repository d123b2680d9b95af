/*
 * Callback that receives the request code, result code and data of an activity result.
 */
package com.app.listener;

import android.content.Intent;

/**
 * Receives CoreActivity's activity results.
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
