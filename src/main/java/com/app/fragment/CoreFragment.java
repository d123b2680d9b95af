package com.app.fragment;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/**
 * Fragment that receives its activity's new intents and keys.
 */
public class CoreFragment extends Fragment {

    public void onNewIntent(Intent intent) {
    }

    // 处理了按键返回 true
    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUpWidget(int keyCode, KeyEvent event) {
        return false;
    }
}
