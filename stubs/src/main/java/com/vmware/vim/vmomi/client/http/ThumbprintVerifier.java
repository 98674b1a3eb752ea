/* Stand-in for the vSphere vmomi client (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.client.http;

import java.security.cert.X509Certificate;

/** Decides whether a server certificate, by its SHA-1 thumbprint (XX:XX:... upper case), is trusted. */
public interface ThumbprintVerifier {
    enum Result {
        MATCH, MISMATCH
    }

    Result verify(String thumbprint);

    void onSuccess(X509Certificate[] chain, String thumbprint, Result verifyResult, boolean trustedChain,
            boolean verifiedAssertion);
}
