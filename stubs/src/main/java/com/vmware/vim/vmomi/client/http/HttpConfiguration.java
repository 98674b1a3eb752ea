/* Stand-in for the vSphere vmomi client (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.client.http;

import java.security.KeyStore;

/** Connection settings of a client. */
public interface HttpConfiguration {
    ThumbprintVerifier getThumbprintVerifier();

    void setThumbprintVerifier(ThumbprintVerifier verifier);

    KeyStore getTrustStore();

    void setTrustStore(KeyStore trustStore);

    long getKeepAlivePeriod();

    void setKeepAlivePeriod(long keepAlivePeriod);

    String[] getEnabledProtocols();

    void setEnabledProtocols(String[] enabledProtocols);
}
