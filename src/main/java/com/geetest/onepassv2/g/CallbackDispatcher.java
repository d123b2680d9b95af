/*
 * Passes a token result to the app's TokenListener. Any exception the listener throws is caught
 * and logged, so it never reaches the caller's flow.
 */
package com.geetest.onepassv2.g;

import org.json.JSONObject;

import com.geetest.onelogin.utils.Logger;
import com.geetest.onepassv2.h.TokenListener;

/**
 * 回调分发器
 */
public class CallbackDispatcher {

    /**
     * 通知app层业务成功
     */
    public static void notifySuccess(TokenListener listener, JSONObject result) {
        try {
            // A null listener also lands in the catch below, as a logged NullPointerException.
            listener.onTokenSuccess(result);
        } catch (Exception e) {
            Logger.error("提交onTokenSuccess接口时发生错误,错误信息为:" + e.toString());
        }
    }

    /**
     * 通知app层业务失败
     */
    public static void notifyFail(TokenListener listener, JSONObject result) {
        try {
            listener.onTokenFail(result);
        } catch (Exception e) {
            Logger.error("提交onTokenFail接口时发生错误,错误信息为:" + e.toString());
        }
    }

}
