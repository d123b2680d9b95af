/*
 * Main screen. It shows the signed-in user's id in the title bar and, when the starting URI
 * carried a query, shows that query in its own text view. With an active message session it
 * connects push at once; otherwise it starts one-tap login, signs in to the app server with the
 * returned id and token, then refreshes the user and connects push. Login failure, cancel and a
 * switch to another login method only show a toast.
 */
package com.app.security;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.controller.MessageController;
import com.app.gy.AuthUiConfig;
import com.app.gy.LoginCallback;
import com.app.gy.LoginManager;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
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
        else login();
        // When the parameter string is null or empty, the query view keeps the visibility set in
        // its layout.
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
        // Without a user the view is emptied and set to GONE, so it takes no space in the title
        // bar.
        boolean hasUser = AppController.getInstance().getUserController().getCurrentUser() != null;
        txtUser.setText(hasUser ? RuntimeData.getInstance().getUserId() : "");
        txtUser.setVisibility(hasUser ? View.VISIBLE : View.GONE);
    }

    // 未登录时一键登录：成功后以 token 登录应用服务器，保存并显示用户，连接推送；其余情况提示并保持未登录
    private void login() {
        AuthUiConfig config = new AuthUiConfig();
        config.privacyText1 = getString(R.string.clause_user);
        config.privacyText3 = getString(R.string.clause_privacy);
        LoginManager.getInstance().login(this, config, new LoginCallback() {
            @Override
            public void onSuccess(String gyuid, String token) {
                // The callback asks for main-thread delivery and for failures too, so a null user
                // here means the request failed, which is reported with a toast.
                AppController.getInstance().getUserController().signIn(gyuid, token, new RequestDataCallback<User>(false, true) {
                    @Override
                    public void dataCallback(User user) {
                        if (user == null) {
                            showToast(R.string.login_failed);
                            return;
                        }
                        showUser();
                        MessageManager.getInstance().ensureConnected();
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                // An empty message from the SDK falls back to the app's own login-failed text.
                showToast(TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message);
            }

            @Override
            public void onCancel() {
                showToast(R.string.login_cancel);
            }

            @Override
            public void onOtherLogin() {
                showToast(R.string.login_other);
            }
        });
    }
}
