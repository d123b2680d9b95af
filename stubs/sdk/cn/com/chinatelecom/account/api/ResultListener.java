/*
 * Stand-in for the China Telecom account SDK (cn.com.chinatelecom.account.api): receives each answer of CtAuth as
 * a JSON string {"result":0|code,"msg":"...","data":{...}}.
 */
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
