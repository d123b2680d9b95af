/*
 * Server answer that adds the list of protocol pages to the common error fields; the field name
 * matches the JSON key protocol_urls.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ProtocolUrl;

import java.util.List;

/**
 * Answer of the protocol-URL request.
 */
public class ProtocolUrlListP extends GeneralResultP {
    private List<ProtocolUrl> protocol_urls;

    public List<ProtocolUrl> getProtocol_urls() {
        return protocol_urls;
    }

    public void setProtocol_urls(List<ProtocolUrl> protocol_urls) {
        this.protocol_urls = protocol_urls;
    }
}
