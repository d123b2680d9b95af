/*
 * Stand-in for the China Telecom gateway SDK (cn.com.chinatelecom.gateway.lib): receives the answer of CtAuth.init
 * as a JSON string {"result":0,"msg":"..."}.
 */
package cn.com.chinatelecom.gateway.lib;

public interface InitListener {
    void onResult(String result);
}
