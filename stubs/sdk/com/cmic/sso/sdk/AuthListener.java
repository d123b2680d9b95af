/*
 * Stand-in for the China Mobile SSO SDK (com.cmic.sso.sdk): receives each answer of MobileAuthHelper as JSON
 * {"resultCode":0|code,"resultMsg":"...","resultData":{...}}.
 */
package com.cmic.sso.sdk;

import org.json.JSONObject;

public interface AuthListener {
    void onResult(JSONObject result);
}
