/*
 * Starts two VcStandInServer instances and logs a VimClient into the first. It checks that
 * openSecureConnection trusts only thumbprints known to that client's TOFUThumbprintVerifier until
 * the second server's thumbprint is added.
 */
package com.vmware.vcops.vlsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.vmware.vim.standin.VcStandInServer;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

import org.junit.Test;

public class SecureConnectionFactoryTest {

    @Test
    public void trustsOnlyTheServersTheVimClientLearned() throws Exception {
        VcStandInServer vc = new VcStandInServer("admin", "secret");
        VcStandInServer other = new VcStandInServer("admin", "secret");
        vc.start();
        other.start();
        try {
            // With a null expected thumbprint the client takes vc's, as VimClientFactoryTest
            // checks.
            VimClient client = VimClientFactory.getInstance().createVimClient(vc.getSdkUrl(), "admin", "secret", false, null);
            HttpURLConnection conn = (HttpURLConnection) SecureConnectionFactory.openSecureConnection(new URL(vc.getBaseUrl() + "/invsvc"), client);
            // 401 shows that the TLS handshake passed and the request reached the server without
            // credentials.
            assertEquals(401, conn.getResponseCode());

            HttpURLConnection toOther = (HttpURLConnection) SecureConnectionFactory.openSecureConnection(new URL(other.getBaseUrl() + "/invsvc"), client);
            try {
                // The handshake happens here, when the response code is first requested.
                toOther.getResponseCode();
                fail("a server with an unknown certificate was trusted");
            } catch (SSLHandshakeException expected) {
                // refused
            }

            ((TOFUThumbprintVerifier) client.getHttpConfiguration().getThumbprintVerifier()).addProviderThumbprint(other.getThumbprint());
            // A new connection is opened; the refused one is not retried.
            toOther = (HttpURLConnection) SecureConnectionFactory.openSecureConnection(new URL(other.getBaseUrl() + "/invsvc"), client);
            assertEquals(401, toOther.getResponseCode());
        } finally {
            vc.stop();
            other.stop();
        }
    }
}
