/*
 * Builds a self-signed CA valid for two years and writes its certificate and key as PEM into a
 * temporary folder. Their paths are described by EnrollFilenameSpec values that expand a system
 * property. With that shared spec, the tests issue node certificate and key files, sign client
 * certificate requests, and refuse a request carrying its own extensions. A last test checks how
 * filename specs with braces are parsed. createCa must run first, since the tests read the
 * property and spec it sets.
 */
package com.vmware.vcops.casa.deployment.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.vcops.casa.exception.CasaCheckedException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Issues node and client certificates from a cluster CA held in PEM files.
 */
public class BouncyCastleCertManagerTest {

    /**
     * Holds the CA files and the issued certificates, and is deleted after the class.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * The manager, CA certificate and spec are built once and shared. Tests add files to the
     * folder but do not change these.
     */
    private static BouncyCastleCertManager certManager;
    private static EnrollPackageSpec spec;
    private static X509Certificate caCert;

    @BeforeClass
    public static void createCa() throws Exception {
        certManager = new BouncyCastleCertManager();
        KeyPair caKeys = rsaKeyPair();
        Calendar notAfter = Calendar.getInstance();
        notAfter.add(Calendar.YEAR, 2);
        X500Name caName = new X500Name("CN=test cluster CA");
        // The CA is its own issuer, with serial 1, valid from a minute back until two years from
        // now.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(caName, BigInteger.ONE,
                new Date(System.currentTimeMillis() - 60000), notAfter.getTime(), caName, caKeys.getPublic());
        // Critical basicConstraints with cA=true marks this certificate as a CA.
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        caCert = new JcaX509CertificateConverter().setProvider(BouncyCastleCertManager.provider).getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256WithRSA").setProvider(BouncyCastleCertManager.provider)
                        .build(caKeys.getPrivate())));
        writePem(new File(folder.getRoot(), "cacert.pem"), caCert);
        writePem(new File(folder.getRoot(), "cakey.pem"), caKeys.getPrivate());

        // The CA paths are portable: {VAR} expands to the VAR property on this node.
        System.setProperty("CASA1_TEST_SSL_DIR", folder.getRoot().getAbsolutePath());
        // append adds a literal suffix after the expanded prefix, so the key path takes the same
        // form as the certificate path.
        spec = new EnrollPackageSpec()
                .setCaCertPath(new EnrollFilenameSpec("{CASA1_TEST_SSL_DIR}/cacert.pem"))
                .setCaKeyPath(new EnrollFilenameSpec("{CASA1_TEST_SSL_DIR}").append("/cakey.pem"));
    }

    @Test
    public void issuesNodeCertificateSignedByCa() throws Exception {
        File certFile = new File(folder.getRoot(), "slice3_cert.pem");
        File keyFile = new File(folder.getRoot(), "slice3_key.pem");
        // The slice number 3 goes into the subject's common name checked below.
        certManager.generateCertKey(spec, 3, certFile.getPath(), keyFile.getPath());

        X509Certificate cert;
        Object key;
        // Both files are read back as PEM: the certificate as a holder converted to X509, the key
        // as whatever object the parser yields. getPrivateKey, given a null password, turns that
        // object into a key.
        try (PEMParser certParser = new PEMParser(new FileReader(certFile));
             PEMParser keyParser = new PEMParser(new FileReader(keyFile))) {
            cert = new JcaX509CertificateConverter().getCertificate(
                    (org.bouncycastle.cert.X509CertificateHolder) certParser.readObject());
            key = keyParser.readObject();
        }
        // verify throws if the certificate was not signed by the CA's key.
        cert.verify(caCert.getPublicKey());
        assertEquals(caCert.getSubjectX500Principal(), cert.getIssuerX500Principal());
        assertTrue(cert.getSubjectX500Principal().getName().contains("CN=vROps-slice-3"));
        assertTrue(BouncyCastleCertManager.getPrivateKey(key, null) != null);

        // Five years from yesterday, beyond the CA's own end.
        Calendar fiveYears = Calendar.getInstance();
        fiveYears.add(Calendar.YEAR, 5);
        // Two days are taken off so the check still holds for a validity counted from yesterday.
        fiveYears.add(Calendar.DAY_OF_YEAR, -2);
        assertTrue(cert.getNotAfter().after(fiveYears.getTime()));
        List<String> usages = cert.getExtendedKeyUsage();
        assertTrue(usages.contains(KeyPurposeId.id_kp_serverAuth.getId()));
        Collection<List<?>> names = cert.getSubjectAlternativeNames();
        // Each SAN entry is a [type, value] pair, so the list's text is searched for localhost.
        assertTrue(names.toString().contains("localhost"));

        // An existing certificate is never overwritten.
        try {
            // Reusing the certificate path, even with a new key path, must throw
            // IllegalArgumentException.
            certManager.generateCertKey(spec, 3, certFile.getPath(), new File(folder.getRoot(), "other.pem").getPath());
            fail("existing certificate file overwritten");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void signsClientRequestUntilCaExpires() throws Exception {
        KeyPair clientKeys = rsaKeyPair();
        // A CSR with just a subject and public key, signed by the client's own key.
        PKCS10CertificationRequest csr = new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=agent"),
                clientKeys.getPublic()).build(new JcaContentSignerBuilder("SHA256WithRSA")
                        .setProvider(BouncyCastleCertManager.provider).build(clientKeys.getPrivate()));

        // The signed certificate keeps the request's key and ends exactly when the CA ends, unlike
        // the node certificate above. Its extended key usage is critical, with clientAuth first.
        X509Certificate cert = certManager.signClientCertRequest(spec, csr.getEncoded());
        cert.verify(caCert.getPublicKey());
        assertEquals(clientKeys.getPublic(), cert.getPublicKey());
        assertEquals(caCert.getNotAfter(), cert.getNotAfter());
        assertTrue(cert.getCriticalExtensionOIDs().contains(Extension.extendedKeyUsage.getId()));
        assertEquals(KeyPurposeId.id_kp_clientAuth.getId(), cert.getExtendedKeyUsage().get(0));
    }

    @Test
    public void refusesRequestsAskingForMore() throws Exception {
        KeyPair clientKeys = rsaKeyPair();
        // The request asks for cA=true through the PKCS#9 extensionRequest attribute. The manager
        // must refuse it with CasaCheckedException rather than sign it.
        ExtensionsGenerator extensions = new ExtensionsGenerator();
        extensions.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        PKCS10CertificationRequest csr = new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=agent"),
                clientKeys.getPublic())
                .addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensions.generate())
                .build(new JcaContentSignerBuilder("SHA256WithRSA").setProvider(BouncyCastleCertManager.provider)
                        .build(clientKeys.getPrivate()));
        try {
            certManager.signClientCertRequest(spec, csr.getEncoded());
            fail("request with an extension request was signed");
        } catch (CasaCheckedException expected) {
        }
    }

    @Test
    public void rejectsBadFilenameSpecs() {
        // The four paths are an unclosed brace, an empty name, a stray closing brace after the
        // variable, and an unset property. Each must throw IllegalStateException.
        for (String path : new String[] {"{CASA1_TEST_SSL_DIR", "{}/x", "{CASA1_TEST_SSL_DIR}/a}b", "{CASA1_NO_SUCH_VAR}/x"}) {
            try {
                new EnrollFilenameSpec(path);
                fail("accepted " + path);
            } catch (IllegalStateException expected) {
            }
        }
        // A path without braces comes back unchanged.
        assertEquals("/plain/path", new EnrollFilenameSpec("/plain/path").getLocalPath());
    }

    private static KeyPair rsaKeyPair() throws Exception {
        // 2048-bit RSA keys from the manager's provider, used for the CA and for client requests.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", BouncyCastleCertManager.provider);
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static void writePem(File file, Object object) throws Exception {
        // Try-with-resources closes the writer, which writes the PEM text out to the file.
        try (JcaPEMWriter writer = new JcaPEMWriter(new FileWriter(file))) {
            writer.writeObject(object);
        }
    }
}
