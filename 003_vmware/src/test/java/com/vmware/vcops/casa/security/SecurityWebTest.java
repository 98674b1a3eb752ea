package com.vmware.vcops.casa.security;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.standin.SelfSignedKeyStore;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The security group of the started service: the certificate chain that a server shows, read over
 * TLS (a server with this node's own key), and the upload of a web server certificate file.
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
            assertEquals(2, certificates.length());    // the node's certificate and the cluster CA that issued it
            assertEquals(Base64.getEncoder().encodeToString(key.getCertificate().getEncoded()),
                    certificates.getJSONObject(0).getString("encoded_certificate"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void uploadsAWebCertificateFileAndTellsWhyAnotherIsRefused() throws Exception {
        // a key and a chain of two certificates, made with openssl as the validate stand-in reads them
        File dir = Files.createTempDirectory("webcert").toFile();
        openssl(dir, "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "ca.key", "-out", "ca.pem", "-days", "2", "-subj", "/CN=Test CA");
        openssl(dir, "req", "-new", "-newkey", "rsa:2048", "-nodes", "-keyout", "web.key", "-out", "web.csr", "-subj", "/CN=web.test");
        openssl(dir, "x509", "-req", "-in", "web.csr", "-CA", "ca.pem", "-CAkey", "ca.key", "-CAcreateserial", "-out", "web.pem", "-days", "1");
        String chain = read(dir, "web.pem") + read(dir, "ca.pem");
        String admin = bearer(SecurityRole.ADMIN_USER);
        // the PEM text as a request body
        HttpResponse<String> posted = http.send(HttpRequest.newBuilder(URI.create(baseUrl + "/cluster/security/postcert"))
                .header("Content-Type", "text/plain").header("Authorization", admin)
                .POST(HttpRequest.BodyPublishers.ofString(chain + read(dir, "web.key"))).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(posted.body(), 200, posted.statusCode());
        JSONArray certificates = new JSONObject(posted.body()).getJSONArray("certificate_descriptions");
        assertEquals(2, certificates.length());
        assertEquals("CN=web.test", certificates.getJSONObject(0).getString("subject_distinguished_name"));
        // an uploaded file without its key
        HttpResponse<String> refused = upload("/cluster/security/uploadcert", chain, admin);
        assertEquals(refused.body(), 500, refused.statusCode());
        assertEquals("certificate.error.ERROR-2", new JSONObject(refused.body()).getString("error_message_key"));
    }

    private static void openssl(File dir, String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "openssl";
        System.arraycopy(args, 0, command, 1, args.length);
        assertEquals(0, new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "openssl.log")).start().waitFor());
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** A multipart upload of a PEM file (part "pemfile"). */
    private static HttpResponse<String> upload(String path, String pem, String authorization) throws Exception {
        return postFile(path, "pemfile", "bundle.pem", pem.getBytes(StandardCharsets.UTF_8), authorization);
    }
}
