package com.vmware.workflow.utils.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.standin.SelfSignedKeyStore;
import com.vmware.standin.SslRenewWorkFolder;
import com.vmware.workflow.common.EngineProcess;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SSL_RENEW: the engine that WFSTART starts it in reads the cluster document from CaSA's database,
 * has the peer engine of the document's other slice issue its certificate, issues the node a
 * certificate from the cluster CA, links it, rebuilds the key and trust stores, and ends by
 * stopping the dproc service and removing its files; every path a work folder, the node's services
 * the stubs' service stand-in, each node's web front an HTTPS stand-in that passes
 * /casa/workflow on to its engine, the two nodes on two loopback addresses.
 */
public class BouncyCastleCertGenWorkflowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String ADMIN_IP = "127.0.0.1";
    private static final String PEER_IP = "127.0.0.2";

    private final List<Process> processes = new ArrayList<>();

    @After
    public void stopProcesses() throws Exception {
        for (Process p : processes) {
            p.destroy();
            if (!p.waitFor(20, TimeUnit.SECONDS)) {
                p.destroyForcibly();
            }
        }
    }

    @Test
    public void sslRenewRunsToItsEndOnTheAdminNodeAndItsPeer() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // each node's web front on its own address and the same port, passing /casa/workflow on
        // to the node's engine, which listens at the node's address on the same PORT
        HttpsStandInServer casa = new HttpsStandInServer(new SelfSignedKeyStore());
        casa.start(ADMIN_IP, 0);
        casa.casaFront("http://" + ADMIN_IP + ":" + port);
        HttpsStandInServer peerFront = new HttpsStandInServer(casa.getKey());
        peerFront.start(PEER_IP, casa.getPort());
        peerFront.casaFront("http://" + PEER_IP + ":" + port);
        Map<String, String> cluster = new LinkedHashMap<>();
        cluster.put("slice-a", ADMIN_IP);
        cluster.put("slice-b", PEER_IP);
        Path admin = folder.newFolder("admin").toPath();
        Path peer = folder.newFolder("peer").toPath();
        Map<String, String> adminSettings = node(admin, "slice-a", ADMIN_IP, port, casa.getPort(), cluster, null);
        Map<String, String> peerSettings = node(peer, "slice-b", PEER_IP, port, casa.getPort(), cluster, admin);
        // the peer first, serving its share of the workflow before the admin asks for it
        Process peerEngine = startEngine(peerSettings, peer.resolve("engine.log"));
        EngineProcess.awaitTask(peerEngine, PEER_IP, port, "BaseBounceCastleCertGenBaseBounceCastleCertGenCommonSyncTask");
        Process engine = startEngine(adminSettings, admin.resolve("engine.log"));
        try {
            // the workflow waits 30 s on its timer before it issues the certificates (the peer's
            // through its engine); then the last step on each node kills dproc and removes its
            // folder and the pak: wait for all of it
            for (int i = 0; i < 1800 && engine.isAlive() && peerEngine.isAlive() && !(ended(admin) && ended(peer)); i++) {
                Thread.sleep(100);
            }
            String logs = "";
            for (Path work : new Path[] {admin, peer}) {
                String log = new String(Files.readAllBytes(work.resolve("engine.log")), StandardCharsets.UTF_8);
                logs += "\n" + work + ":\n" + log.substring(Math.max(0, log.length() - 4000));
            }
            for (Path work : new Path[] {admin, peer}) {
                assertTrue(logs, ended(work));
                assertTrue(Files.exists(work.resolve("_cert_generation_completed")));
                Path ssl = work.resolve("user/conf/ssl");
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
            }
        } finally {
            casa.stop();
            peerFront.stop();
        }
    }

    /** The last step has run: dproc killed, its folder and the pak removed. */
    private boolean ended(Path work) throws Exception {
        long pid = Long.parseLong(new String(Files.readAllBytes(work.resolve("dproc-service.pid")), StandardCharsets.UTF_8));
        return !ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false) && !Files.exists(work.resolve("casa-webapp-dproc"))
            && !Files.exists(work.resolve("dist/renew.pak")) && !Files.exists(work.resolve("repo/renew"));
    }

    /**
     * A node's work folder (SslRenewWorkFolder: on a peer the admin's cluster CA) with a stand-in
     * dproc process, and the engine settings that point into it.
     */
    private Map<String, String> node(Path work, String slice, String ip, int port, int httpsPort, Map<String, String> cluster,
            Path admin) throws Exception {
        SslRenewWorkFolder.layOut(work, "renew", slice, admin, cluster);
        Path ssl = work.resolve("user/conf/ssl");
        // what the last step stops: a stand-in dproc process
        Process dproc = new ProcessBuilder("sleep", "300").start();
        processes.add(dproc);
        Files.write(work.resolve("dproc-service.pid"), String.valueOf(dproc.pid()).getBytes(StandardCharsets.UTF_8));

        String conf = new File(getClass().getResource("/workflow/data/user/conf/adminuser.properties").getFile()).getParent();
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("PORT", String.valueOf(port));
        settings.put("HOST_ADDRESS", ip);
        settings.put("HTTPS_PORT", String.valueOf(httpsPort));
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
        return settings;
    }

    /** One engine a JVM, as it runs on a node. */
    private Process startEngine(Map<String, String> settings, Path log) throws Exception {
        Process engine = EngineProcess.start(settings, log);
        processes.add(0, engine);
        return engine;
    }
}
