package com.app.security;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.controller.MessageController;
import com.app.model.RuntimeData;
import com.app.push.MessageManager;

/**
 * The main screen (opened by the launcher's gotoMain): a title bar with the app name and the user,
 * and the query of the scheme URI that started the app.
 */
public class MainActivity extends CoreActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        showUser();
        // 有用户时连接推送
        if (MessageController.getSessionController().isActive()) MessageManager.getInstance().ensureConnected();
        String query = getParamStr();
        if (!TextUtils.isEmpty(query)) {
            TextView txtQuery = findViewById(R.id.txt_query);
            txtQuery.setText(query);
            txtQuery.setVisibility(View.VISIBLE);
        }
    }

    // 标题栏右侧显示当前用户，未登录时不显示
    public void showUser() {
        TextView txtUser = findViewById(R.id.txt_user);
        boolean hasUser = AppController.getInstance().getUserController().getCurrentUser() != null;
        txtUser.setText(hasUser ? RuntimeData.getInstance().getUserId() : "");
        txtUser.setVisibility(hasUser ? View.VISIBLE : View.GONE);
    }
}
