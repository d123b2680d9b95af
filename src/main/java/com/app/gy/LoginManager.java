/*
 * Wraps the GYManager one-key login SDK behind one process-wide instance. init configures the SDK,
 * and initAuthPageListener starts a prelogin and attaches a listener that only logs page events.
 * login shows progress on the current CoreActivity and makes sure a valid prelogin exists.
 * doAccountLogin then registers extra views, builds the page theme and opens the auth page. SDK
 * responses carry a JSON string in getMsg, which is parsed and mapped onto the LoginCallback
 * methods onSuccess, onFailed, onCancel and onOtherLogin; verifyPhone reuses the same callback for
 * a number check.
 */
package com.app.gy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.gy.login.R;
import com.app.model.RuntimeData;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.utils.rglistener.CustomInterface;
import com.g.bratanix.GYManager;
import com.g.bratanix.GYResponse;
import com.g.bratanix.GyCallBack;
import com.bratanix.cta.AuthPageListener;
import com.bratanix.cta.ELoginThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录管理类
 */
public class LoginManager {

    /**
     * Used by the prelogin in initAuthPageListener; both outcomes are only logged, and login
     * checks prelogin validity separately through the SDK.
     */
    private GyCallBack preLoginCallback = new GyCallBack() {
        @Override
        public void onSuccess(GYResponse gyResponse) {
            MLog.e("LoginManager", gyResponse + "");
        }

        @Override
        public void onFailed(GYResponse gyResponse) {
            MLog.e("LoginManager", gyResponse + "");
        }
    };

    private LoginManager(){

    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily, and
     * JVM class initialisation guarantees it is created once.
     */
    public static LoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    protected static class SingletonHolder {
        public static LoginManager INSTANCE = new LoginManager();
    }

    /**
     * 初始化SDK，需要传递context
     */
    public void init(Context context) {
        // A null context returns before any SDK setting is applied, leaving the SDK uninitialised.
        if(context == null){
            return;
        }
        //是否开启sdk调试开关
        GYManager.getInstance().setDebug(MLog.debug);
        //设置渠道
        GYManager.getInstance().setChannel("getui");

        // The debug flag and channel are set before this init call is made.
        GYManager.getInstance().init(context);
    }

    /**
     * 预取号，并设置授权页面事件监听，包括授权页面的点击事件和页面事件
     */
    public void initAuthPageListener() {
        //预取号，超时3秒
        GYManager.getInstance().ePreLogin(3000, preLoginCallback);
        // None of these callbacks touch a LoginCallback; they only write to the log.
        GYManager.getInstance().setAuthPageListener(new AuthPageListener() {

            @Override
            public void onPrivacyClick(String privacyName, String privacyUrl) {//隐私条款点击回调
                MLog.d("LoginManager", privacyName + ":" + privacyUrl);
            }

            @Override
            public void onPrivacyCheckBoxClick(boolean isChecked) {//隐私条款勾选框状态回调
                MLog.d("LoginManager", isChecked + "");
            }

            @Override
            public void onLoginButtonClick() {//一键登录按钮点击回调
                MLog.d("LoginManager", "");
            }

            @Override
            public void onAuthActivityCreate(Activity activity) {//授权页面启动回调
                MLog.d("LoginManager", "授权页面启动回调");
            }

            @Override
            public void onAuthWebActivityCreate(Activity activity) { //隐私条款页面启动回调
                MLog.d("LoginManager", "隐私条款页面启动回调");
            }
        });
    }

    /**
     * 一键登录函数，程序入口
     *
     */
    public void login(final Context context, final AuthUiConfig config, final LoginCallback callback){
        // The progress view appears only when the foreground activity is a CoreActivity; other
        // activities get no indicator.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if(activity instanceof CoreActivity){
            ((CoreActivity) activity).showProgress("", false,true);
        }
        //预取号结果有效时直接登录，否则先预取号
        if(GYManager.getInstance().isPreLoginResultValid()){
            // On this path, the progress view is hidden inside doAccountLogin.
            doAccountLogin(context,config,callback);
        }else {
            //过期需要重新预取号，再登录
            GYManager.getInstance().ePreLogin(5*1000,new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) { // 预取号成功
                    MLog.i("devuser",gyResponse.toString());
                    doAccountLogin(context,config,callback);
                }

                @Override
                public void onFailed(GYResponse gyResponse) {//预取号失败
                    MLog.i("devuser",gyResponse.toString());
                    // The foreground activity is looked up again here rather than reusing the one
                    // captured before the prelogin started.
                    Activity activity = RuntimeData.getInstance().getCurrentActivity();
                    if(activity instanceof CoreActivity){
                        ((CoreActivity) activity).hideProgress();
                    }
                    try {
                        // Expects a message shaped like {"metadata":{"error_data":"..."}}.
                        // error_data is shown as a toast and passed to onFailed. If parsing fails,
                        // onFailed gets an empty string and no toast is shown.
                        JSONObject resultObject = new JSONObject(gyResponse.getMsg());
                        JSONObject metadata = resultObject.getJSONObject("metadata");
                        String errorData = metadata.getString("error_data");
                        if(activity instanceof CoreActivity){
                            ((CoreActivity) activity).showToast(errorData);
                        }
                        if (callback != null) {
                            callback.onFailed(errorData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed("");
                        }
                    }
                }
            });
        }
    }


    private void doAccountLogin(final Context context, final AuthUiConfig config, final LoginCallback callback){
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if(activity instanceof CoreActivity){
            ((CoreActivity) activity).hideProgress();
        }
        // Custom views are registered before eAccountLogin is called; every login call registers
        // them again under the same two keys.
        addRegisterViews(context,config,callback);
        GYManager.getInstance().eAccountLogin(buildThemeConfig(config), new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                MLog.d("LoginManager", "_eLogin:-->onSuccess: " + gyResponse);
                try {
                    // Expects data.token and data.expiredTime, but expiredTime is only logged.
                    // onSuccess receives the SDK uid and the token. If any field is missing, the
                    // exception is swallowed and no callback method runs.
                    JSONObject resultObject = new JSONObject(gyResponse.getMsg());
                    JSONObject dataObject = resultObject.getJSONObject("data");
                    String token = dataObject.getString("token");
                    long expiredTime = dataObject.getLong("expiredTime");
                    MLog.d("LoginManager", "expiredTime:" + expiredTime);
                    if (callback != null) {
                        callback.onSuccess(gyResponse.getGyuid(),token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The auth page is closed whether or not parsing succeeded.
                GYManager.getInstance().finishAuthActivity();
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                MLog.d("LoginManager", "_eLogin:-->onFailed: " + gyResponse);
                // On every failure path, the auth page is closed before any callback runs.
                GYManager.getInstance().finishAuthActivity();
                try {
                    JSONObject resultObject = new JSONObject(gyResponse.getMsg());
                    String errorCode = resultObject.getString("errorCode");
                    // These two codes, compared as strings, are reported as a cancel and end here.
                    // Any other code, or a message that fails to parse, falls through to onFailed
                    // with an empty string.
                    if(("-20301".equals(errorCode) || "-20302".equals(errorCode)) ){
                        if(callback != null){
                            callback.onCancel();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(callback != null){
                    callback.onFailed("");
                }
            }
        });
    }

    /**
     * 设置（UI）管控：包括字体、颜色、图片、位置大小排列、 点击区域等
     */
    public ELoginThemeConfig buildThemeConfig(AuthUiConfig uiConfig) {
        // A caller-supplied theme is returned as is, so privacyText1 to privacyText4 in the same
        // config are not applied.
        if(uiConfig != null && uiConfig.themeConfig != null){
            return uiConfig.themeConfig;
        }
        // The default theme reads the login button text through RuntimeData's context, not through
        // a caller's context.
        ELoginThemeConfig.Builder builder = new ELoginThemeConfig.Builder();
        //背景：图片路径
        builder.setAuthBGImgPath("once_login_bg")
                //状态栏
                .setStatusBar(Color.WHITE, Color.WHITE, true)
                //导航：背景色，高度
                .setAuthNavLayout(Color.WHITE, 49, true, false)
                //导航：标题文字，颜色，大小，是否加粗，副标题文字，颜色，大小
                .setAuthNavTextView("", Color.BLACK, 17, false, "", Color.BLACK, 17)
                //导航：自定义标题文字字体
                .setAuthNavTextViewTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT_BOLD)
                //导航：返回按钮图片,图片大小
                .setAuthNavReturnImgView("once_gy_left_black", 24, 24, false, 12)
                .setLogoImgView("once_ic_launcher", 80, 80, false, 90, 0, 0)
                //号码：字体颜色，大小，偏移
                .setNumberView(0xff1b2234, 20, 210, 0, 0)
                //号码：字体
                .setNumberViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                //切换：文字内容，颜色，大小，偏移
                .setSwitchView("", 0xff3973ff, 14, true, 249, 0, 0)
                .setSwitchViewTypeface(Typeface.DEFAULT)
                //登录：背景图，宽和高，偏移
                .setLogBtnLayout("once_login_btn_normal", 295, 50, 265, 0, 0)
                //登录：文字，颜色，大小
                .setLogBtnTextView(RuntimeData.getInstance().getContext().getString(R.string.phone_login_text), Color.WHITE, 15)
                //标语：颜色，大小，偏移
                .setSloganView(0xffa8a8a8, 10, 0, 70, 0)
                //标语：自定义字体
                .setSloganViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                //隐私区域：位置
                .setPrivacyLayout(256, 0, 18, 0)
                //隐私：复选框样式，宽和高
                .setPrivacyCheckBox("once_login_unchecked", "once_login_checked", true, 13, 13)
                //隐私：隐私条款字体颜色(协议和非协议)，字体大小
                .setPrivacyClauseView(0xffa8a8a8, 0xff3973ff, 10)
                //隐私：隐私条款文本
                .setPrivacyTextView("", "", "", "并使\u2f64用本机号码登录")
                //隐私：自定义字体
                .setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.DEFAULT_BOLD)
                .setPrivacyUnCheckedToastText("请同意服务条款");
        //隐私：条款名称
        if(uiConfig != null){
            // Clause names are set only when a config object exists; with a null uiConfig, no
            // clause text is passed to the builder.
            builder.setPrivacyClauseText("", "", uiConfig.privacyText1, uiConfig.privacyText2, uiConfig.privacyText3, uiConfig.privacyText4);
        }
        return builder.build();
    }

    private void addRegisterViews(final Context context, AuthUiConfig config, final LoginCallback callback){
        Button customButton;
        // A supplied button is used as is, with its own layout params. Otherwise a transparent
        // text button is built, centred horizontally with a 335 dp top margin converted by
        // DisplayHelper.dp2px.
        if(config != null && config.customButton != null){
            customButton = config.customButton;
        }else {
            Button button = new Button(context);
            button.setText("其他手机号登录");
            button.setTextColor(0xff001f64);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.setMargins(0, DisplayHelper.dp2px(335),  0, 0);
            button.setLayoutParams(layoutParams);
            customButton = button;
        }

        TextView appNameView;
        // The default app-name view is a Button, which is a TextView subclass, placed 130 dp from
        // the top.
        if(config != null && config.customTextView != null){
            appNameView = config.customTextView;
        }else {
            Button button = new Button(context);
            button.setText(R.string.app_name);
            button.setTextColor(0xff1b2234);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.setMargins(0, DisplayHelper.dp2px(130),  0, 0);
            button.setLayoutParams(layoutParams);
            appNameView = button;
        }
        // Registered under "text_button" with root view id 0. A click calls onOtherLogin first and
        // then closes the auth page.
        GYManager.getInstance().addRegisterViewConfig(
                "text_button",
                new AuthRegisterViewConfig.Builder()
                        .setView(customButton)
                        .setRootViewId(0)
                        .setCustomInterface(new CustomInterface() {
                            @Override
                            public void onClick(Context context) {
                                if (callback != null) {
                                    callback.onOtherLogin();
                                }
                                //关闭一键登录页面
                                GYManager.getInstance().finishAuthActivity();
                                MLog.e("LoginManager", "其他方式登录");
                            }
                        })
                        .build());

        // Registered without a CustomInterface, so taps on the app-name view reach no handler in
        // this class.
        GYManager.getInstance().addRegisterViewConfig(
                "app_name",
                new AuthRegisterViewConfig.Builder()
                        .setView(appNameView)
                        .setRootViewId(0)
                        .build());
    }

    /**
     * 取号验证本机号码
     *
     */
    public void verifyPhone(String phone, final LoginCallback callback){
        // Fetches a verify token for the given number, with a 5-second timeout.
        GYManager.getInstance().getVerifyToken(phone, 5 * 1000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                Log.d("LoginManager", "response:localPhoneVerify-->onSuccess: " + gyResponse);
                try {
                    // Expects accessCode, process_id and operatorType. The last two are read only
                    // so that a missing or mistyped field throws, which ends in onFailed with a
                    // fixed message instead of onSuccess.
                    JSONObject resultObject = new JSONObject(gyResponse.getMsg());
                    String accessCode = resultObject.getString("accessCode");
                    resultObject.getString("process_id");
                    resultObject.getInt("operatorType");
                    String gyuid = gyResponse.getGyuid();
                    if(callback != null){
                        // accessCode fills the second argument, the same slot that doAccountLogin
                        // fills with the login token.
                        callback.onSuccess(gyuid,accessCode);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e("LoginManager", "response:verifyPhoneNumber-->catch: " + e);
                    if(callback != null){
                        callback.onFailed("请使用本机号码");
                    }
                }
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                Log.e("LoginManager", "response:localPhoneVerify-->onFailed: " + gyResponse);
                try {
                    // Uses the same metadata.error_data shape as the prelogin failure; if it
                    // cannot be read, the fixed message is used instead.
                    JSONObject resultObject = new JSONObject(gyResponse.getMsg());
                    JSONObject metadata = resultObject.getJSONObject("metadata");
                    String errorData = metadata.getString("error_data");
                    if(callback != null){
                        callback.onFailed(errorData);
                    }

                } catch (Throwable e) {
                    if(callback != null){
                        callback.onFailed("请使用本机号码！");
                    }
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Only forwards to GYManager.cancelELogin; no LoginCallback method is called from here.
     */
    public void cancelLogin(){
        GYManager.getInstance().cancelELogin();
    }
}
