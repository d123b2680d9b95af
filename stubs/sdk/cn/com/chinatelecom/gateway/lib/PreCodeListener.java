/*
 * Stand-in for the China Telecom gateway SDK (cn.com.chinatelecom.gateway.lib): receives the answer of
 * requestPreMobile as a JSON string {"result":0|code,"msg":"...","data":{"accessCode":...}}.
 */
package cn.com.chinatelecom.gateway.lib;

public interface PreCodeListener {
    void onResult(String result);
}
