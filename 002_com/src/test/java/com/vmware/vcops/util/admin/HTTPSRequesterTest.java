package com.vmware.vcops.util.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.standin.SelfSignedKeyStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.Test;

public class HTTPSRequesterTest {

    @Test
    public void trustsByThumbprintOrNotAtAllAndReportsAMismatch() throws Exception {
        HttpsStandInServer casa = CasaStandIn.start();
        try {
            // on registers a canned status and body for a method and path, and every request below
            // goes to this route.
            casa.on("GET", "/casa/ping", 200, "{\"ok\":true}");
            String url = "https://localhost/casa/ping";
            HTTPSRequester.HTTPSResponse ok = HTTPSRequester.getThumbprintCheckingInstance(
                    casa.getKey().getThumbprint().toLowerCase()).doHttpGet2(url);
            assertEquals(200, ok.responseCode);
            assertEquals("{\"ok\":true}", ok.responseString);

            // A thumbprint that does not match the server's key is refused without an HTTP
            // exchange.
            HTTPSRequester.HTTPSResponse refused = HTTPSRequester.getThumbprintCheckingInstance(
                    "00:11:22:33:44:55:66:77:88:99:aa:bb:cc:dd:ee:ff:00:11:22:33").doHttpGet2(url);
            // A refusal reports -1 instead of an HTTP code, and its body is JSON naming the
            // mismatch key.
            assertEquals(-1, refused.responseCode);
            assertEquals("cm.server.certificate.mismatch.error",
                    new JSONObject(refused.responseString).getString("error_message_key"));

            // The non-checking instance accepts the same server without any thumbprint.
            assertEquals(200, HTTPSRequester.getNonCheckingInstance().doHttpGet2(url).responseCode);
        } finally {
            casa.stop();
        }
    }

    @Test
    public void picksUpACertificateAddedToTheCasaTrustStore() throws Exception {
        File trustStore = new File(CasaStandIn.base(), "user/conf/ssl/tcserver.truststore");
        // The shared store is copied aside first, because this test overwrites it and the other
        // tests rely on the CasaStandIn certificate it holds.
        File saved = File.createTempFile("truststore", ".saved");
        Files.copy(trustStore.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A new key under the same alias custom_cert that is not yet in the trust store.
        HttpsStandInServer renewed = new HttpsStandInServer(new SelfSignedKeyStore("custom_cert"));
        renewed.start();
        renewed.routeHost("localhost", 443);
        try {
            renewed.on("GET", "/casa/ping", 200, "{}");
            // The plain doHttpGet trusts only the store's contents, so this server is refused with
            // -1.
            assertTrue(HTTPSRequester.doHttpGet("https://localhost/casa/ping").responseCode == -1);

            // Only the store file changes before the next call, so the request succeeding means
            // the store is read again rather than kept from the first call.
            Files.copy(renewed.getKey().getFile().toPath(), trustStore.toPath(), StandardCopyOption.REPLACE_EXISTING);
            assertEquals(200, HTTPSRequester.doHttpGet("https://localhost/casa/ping").responseCode);
        } finally {
            renewed.stop();
            // Restores the original store even when an assertion failed.
            Files.copy(saved.toPath(), trustStore.toPath(), StandardCopyOption.REPLACE_EXISTING);
            saved.delete();
        }
    }

    @Test
    public void sendsANonAsciiBodyAsUtf8() throws Exception {
        HttpsStandInServer casa = CasaStandIn.start();
        try {
            casa.on("POST", "/suite-api/internal/cluster", 200, "{}");
            String body = "{\"name\":\"Zürich €\"}";
            assertEquals(200, HTTPSRequester.doHttpPostInternal("https://localhost/suite-api/internal/cluster", body, null).responseCode);
            assertEquals(body, casa.getRequests().get(0).bodyText());
        } finally {
            casa.stop();
        }
    }

    @Test
    public void keepsTheErrorBodyOfARefusedUpload() throws Exception {
        HttpsStandInServer casa = CasaStandIn.start();
        try {
            // A 409 carrying a CaSA error JSON; the upload response is expected to keep both the
            // code and the body unchanged, not -1.
            String error = "{\"error_message_key\":\"upgrade.pak.history_present\",\"error_arguments\":[]}";
            casa.on("POST", "/casa/upgrade/cluster/pak/reserved/operation/upload", 409, error);
            HTTPSRequester.HTTPSResponse response = HTTPSRequester.getDefaultInstance().doHttpUpload(
                    "https://localhost/casa/upgrade/cluster/pak/reserved/operation/upload",
                    new ByteArrayInputStream(new byte[] { 1, 2, 3 }), "contents", null, "a.pak");
            assertEquals(409, response.responseCode);
            assertEquals(error, response.responseString);
        } finally {
            casa.stop();
        }
    }
}
