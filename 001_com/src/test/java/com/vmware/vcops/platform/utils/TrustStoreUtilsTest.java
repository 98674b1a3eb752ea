package com.vmware.vcops.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The trust store is found through the STORAGE environment variable, so it is loaded in a child JVM
 * given that variable.
 */
public class TrustStoreUtilsTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** Child JVM: prints the aliases of the trust store. */
    public static class Child {
        public static void main(String[] args) throws Exception {
            KeyStore store = TrustStoreUtils.getTrustStore();
            System.out.println("aliases=" + Collections.list(store.aliases()));
        }
    }

    private static String run(File dir, String... command) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true);
        pb.environment().put("STORAGE", dir.getPath());
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue("process did not end", p.waitFor(60, TimeUnit.SECONDS));
        return p.exitValue() + "\n" + out;
    }

    @Test
    public void loadsTrustStoreWithPasswordFromStorePassFile() throws Exception {
        File ssl = new File(storage.getRoot(), "vcops/user/conf/ssl");
        ssl.mkdirs();
        String bin = System.getProperty("java.home") + File.separator + "bin" + File.separator;
        String made = run(storage.getRoot(), bin + "keytool", "-genkeypair", "-alias", "cluster-ca", "-keyalg", "RSA",
                "-dname", "CN=localhost", "-storetype", "JKS", "-keystore",
                new File(ssl, "jre_and_tcserver.truststore").getPath(), "-storepass", "s3cret", "-keypass", "s3cret");
        assertTrue(made, made.startsWith("0\n"));
        Files.write(new File(ssl, "storePass.properties").toPath(), "ssltruststorePassword=s3cret\n".getBytes(StandardCharsets.UTF_8));

        String loaded = run(storage.getRoot(), bin + "java", "-cp", System.getProperty("java.class.path"), Child.class.getName());
        assertEquals("0", loaded.substring(0, 1));
        assertTrue(loaded, loaded.contains("aliases=[cluster-ca]"));
    }
}
