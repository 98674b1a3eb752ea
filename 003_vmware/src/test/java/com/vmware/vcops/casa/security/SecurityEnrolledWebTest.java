package com.vmware.vcops.casa.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.start.EnrolledCasaWebTestBase;

/**
 * The security group on an enrolled node: the admin password reset by e-mailed code, and a client
 * certificate signed by the cluster CA that the start made.
 */
public class SecurityEnrolledWebTest extends EnrolledCasaWebTestBase {

    private static final String MAINTENANCE = basic("maintenanceAdmin", "maintenance");

    @Test
    public void adminPasswordIsResetWithTheMailedCode() throws Exception {
        try (ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            CompletableFuture<String> mail = CompletableFuture.supplyAsync(() -> receiveOneMail(smtp));
            put("/cluster/security/smtp", new JSONObject().put("host", "127.0.0.1").put("port", String.valueOf(smtp.getLocalPort()))
                    .put("email", new JSONObject().put("address", "casa@cluster.test")));
            put("/cluster/security/email", new JSONObject().put("address", "admin@cluster.test"));
            HttpResponse<String> send = send("POST", "/cluster/security/adminpasswd/sendresetmail",
                    new JSONObject().put("url", "https://<address>/admin/reset?token=<token>").toString(), "Authorization", MAINTENANCE);
            assertEquals(send.body(), 200, send.statusCode());
            Matcher link = Pattern.compile("reset\\?token=(\\w+)").matcher(mail.get(30, TimeUnit.SECONDS));
            assertTrue(link.find());
            String password = "Reset#" + System.nanoTime() % 100000 + "aB";
            HttpResponse<String> reset = send("POST", "/cluster/security/adminpasswd/reset",
                    new JSONObject().put("token", link.group(1)).put("password", password).toString(), "Authorization", MAINTENANCE);
            assertEquals(reset.body(), 200, reset.statusCode());
            assertEquals(200, send("GET", "/cluster/info", null, "Authorization", basic("admin", password)).statusCode());
            assertEquals(401, send("GET", "/cluster/info", null, "Authorization", ADMIN_BASIC).statusCode());
        }
    }

    private static void put(String path, JSONObject body) throws Exception {
        HttpResponse<String> response = send("PUT", path, body.toString(), "Authorization", MAINTENANCE);
        assertEquals(response.body(), 200, response.statusCode());
    }

    /** Takes one mail as an SMTP server does and gives its text. */
    private static String receiveOneMail(ServerSocket server) {
        try (Socket socket = server.accept();
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            StringBuilder text = new StringBuilder();
            out.print("220 test\r\n");
            out.flush();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.equalsIgnoreCase("DATA")) {
                    out.print("354 go on\r\n");
                    out.flush();
                    for (line = in.readLine(); line != null && !line.equals("."); line = in.readLine()) {
                        text.append(line).append('\n');
                    }
                    out.print("250 taken\r\n");
                } else if (line.equalsIgnoreCase("QUIT")) {
                    out.print("221 bye\r\n");
                    out.flush();
                    return text.toString();
                } else {
                    out.print("250 ok\r\n");
                }
                out.flush();
            }
            return text.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void clientCertificateIsSignedByTheClusterCa() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        byte[] csr = new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=agent.test"), keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256WithRSA").build(keys.getPrivate())).getEncoded();
        HttpResponse<String> signed = postFile("/cluster/security/agent/clientcert", "csr", "agent.csr", csr, bearer(SecurityRole.ADMIN_USER));
        assertEquals(signed.body(), 200, signed.statusCode());
        JSONObject certificate = new JSONObject(signed.body());
        assertEquals("CN=agent.test", certificate.getString("subject_distinguished_name"));
        assertTrue(certificate.getString("issuer_distinguished_name"), certificate.getString("issuer_distinguished_name").startsWith("CN=cluster CA"));
    }
}
