/*
 * Sends one client report per run. It combines the outcome code and metadata given at construction
 * with values read from the shared SessionConfig at the time run executes.
 */
package com.geetest.onelogin.manager;

import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.utils.HttpClient;
import com.geetest.onelogin.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts outcome and timing data to clientreport_onelogin under the base from getBaseUrl, with a
 * 15000 ms timeout.
 */
final class ClientReportTask implements Runnable {
    final SessionConfig config;
    final String code;
    final JSONObject metadata;
    
    ClientReportTask(SessionConfig sessionConfig, String code, JSONObject metadata) {
        this.config = sessionConfig;
        this.code = code;
        this.metadata = metadata;
    }

    @Override
    public void run() {
        // A JSONException from any put is swallowed, so the request still goes out with whatever
        // fields were added before the failure.
        JSONObject body = new JSONObject();
        try {
            body.put("process_id", config.getProcessId());
            body.put("code", code);
            body.put("metadata", metadata);
            body.put("app_id", config.getAppId());
            body.put("clienttype", "1");
            body.put("sdk", "0.8.1");
            body.put("operatorType", config.getOperator());
            body.put("client_time", ResultReporter.formatTime(System.currentTimeMillis()));
            // Both timings are sent as strings by concatenating with an empty string. For example,
            // 320 ms becomes "320".
            body.put("pre_token_time", "" + config.getPreTokenTime());
            body.put("request_token_time", "" + config.getTokenTime());
        } catch (JSONException e) {
        }
        Logger.log("client_report接口开始请求,请求参数为:" + body.toString());
        // The reply is only logged. Nothing is retried or fed back into the session.
        Logger.log("client_report接口返回:" + HttpClient.post(config.getBaseUrl() + "/clientreport_onelogin", body, 15000));
    }
}
