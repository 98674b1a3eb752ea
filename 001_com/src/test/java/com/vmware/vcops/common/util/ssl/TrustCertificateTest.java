/*
 * Reads one PEM certificate from the test resources once per class, then checks the description
 * built from it along with the hex and date helpers. It also checks that DefaultSSLContextSetter
 * replaces the JVM's default SSLContext only when the GemFire properties turn cluster SSL on.
 * Because that test changes process-wide state, the @After method puts back the saved default
 * context and clears the system properties it set.
 */
package com.vmware.vcops.common.util.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.vmware.vcops.platform.gemfire.GemfireProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The certificate description shown for a cluster or adapter certificate, its date and hex
 * helpers, and the default SSL context that is set from the cluster key and trust stores when
 * cluster SSL is on.
 */
public class TrustCertificateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static X509Certificate certificate;
    /**
     * Set only by the SSL context test and null otherwise, so restore leaves the default context
     * alone after the other test.
     */
    private SSLContext savedDefault;

    @BeforeClass
    public static void loadCertificate() throws Exception {
        try (InputStream in = TrustCertificateTest.class.getResourceAsStream("/ssl/node.pem")) {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    @After
    public void restore() throws Exception {
        if (savedDefault != null) {
            SSLContext.setDefault(savedDefault);
        }
        // Clearing these properties keeps later tests in the same JVM from seeing the temporary
        // PKCS12 store.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.keyStoreType");
    }

    @Test
    public void descriptionCarriesThumbprintNamesAndValidity() throws Exception {
        TrustCertificateDescription description = new TrustCertificateDescription().setDescription(certificate);

        byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
        // The thumbprint is the SHA-256 of the DER encoding written as hex with no delimiters,
        // rebuilt here with the helper and its colons removed.
        assertEquals(TrustCertificateUtil.toHexStringWithDelimiter(sha256, ':').replace(":", ""), description.getThumbprint());
        assertEquals("CN=node1.example.test, O=Test", description.getSubjectDN());
        assertEquals("CN=node1.example.test, O=Test", description.getIssuerDN());
        assertEquals("node1.example.test, 127.0.0.1", description.getSubjectAlternateName());
        assertEquals("RSA", description.getPublicKeyAlgorithm());
        assertEquals("2026-01-01T00:00:00.000Z", TrustCertificateUtil.toXsDateTime(description.getValidFrom()));
        // Only the first 11 characters are compared, which is the US month, day and year part,
        // leaving out whatever follows it.
        assertEquals("Jan 1, 2026", TrustCertificateUtil.toXsLocalizedDateTime(description.getValidFrom(), Locale.US).substring(0, 11));
        // Each byte becomes two uppercase hex digits taken unsigned, so 10 gives 0A and -1 gives
        // FF, joined by the delimiter.
        assertEquals("0A-FF", TrustCertificateUtil.toHexStringWithDelimiter(new byte[] {10, -1}, '-'));
    }

    @Test
    public void defaultSslContextIsReplacedOnlyWhenClusterSslIsEnabled() throws Exception {
        savedDefault = SSLContext.getDefault();
        File trustStore = tmp.newFile("truststore.p12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with a null stream creates an empty store, into which the node certificate goes
        // as the only trusted entry.
        store.load(null, null);
        store.setCertificateEntry("node", certificate);
        try (OutputStream out = new FileOutputStream(trustStore)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.keyStoreType", "PKCS12");

        File properties = tmp.newFile("gemfire.properties");
        Files.write(properties.toPath(), "cluster-ssl-enabled=false\n".getBytes(StandardCharsets.UTF_8));
        // The properties file is handed to GemfireProperties again after each rewrite, before the
        // setter runs.
        GemfireProperties.overridePropertiesFile(properties.getPath());
        new DefaultSSLContextSetter().configureAndSetSSLContext();
        // With cluster SSL off, the default stays the very same instance, checked by identity.
        assertSame(savedDefault, SSLContext.getDefault());

        Files.write(properties.toPath(), "cluster-ssl-enabled=true\n".getBytes(StandardCharsets.UTF_8));
        GemfireProperties.overridePropertiesFile(properties.getPath());
        new DefaultSSLContextSetter().configureAndSetSSLContext();
        assertNotSame(savedDefault, SSLContext.getDefault());
        assertEquals("TLS", SSLContext.getDefault().getProtocol());
    }
}
