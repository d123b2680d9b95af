/*
 * Stand-in for the China Mobile SSO SDK (com.cmic.sso.sdk): receives each answer of AuthnHelper as JSON
 * {"resultCode":0|code,"resultMsg":"...","resultData":{...}}.
 */
package com.cmic.sso.sdk;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
