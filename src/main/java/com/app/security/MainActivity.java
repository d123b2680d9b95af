package com.app.security;

import android.os.Bundle;

import com.app.activity.CoreActivity;
import com.app.controller.MessageController;
import com.app.push.MessageManager;

/**
 * The main screen (opened by the launcher's gotoMain).
 */
public class MainActivity extends CoreActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // 有用户时连接推送
        if (MessageController.getSessionController().isActive()) MessageManager.getInstance().ensureConnected();
    }
}
