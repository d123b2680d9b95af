package com.geetest.onelogin.report;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns the risk report's device data into one JSON object string, with one field per map entry.
 */
public class DeviceReport {
    /** The device data as a JSON object string. */
    public static String collectDeviceReport(Map<String, String> deviceData) {
        return new JSONObject(deviceData).toString();
    }
}
