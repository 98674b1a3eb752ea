package com.vmware.vcops.casa.security;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.http.HttpResponse;
import java.util.Base64;

import org.json.JSONArray;
import org.junit.Test;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.standin.SelfSignedKeyStore;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The security group of the started service: the certificate chain that a server shows, read over
 * TLS (a server with this node's own key).
 */
public class SecurityWebTest extends CasaWebTestBase {

    @Test
    public void readsTheCertificateChainOfAServer() throws Exception {
        SelfSignedKeyStore key = new SelfSignedKeyStore(new File(casaHome, "storage/vcops/user/conf/ssl/tcserver.keystore"), "casa");
        HttpsStandInServer server = new HttpsStandInServer(key);
        server.start(0);
        try {
            HttpResponse<String> chain = send("GET", "/security/certificatechain/127.0.0.1/" + server.getPort(), null,
                    "Authorization", bearer(SecurityRole.ADMIN_USER));
            assertEquals(chain.body(), 200, chain.statusCode());
            JSONArray certificates = new JSONArray(chain.body());
            assertEquals(1, certificates.length());
            assertEquals(Base64.getEncoder().encodeToString(key.getCertificate().getEncoded()),
                    certificates.getJSONObject(0).getString("encoded_certificate"));
        } finally {
            server.stop();
        }
    }
}
