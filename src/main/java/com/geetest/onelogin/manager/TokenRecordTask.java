/*
 * Uploads an encrypted device risk report for the session to token_record. It collects device
 * data, wraps the report under risk_info, encrypts that JSON with the session origin set in
 * AuthManager.start, and sends it as opsalt along with the process and app ids.
 */
package com.geetest.onelogin.manager;

import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.crypto.Crypto;
import com.geetest.onelogin.device.DeviceInfo;
import com.geetest.onelogin.report.DeviceReport;
import com.geetest.onelogin.utils.HttpClient;
import com.geetest.onelogin.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenRecordTask implements Runnable {
    final SessionConfig config;
    
    TokenRecordTask(SessionConfig sessionConfig) {
        config = sessionConfig;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        try {
            body.put("process_id", config.getProcessId());
            body.put("app_id", config.getAppId());
            JSONObject riskJson = new JSONObject();
            riskJson.put("risk_info", DeviceReport.collectDeviceReport(DeviceInfo.getInstance().getDeviceData()));
            // The origin from AuthManager.start is the key, so this task must run after start has
            // set it.
            body.put("opsalt", Crypto.encrypt(riskJson.toString(), config.getOrigin()));
        } catch (JSONException e) {
        }
        Logger.log("token_record接口开始请求");
        // The request uses a 15000 ms timeout, and its reply is only logged. If a put failed
        // above, the partly built body is still posted.
        Logger.log("token_record接口返回:" + HttpClient.post(config.getBaseUrl() + "/token_record", body, 15000));
    }
}
