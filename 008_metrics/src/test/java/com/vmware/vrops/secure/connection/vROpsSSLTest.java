/*
 * Runs a TLS server on loopback whose key comes from a self-signed PKCS12 store made by keytool,
 * which vROpsSSL loads through the javax.net.ssl key store properties. The test reads the server's
 * chain with CertificateUtil, connects trusting exactly that chain, and checks that a context
 * given no certificates refuses the same server. System properties are cloned per test instance
 * and restored in stopServer.
 */
package com.vmware.vrops.secure.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.cert.Certificate;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class vROpsSSLTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Cloned when the instance is built, before startServer sets the key store properties.
     */
    private final Properties saved = (Properties) System.getProperties().clone();
    private SSLServerSocket server;
    private Thread serverThread;

    @Before
    public void startServer() throws Exception {
        File keyStore = new File(tmp.getRoot(), "server.p12");
        // Store and key passwords are both secret, because vROpsSSL unlocks the key with the store
        // password.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", "secret", "-keypass", "secret").redirectErrorStream(true).start();
        // keytool's exit code 0 signals that the store was written.
        assertEquals(0, keytool.waitFor());

        // the server's key comes from the key store the settings name
        System.setProperty("javax.net.ssl.keyStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.keyStorePassword", "secret");
        System.setProperty("javax.net.ssl.keyStoreType", "PKCS12");
        SSLContext serverContext = vROpsSSL.createSSLContext(ConnectionCategory.VROPS_CLUSTER);
        // Port 0 with a backlog of 5, bound to loopback only.
        server = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0, 5,
                InetAddress.getByName("127.0.0.1"));
        serverThread = new Thread(() -> {
            // Closing the server in stopServer makes accept throw; the catch swallows it and the
            // loop ends.
            while (!server.isClosed()) {
                try (SSLSocket s = (SSLSocket) server.accept()) {
                    s.startHandshake();
                    // One byte, 42, is sent after the handshake, so a client that reads it knows
                    // the handshake passed.
                    s.getOutputStream().write(42);
                    s.getOutputStream().flush();
                } catch (Exception e) {
                    // failed handshakes are part of the test
                }
            }
        });
        serverThread.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        serverThread.join(5000);
        // Restores the clone so the key store properties do not reach other tests.
        System.setProperties(saved);
    }

    @Test
    public void trustsTheChainReadFromTheHostButNotAnUnknownCertificateByDefault() throws Exception {
        int port = server.getLocalPort();
        Certificate[] chain = CertificateUtil.getCertificateChain("127.0.0.1", port);
        // A self-signed certificate forms a chain of one.
        assertEquals(1, chain.length);
        assertTrue(chain[0].toString().contains("CN=localhost"));

        // Trust built from exactly the chain just read accepts the server.
        try (SSLSocket s = (SSLSocket) vROpsSSL.createSSLSocketFactory(ConnectionCategory.VROPS_CLUSTER, chain)
                .createSocket("127.0.0.1", port)) {
            InputStream in = s.getInputStream();
            assertEquals(42, in.read());
        }

        // no certificates given and no trust store set: the JDK's trust rejects the self-signed server
        try (SSLSocket s = (SSLSocket) vROpsSSL.createSSLSocketFactory(ConnectionCategory.VROPS_CLUSTER)
                .createSocket("127.0.0.1", port)) {
            OutputStream out = s.getOutputStream();
            // The handshake fails with an SSLHandshakeException, a subclass of SSLException.
            s.startHandshake();
            out.write(1);
            fail("handshake with an untrusted server succeeded");
        } catch (SSLException expected) {
            // expected
        }
    }
}
