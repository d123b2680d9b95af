/*
 * Holds the process-wide state of one-click login. A lazily created singleton records the detected
 * operator (1, 2, 3 or 0), the network type, start times used for timing reports, and the caller's
 * listener, callback and theme. Callers check the environment with checkEnvironment, which runs
 * the network and SIM checks before the operator check and stops at the first failure, reporting
 * it both to the callback and to Reporter. buildAuthPageConfig turns the caller's theme into the
 * SDK's auth-page theme. The AuthPageListener methods relay auth-page events to the registered
 * listener, and checkLoginAvailable later reads operatorType to pick which readiness check
 * applies.
 */
package com.bratanix.cta;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.g.bratanix.CallbackWrapper;
import com.g.bratanix.base.AppContext;
import com.g.bratanix.device.info.DeviceInfo;
import com.g.bratanix.util.GyLog;
import com.g.bratanix.util.net.NetworkHelper;
import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.constants.ErrorCodes;
import com.geetest.onelogin.d.AuthThemeConfig;
import com.geetest.onelogin.i.DebugConfig;
import com.geetest.onepassv2.OnePassHelper;

import java.util.HashMap;

import org.json.JSONObject;

public final class AuthManager implements AuthPageListener {

    /**
     * Set by TokenCallback just before a verify-token request; PreCodeResultListener subtracts it
     * from the result time to report the verify cost.
     */
    long verifyStartTime;
    /**
     * Set in onLoginButtonClick; ELoginResultListener subtracts it from the result time to report
     * the login cost.
     */
    long loginStartTime;
    /**
     * Readiness check that checkLoginAvailable uses for every operator value except 1; while it is
     * null those operators count as not ready.
     */
    public AuthState authState;
    /**
     * 1, 2 or 3 for the operator codes CM, CU and CT, and 0 for anything else. It is written by
     * checkOperator and detectOperator, and read by checkLoginAvailable, PreLoginCallback and
     * TokenCallback to choose an SDK path.
     */
    public int operatorType;
    /**
     * Network type from NetworkHelper, or 0 when its info carries an error description; it stays
     * unchanged if reading the info throws.
     */
    int networkType;
    /**
     * Receives the auth-page events relayed by the AuthPageListener methods below; it may be null,
     * and then the events are dropped.
     */
    public AuthPageListener listener;
    /**
     * Passed as the log switch to OneLoginHelper. The constructor reads it while it is still
     * false, so it only takes effect through initSdk.
     */
    public boolean debugEnabled;
    public long lastTime;
    /**
     * Result callback for the login exchange; ELoginResultListener passes it to RequestManager and
     * ResultHelper and null-checks it before reporting an error.
     */
    public ELoginCallback callback;
    public ELoginThemeConfig themeConfig;

    //CM单独配置
    public HashMap<String, AuthRegisterViewConfig> configMap = new HashMap<>();

    /**
     * Readiness state for operators other than 1; of its methods only isReady is called in this
     * class, by checkLoginAvailable.
     */
    public interface AuthState {

        void reset();

        void release();

        boolean isReady();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialization is thread-safe, so exactly one AuthManager exists.
     */
    private static final class InstanceHolder {
        private static final AuthManager INSTANCE = new AuthManager();
    }

    public static AuthManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Enables SDK logging only when checkElogin finds the core class. The null callback means a
     * missing class is only logged, and any Throwable is swallowed so creating the singleton
     * cannot fail.
     */
    private AuthManager() {
        try {
            if (checkElogin(null)) {
                try {
                    // Guarded separately so that failing to set the debug flag does not skip the
                    // log setup that follows.
                    DebugConfig.debug = GyLog.debug;
                } catch (Throwable ignored) {
                }

                OneLoginHelper.getInstance().setLogEnabled(debugEnabled, GyLog.debug);
                // One-pass logging is switched off here and again in initOnePass, whatever
                // debugEnabled holds.
                OnePassHelper.getInstance().setLogEnabled(false);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * PreLoginCallback calls this before each pre-token request; the isInitialized guard makes
     * repeated calls do nothing, and any exception is swallowed.
     */
    public static void initSdk() {
        try {
            // Initialize only once; isInitialized() is the same readiness check that isOneLoginReady uses.
            if (!OneLoginHelper.getInstance().isInitialized()) {
                OneLoginHelper.getInstance().init(AppContext.get());
                OneLoginHelper.getInstance().setLogEnabled(getInstance().debugEnabled, GyLog.debug);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Unlike initSdk this has no guard, so init runs on every call; TokenCallback calls it before
     * each one-pass token request.
     */
    public static void initOnePass() {
        try {
            OnePassHelper.getInstance().init(AppContext.get());
            OnePassHelper.getInstance().setLogEnabled(false);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Not wrapped in try, so an exception from the helper reaches the caller, unlike the other
     * static helpers here.
     */
    public static boolean isOneLoginReady() {
        return OneLoginHelper.getInstance().isInitialized();
    }

    public static void stopOnePass() {
        try {
            OnePassHelper.getInstance().cancel();
        } catch (Throwable ignored) {
        }
    }

    /**
     * 反射检测一键登录SDK是否存在
     */
    public static boolean checkElogin(CallbackWrapper callBack) {
        try {
            // Any Throwable, not only ClassNotFoundException, counts as missing: the warning is
            // logged and, if a callback is given, error 10012 is sent to it.
            Class.forName("com.g.elogin.EloginManager");
            return true;
        } catch (Throwable throwable) {
            GyLog.log("一键登录功能需要进行额外的配置，请参考文档或者联系客服");
            if (callBack != null) {
                callBack.onError(10012, "缺少核心依赖库");
            }
            return false;
        }
    }

    /**
     * 检测一键登录网络环境及运营商
     */
    public final boolean checkEnvironment(Context context, int stateCode, String processId, CallbackWrapper callback) {
        // The && short-circuits, so the operator is queried only after the network checks pass;
        // when either check fails, the callback has already been told.
        return checkMobileNet(context, stateCode, processId, callback) && checkOperator(context, stateCode, processId, callback);
    }

    /**
     * 检测网络是否可用、是否有sim卡、是否开数据流量
     */
    private boolean checkMobileNet(Context context, int stateCode, String processId, CallbackWrapper callback) {
        // Checks run in the order network, SIM, mobile data; the first failure sends its code
        // through reportError under stateCode, reports it to Reporter, and returns false.
        try {
            if (!DeviceInfo.isNetworkAvailable(context)) {
                reportError(callback, stateCode, ErrorCodes.NETWORK_UNAVAILABLE, "当前网络不可用");
                Reporter.reportCheckFailed(ErrorCodes.NETWORK_UNAVAILABLE, "当前网络不可用", processId);
                return false;
            }

            if (!DeviceInfo.hasSimCard(context)) {
                reportError(callback, stateCode, ErrorCodes.NO_SIM_CARD, "没有sim卡");
                Reporter.reportCheckFailed(ErrorCodes.NO_SIM_CARD, "没有sim卡", processId);
                return false;
            }

            if (!DeviceInfo.isMobileDataEnabled(context)) {
                reportError(callback, stateCode, ErrorCodes.NO_DATA_NETWORK, "没有开启数据流量");
                Reporter.reportCheckFailed(ErrorCodes.NO_DATA_NETWORK, "没有开启数据流量", processId);
                return false;
            }
        } catch (Throwable throwable) {
            // An exception during the checks is sent as the plain code 30004, without the JSON
            // body that reportError builds.
            GyLog.log("checkMobileNet:" + throwable);
            if (callback != null) {
                callback.onError(30004, "其他错误");
            }
            Reporter.reportCheckFailed("30004", "其他错误", processId);
            return false;
        }

        try {
            // The network-type lookup is informational: any failure here is ignored and the method
            // still returns true.
            JSONObject jsonObject = NetworkHelper.getNetworkInfo(context.getApplicationContext());
            String errorDes = jsonObject.optString("errorDes");
            if (!TextUtils.isEmpty(errorDes)) {
                GyLog.log(errorDes);
                networkType = 0;
            } else {
                networkType = jsonObject.getInt("networkType");
            }
        } catch (Throwable ignored) {
        }
        return true;
    }

    /**
     * @return 检测运营商类型是否支持一键登录
     */
    private boolean checkOperator(Context context, int stateCode, String processId, CallbackWrapper callback) {
        try {
            // An empty or null operator fails before the mapping and leaves operatorType
            // unchanged. For example "CU" sets operatorType to 2 and passes, while an unrecognized
            // string such as "XX" sets 0 and fails with OPERATOR_ERROR.
            String operator = OneLoginHelper.getInstance().getOperator(context);
            if (TextUtils.isEmpty(operator)) {
                reportError(callback, stateCode, ErrorCodes.OPERATOR_UNKNOWN, "没有获取到运营商");
                Reporter.reportCheckFailed(ErrorCodes.OPERATOR_UNKNOWN, "没有获取到运营商", processId);
                return false;
            }

            if ("CM".equals(operator)) {
                operatorType = 1;
            } else if ("CU".equals(operator)) {
                operatorType = 2;
            } else if ("CT".equals(operator)) {
                operatorType = 3;
            } else {
                operatorType = 0;
                reportError(callback, stateCode, ErrorCodes.OPERATOR_ERROR, "获取运营商错误");
                Reporter.reportCheckFailed(ErrorCodes.OPERATOR_ERROR, "获取运营商错误", processId);
                return false;
            }
        } catch (Throwable throwable) {
            GyLog.log("checkOperator:" + throwable);
            if (callback != null) {
                callback.onError(30004, "其他错误");
            }
            Reporter.reportCheckFailed("30004", "其他错误", processId);
            return false;
        }
        return true;
    }

    /**
     * Sends stateCode as the code and, as the message, JSON text with errorCode, clienttype "1"
     * and metadata.error_data holding errInfo. If a put throws, only the fields added before it
     * are kept; with a null callback nothing is sent.
     */
    public static void reportError(CallbackWrapper callback, int stateCode, String errCode, String errInfo) {
        JSONObject errObj = new JSONObject();
        try {
            errObj.put("errorCode", errCode);
            errObj.put("clienttype", "1");
            JSONObject infoObj = new JSONObject();
            infoObj.put("error_data", errInfo);
            errObj.put("metadata", infoObj);
        } catch (Throwable ignored) {
        }
        if (callback != null) {
            callback.onError(stateCode, errObj.toString());
        }
    }

    /**
     * 获取运营商类型并记录下来
     */
    public final int detectOperator() {
        // Uses the same mapping as checkOperator but reports nothing; a null operator maps through
        // "" to 0. If getOperator throws, operatorType keeps its previous value and that value is
        // returned.
        try {
            String operator = OneLoginHelper.getInstance().getOperator(AppContext.get());
            switch (operator == null ? "" : operator) {
                case "CM":
                    operatorType = 1;
                    break;
                case "CU":
                    operatorType = 2;
                    break;
                case "CT":
                    operatorType = 3;
                    break;
                default:
                    operatorType = 0;
                    break;
            }
        } catch (Throwable ignored) {
        }
        return operatorType;
    }

    /**
     * 构建ELoginSDK的授权页配置,里面含有判空防护
     *
     * @param config 输入的配置类
     * @return 转换后的配置类
     */
    public static AuthThemeConfig buildAuthPageConfig(ELoginThemeConfig config) {
        AuthThemeConfig.Builder builder = new AuthThemeConfig.Builder();

        // A null config yields the SDK's default theme rather than an error.
        if (config == null) {
            return builder.build();
        }

        // If any getter or setter in the chain throws, the rest of the chain is skipped and the
        // builder is built with only the settings applied up to that point.
        try {
            ELoginThemeConfig.Builder input = config.getBuilder();
            builder.setAuthBGImgPath(input.getAuthBGImgPath())
                    .setAuthNavLayout(input.getNavColor(), input.getAuthNavHeight(), input.isAuthNavTransparent(), input.isAuthNavGone())
                    .setStatusBar(input.getStatusBarColor(), input.getNavigationBarColor(), input.isLightColor())
                    .setLoadingView(input.getLoadingView(), input.getLoadingViewWidth(), input.getLoadingViewHeight(), input.getLoadingViewOffsetRight())
                    .setDialogTheme(input.isDialogTheme(), input.getDialogWidth(), input.getDialogHeight(), input.getDialogX(), input.getDialogY(), input.isDialogBottom(), input.isWebViewDialogTheme())
                    .setAuthNavReturnImgView(input.getNavReturnImgPath(), input.getReturnImgWidth(), input.getReturnImgHeight(), input.isNavReturnImgHidden(), input.getReturnImgOffsetX())
                    .setAuthNavTextView(input.getNavText(), input.getNavTextColor(), input.getNavTextSize(), input.isNavTextNormal(), input.getNavWebViewText(), input.getNavWebViewTextColor(), input.getNavWebViewTextSize())
                    .setLogoImgView(input.getLogoImgPath(), input.getLogoWidth(), input.getLogoHeight(), input.isLogoHidden(), input.getLogoOffsetY(), input.getLogoOffsetY_B(), input.getLogoOffsetX())
                    .setNumberView(input.getNumberColor(), input.getNumberSize(), input.getNumFieldOffsetY(), input.getNumFieldOffsetY_B(), input.getNumFieldOffsetX())
                    .setNumberViewTypeface(input.getNumberViewTypeface())
                    .setSwitchView(input.getSwitchText(), input.getSwitchColor(), input.getSwitchSize(), input.isSwitchAccHidden(), input.getSwitchAccOffsetY(), input.getSwitchOffsetY_B(), input.getSwitchOffsetX())
                    .setLogBtnLayout(input.getLoginImgPath(), input.getLogBtnWidth(), input.getLogBtnHeight(), input.getLogBtnOffsetY(), input.getLogBtnOffsetY_B(), input.getLogBtnOffsetX())
                    .setLogBtnTextView(input.getLoginButtonText(), input.getLoginButtonColor(), input.getLogBtnTextSize())
                    .setSloganView(input.getSloganColor(), input.getSloganSize(), input.getSloganOffsetY(), input.getSloganOffsetY_B(), input.getSloganOffsetX())
                    .setPrivacyLayout(input.getPrivacyLayoutWidth(), input.getPrivacyOffsetY(), input.getPrivacyOffsetY_B(), input.getPrivacyOffsetX(), input.isUseNormalWebActivity())
                    .setPrivacyCheckBox(input.getUnCheckedImgPath(), input.getCheckedImgPath(), input.isPrivacyState(), input.getPrivacyCheckBoxWidth(), input.getPrivacyCheckBoxHeight())
                    .setPrivacyTextView(input.getPrivacyTextViewTv1(), input.getPrivacyTextViewTv2(), input.getPrivacyTextViewTv3(), input.getPrivacyTextViewTv4())
                    .setPrivacyClauseText(input.getClause_name(), input.getClause_url(), input.getClause_name_two(), input.getClause_url_two(), input.getClause_name_three(), input.getClause_url_three())
                    .setPrivacyClauseView(input.getBaseClauseColor(), input.getClauseColor(), input.getPrivacyClausetextSize())
                    .setAuthNavTextViewTypeface(input.getNavTextTypeface(), input.getNavWebViewTextTypeface())
                    .setSwitchViewTypeface(input.getSwitchViewTypeface())
                    .setLogBtnTextViewTypeface(input.getLogBtnTextViewTypeface())
                    .setSloganViewTypeface(input.getSloganViewTypeface())
                    .setPrivacyClauseViewTypeface(input.getPrivacyClauseBaseTextViewTypeface(), input.getPrivacyClauseTextViewTypeface())
                    .setPrivacyUnCheckedToastText(input.getPrivacyUnCheckedToastText());

        } catch (Throwable ignored) {
        }

        return builder.build();
    }

    /**
     * Each relay method forwards to listener only when it is set and swallows anything it throws,
     * so an error in the app's listener does not propagate into the auth-page callbacks.
     */
    @Override
    public final void onPrivacyClick(String name, String url) {
        try {
            if (listener != null) {
                listener.onPrivacyClick(name, url);
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public final void onPrivacyCheckBoxClick(boolean isChecked) {
        try {
            if (listener != null) {
                listener.onPrivacyCheckBoxClick(isChecked);
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public final void onLoginButtonClick() {
        try {
            // Stamped even when no listener is set, because ELoginResultListener times the login
            // from this moment.
            loginStartTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onLoginButtonClick();
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public final void onAuthActivityCreate(Activity activity) {
        try {
            if (listener != null) {
                listener.onAuthActivityCreate(activity);
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public final void onAuthWebActivityCreate(Activity activity) {
        try {
            if (listener != null) {
                listener.onAuthWebActivityCreate(activity);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * 移动走一键登录SDK判断，其他运营商由authState判断
     */
    public final boolean checkLoginAvailable() {
        try {
            // Operator 1 asks OneLoginHelper whether its pre-token is still valid; operators 2, 3
            // and 0 defer to authState, and a null authState or any exception means not available.
            if (operatorType == 1) {
                return OneLoginHelper.getInstance().isPreTokenValid();
            } else if (authState != null) {
                return authState.isReady();
            }

            return false;
        } catch (Throwable ignore) {
            return false;
        }
    }
}
