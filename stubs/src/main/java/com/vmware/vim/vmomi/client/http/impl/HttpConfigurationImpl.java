/* Stand-in for the vSphere vmomi client (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.client.http.impl;

import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vim.vmomi.client.http.ThumbprintVerifier;

import java.security.KeyStore;

public class HttpConfigurationImpl implements HttpConfiguration {
    private ThumbprintVerifier thumbprintVerifier;
    private KeyStore trustStore;
    private long keepAlivePeriod;
    private String[] enabledProtocols;

    @Override
    public ThumbprintVerifier getThumbprintVerifier() {
        return thumbprintVerifier;
    }

    @Override
    public void setThumbprintVerifier(ThumbprintVerifier thumbprintVerifier) {
        this.thumbprintVerifier = thumbprintVerifier;
    }

    @Override
    public KeyStore getTrustStore() {
        return trustStore;
    }

    @Override
    public void setTrustStore(KeyStore trustStore) {
        this.trustStore = trustStore;
    }

    @Override
    public long getKeepAlivePeriod() {
        return keepAlivePeriod;
    }

    @Override
    public void setKeepAlivePeriod(long keepAlivePeriod) {
        this.keepAlivePeriod = keepAlivePeriod;
    }

    @Override
    public String[] getEnabledProtocols() {
        return enabledProtocols;
    }

    @Override
    public void setEnabledProtocols(String[] enabledProtocols) {
        this.enabledProtocols = enabledProtocols;
    }
}
