/* Stand-in helper for local test servers (not outside code): a throw-away self-signed server key made with the JDK's keytool. */
package com.vmware.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** A PKCS12 key store in a temporary file holding one RSA key for CN=localhost, under the given alias. */
public class SelfSignedKeyStore {
    public static final String PASSWORD = "changeit";
    private final String alias;
    private final File file;
    private final KeyStore keyStore;

    public SelfSignedKeyStore() throws IOException, GeneralSecurityException {
        this("server");
    }

    public SelfSignedKeyStore(String alias) throws IOException, GeneralSecurityException {
        this.alias = alias;
        file = File.createTempFile("standin", ".p12");
        file.delete();
        file.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        try {
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(file);
        try {
            keyStore.load(in, PASSWORD.toCharArray());
        } finally {
            in.close();
        }
    }

    /** An existing PKCS12 key store (password {@link #PASSWORD}) whose key is under the given alias. */
    public SelfSignedKeyStore(File file, String alias) throws IOException, GeneralSecurityException {
        this.alias = alias;
        this.file = file;
        keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(file);
        try {
            keyStore.load(in, PASSWORD.toCharArray());
        } finally {
            in.close();
        }
    }

    public File getFile() {
        return file;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public X509Certificate getCertificate() throws GeneralSecurityException {
        return (X509Certificate) keyStore.getCertificate(alias);
    }

    /** @return the SHA-1 thumbprint of the certificate as XX:XX:... in upper case */
    public String getThumbprint() throws GeneralSecurityException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(getCertificate().getEncoded())) {
            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** @return a server-side TLS context presenting this key */
    public SSLContext serverContext() throws GeneralSecurityException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
