/*
 * Builds the JSON objects handed to AuthCallback.onResult. buildResultJson wraps the caller's data
 * with the session's identifiers and fixed client fields, then reports the outcome through
 * ResultReporter. buildMessageJson wraps a single message string.
 */
package com.geetest.onelogin.callback.json;

import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.constant.OneLoginKeys;
import com.geetest.onelogin.manager.ResultReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultJsonBuilder {

    /**
     * 构建 ResultData 提交给回调函数处理的 json.
     *
     * @param resultCode 构造的结果码
     * @param bean       the session
     * @param resultData 数据
     * @return JSONObject
     */
    public static JSONObject buildResultJson(String resultCode, SessionConfig bean,
                                             JSONObject resultData) {
        JSONObject resultJSON = new JSONObject();
        // A JSONException stops the remaining puts, so the returned object may hold only the keys
        // added before the failure.
        try {
            resultJSON.put(OneLoginKeys.RESULT_CODE, resultCode);
            // bean must be non-null: a null session throws NullPointerException out of this
            // method, which the JSONException catch does not cover.
            resultJSON.put(OneLoginKeys.PROCESS_ID, bean.getProcessId());
            resultJSON.put(OneLoginKeys.RESULT_DATA, resultData);
            resultJSON.put(OneLoginKeys.OPERATOR, bean.getOperator());
            resultJSON.put("clienttype", "1");
            resultJSON.put("sdk", "0.8.1");
            resultJSON.put(OneLoginKeys.EXTRA_INFO, bean.getExtraInfo());
            resultJSON.put("status", 500);
            resultJSON.put("app_id", bean.getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 日志上报
        ResultReporter.report(bean, resultCode, resultData);
        return resultJSON;
    }

    /**
     * 构建错误信息的 json
     *
     * @param messageDesc 错误提示语
     * @return JSONObject
     */
    public static JSONObject buildMessageJson(String messageDesc) {

        JSONObject messageJSON = new JSONObject();
        try {
            // If the put fails, an empty object is returned rather than null.
            messageJSON.put(OneLoginKeys.MESSAGE, messageDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messageJSON;
    }

}
