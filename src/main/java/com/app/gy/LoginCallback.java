package com.app.gy;

/**
 * Result of LoginManager's one-tap login and verifyPhone.
 */
public interface LoginCallback {
    // 成功：gyuid 与 token（verifyPhone 时为 accessCode）
    void onSuccess(String gyuid, String token);

    // 失败，附带提示文字（可为空）
    void onFailed(String message);

    // 用户取消
    void onCancel();

    // 选择其他方式登录
    void onOtherLogin();
}
