/*
 * Server answer giving the WebSocket address for push, and whether that connection needs a
 * signed-in user, on top of the common error fields.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.GeneralResultP;

/**
 * Answer of the WebSocket-URL request.
 */
public class CometUrl extends GeneralResultP {
    private String ws_client_url;
    private boolean needLogin;

    public String getWs_client_url() {
        return ws_client_url;
    }

    public void setWs_client_url(String ws_client_url) {
        this.ws_client_url = ws_client_url;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
