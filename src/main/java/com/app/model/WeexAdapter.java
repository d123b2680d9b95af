package com.app.model;

import com.app.model.protocol.bean.ProtocolUrl;

import java.util.List;

/**
 * Holds what the page templates need, e.g. the protocol URLs.
 */
public class WeexAdapter {
    /**
     * Null until setProtocolUrls is called; the given list is kept, not copied.
     */
    private List<ProtocolUrl> protocolUrls;

    public List<ProtocolUrl> getProtocolUrls() {
        return protocolUrls;
    }

    public void setProtocolUrls(List<ProtocolUrl> protocolUrls) {
        this.protocolUrls = protocolUrls;
    }
}
