/*
 * Stand-in for the China Unicom login SDK (com.unicom.xiaowo.login): the callback that receives every answer of
 * UniAuthHelper as a JSON string.
 */
package com.unicom.xiaowo.login;

public interface ResultListener {
    /** One answer: {"resultCode":0|code,"resultMsg":"...","resultData":{...}}. */
    void onResult(String result);
}
