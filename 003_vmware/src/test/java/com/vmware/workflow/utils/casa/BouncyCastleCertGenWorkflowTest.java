package com.vmware.workflow.utils.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.standin.SelfSignedKeyStore;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.workflow.common.Startup;

import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SSL_RENEW: the engine that WFSTART starts it in reads the cluster document from CaSA's database,
 * issues the node a certificate from the cluster CA, links it, rebuilds the key and trust stores,
 * and ends by stopping the dproc service and removing its files; every path a work folder, the
 * node's services the stubs' service stand-in, CaSA an HTTPS stand-in.
 */
public class BouncyCastleCertGenWorkflowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sslRenewRunsToItsEnd() throws Exception {
        Path work = folder.getRoot().toPath();
        Path ssl = Files.createDirectories(work.resolve("user/conf/ssl"));
        File shipped = new File(getClass().getResource("/workflow/data/user/conf/ssl/storePass.properties").getFile()).getParentFile();
        for (String f : new String[] {"storePass.properties", "tcserver.keystore", "tcserver.truststore"}) {
            Files.copy(new File(shipped, f).toPath(), ssl.resolve(f), StandardCopyOption.REPLACE_EXISTING);
        }
        // the cluster CA, and the CA of before the last renewal that the combined cacert keeps
        Process ca = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2",
            "-subj", "/CN=cluster CA", "-keyout", "cakey.pem", "-out", "cacert.pem").directory(ssl.toFile())
            .redirectErrorStream(true).redirectOutput(work.resolve("openssl.log").toFile()).start();
        assertEquals(0, ca.waitFor());
        Files.copy(ssl.resolve("cacert.pem"), Files.createDirectories(work.resolve("user/conf/ssl_bak")).resolve("cacert.pem"));
        // CaSA's database with the cluster document: this node the only (admin) slice
        Files.write(work.resolve("suite.properties"), ("STORAGE=" + work).getBytes(StandardCharsets.UTF_8));
        Files.write(work.resolve("platformState.properties"), "[ids]\nslicedinstanceid=slice-a\n".getBytes(StandardCharsets.UTF_8));
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + work + "/db/casa/webapp/hsqldb/casa.db", "SA", "");
                Statement st = c.createStatement()) {
            st.execute(new String(getClass().getResourceAsStream("/casa/casa-docs.sql").readAllBytes(), StandardCharsets.UTF_8));
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO CASA_DOCS VALUES(?, ?)")) {
                ps.setString(1, DocName.CLUSTER_MEMBERSHIP.getText());
                ps.setString(2, "{\"installation_state\":\"CONFIGURED\",\"slices\":{\"slice-a\":{\"slice_uuid\":\"slice-a\","
                    + "\"is_admin_node\":true,\"ip_address\":\"127.0.0.1\",\"slice_name\":\"local\"}}}");
                ps.execute();
            }
            st.execute("SHUTDOWN");
        }
        // what the last step stops and removes: a stand-in dproc process and the pak's files
        Process dproc = new ProcessBuilder("sleep", "300").start();
        Files.write(work.resolve("dproc-service.pid"), String.valueOf(dproc.pid()).getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(work.resolve("casa-webapp-dproc"));
        Files.createFile(Files.createDirectories(work.resolve("dist")).resolve("renew.pak"));
        Files.createDirectories(work.resolve("repo/renew"));

        HttpsStandInServer casa = new HttpsStandInServer(new SelfSignedKeyStore());
        casa.start();
        casa.on("GET", "/casa/cluster/security/ping", 200, "{}");
        casa.on("GET", "/casa/cluster/info", 200, "{\"is_pak_installation_active\":false}");
        casa.on("POST", "/casa/private/upgrade/cluster/pak/reserved/casa_webapp", 200, "{}");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String conf = new File(getClass().getResource("/workflow/data/user/conf/adminuser.properties").getFile()).getParent();
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("PORT", String.valueOf(port));
        settings.put("HTTPS_PORT", String.valueOf(casa.getPort()));
        settings.put("ADMIN_CREDENTIALS_FILE", conf + "/adminuser.properties");
        settings.put("ALIVE_BASE", new File(conf).getParentFile().getParent());
        settings.put("USER_CONF", conf);
        settings.put("VCOPS_DATA_VCOPS", work.toString());
        settings.put("SSL_DIR", ssl + "/");
        settings.put("SUITE_PROPERTIES_FILE", work + "/suite.properties");
        settings.put("PLATFORM_STATE_FILE", work + "/platformState.properties");
        settings.put("CERT_GEN_COMPLETED_FILE", work + "/_cert_generation_completed");
        settings.put("SERVICE_CMD", new File("../stubs/bin/service").getCanonicalPath());
        settings.put("KEYTOOL", System.getProperty("java.home") + "/bin/keytool");
        settings.put("DPROC_PID_FILE", work + "/dproc-service.pid");
        settings.put("DPROC_WEBAPP_DIR", work + "/casa-webapp-dproc/");
        settings.put("DIST_PAK_DIR", work + "/dist/");
        settings.put("PAK_REPO_DIR", work + "/repo/");
        settings.put("PAK_ID", "renew");
        settings.put("WFSTART", "SSL_RENEW");
        // one engine a JVM, as it runs on a node: started as its own program
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path")));
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (arg.startsWith("--add-")) {
                command.add(arg);
            }
        }
        settings.forEach((name, value) -> command.add("-D" + name + "=" + value));
        command.addAll(Arrays.asList(Startup.class.getName(), "boot", "com.vmware.workflow.common"));
        Process engine = new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(work.resolve("engine.log").toFile()).start();
        try {
            // the workflow waits 30 s on its timer before it issues the certificate
            // then the last step kills dproc and removes its folder and the pak: wait for all of it
            for (int i = 0; i < 900 && engine.isAlive() && (dproc.isAlive() || Files.exists(work.resolve("casa-webapp-dproc"))
                    || Files.exists(work.resolve("dist/renew.pak")) || Files.exists(work.resolve("repo/renew"))); i++) {
                Thread.sleep(100);
            }
            String log = new String(Files.readAllBytes(work.resolve("engine.log")), StandardCharsets.UTF_8);
            assertFalse(log.substring(Math.max(0, log.length() - 5000)), dproc.isAlive());
            assertFalse(Files.exists(work.resolve("casa-webapp-dproc")));
            assertFalse(Files.exists(work.resolve("dist/renew.pak")));
            assertFalse(Files.exists(work.resolve("repo/renew")));
            assertTrue(Files.exists(work.resolve("_cert_generation_completed")));
            assertEquals(ssl.resolve("slice_0_cert.pem"), Files.readSymbolicLink(ssl.resolve("slice_cert.pem")));
            KeyStore keystore = KeyStore.getInstance("JKS");
            try (FileInputStream in = new FileInputStream(ssl.resolve("tcserver.keystore").toFile())) {
                keystore.load(in, "changeit".toCharArray());
            }
            assertTrue(keystore.isKeyEntry("tcserver"));
            KeyStore truststore = KeyStore.getInstance(KeyStore.getDefaultType());
            try (FileInputStream in = new FileInputStream(ssl.resolve("tcserver.truststore").toFile())) {
                truststore.load(in, "changeit".toCharArray());
            }
            assertTrue(truststore.isCertificateEntry("vcops-cluster-ca"));
        } finally {
            engine.destroy();
            if (!engine.waitFor(20, TimeUnit.SECONDS)) {
                engine.destroyForcibly();
            }
            dproc.destroy();
            casa.stop();
        }
    }
}
