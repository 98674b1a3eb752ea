/*
 * Builds TLS client sockets from an SSLContext whose only trust decision comes from the given
 * trust manager. Every created socket passes through configure. Where a protocol or cipher-suite
 * list was given, configure narrows the socket's enabled set to the listed names the socket
 * supports, in list order. The lists are fixed at construction and shared by all sockets the
 * factory makes.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * TLS sockets that trust through the given trust manager and, when given, use only the listed
 * protocols and cipher suites (those of them the JVM supports).
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {
    /**
     * The socket factory of the TLS context built in the constructor; all socket creation goes
     * through it.
     */
    private final SSLSocketFactory delegate;
    /**
     * Null means sockets keep whatever protocols the JVM enables by default; cipherSuites follows
     * the same rule.
     */
    private final Collection<String> protocols;
    private final Collection<String> cipherSuites;

    /**
     * This form, like the other two-argument form, passes null lists, so created sockets keep the
     * JVM's default protocols and suites.
     */
    public CustomSSLSocketFactory(AdapterLoggerFactory loggerFactory, TrustManager trustManager) {
        this(trustManager, null, null);
    }

    public CustomSSLSocketFactory(AdapterLoggerFactory loggerFactory, TrustManager trustManager, Collection<String> protocols,
            Collection<String> cipherSuites) {
        this(trustManager, protocols, cipherSuites);
    }

    public CustomSSLSocketFactory(InstanceLoggerFactory loggerFactory, TrustManager trustManager) {
        this(trustManager, null, null);
    }

    public CustomSSLSocketFactory(InstanceLoggerFactory loggerFactory, TrustManager trustManager, Collection<String> protocols,
            Collection<String> cipherSuites) {
        this(trustManager, protocols, cipherSuites);
    }

    private CustomSSLSocketFactory(TrustManager trustManager, Collection<String> protocols, Collection<String> cipherSuites) {
        try {
            // The key managers are null, so no client certificate is offered. The random source is
            // null, so the default one is used.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { trustManager }, null);
            this.delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Setup failures become an unchecked exception, so constructing the factory needs no
            // checked-exception handling.
            throw new IllegalStateException("Cannot set up TLS: " + e.getMessage(), e);
        }
        this.protocols = protocols;
        this.cipherSuites = cipherSuites;
    }

    private Socket configure(Socket socket) {
        // Only SSL sockets are changed; any other socket is returned as it came.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            if (protocols != null) {
                // When none of the listed names is supported, the filtered array is empty and is
                // set as is.
                ssl.setEnabledProtocols(supported(protocols, ssl.getSupportedProtocols()));
            }
            if (cipherSuites != null) {
                ssl.setEnabledCipherSuites(supported(cipherSuites, ssl.getSupportedCipherSuites()));
            }
        }
        return socket;
    }

    /**
     * Keeps the wanted names in their own order, dropping unsupported ones. For example, wanted
     * [A, B, C] and supported [C, A] give [A, C].
     */
    private static String[] supported(Collection<String> wanted, String[] supported) {
        List<String> supportedList = Arrays.asList(supported);
        List<String> result = new ArrayList<String>();
        for (String name : wanted) {
            if (supportedList.contains(name)) {
                result.add(name);
            }
        }
        return result.toArray(new String[0]);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // With a cipher list, the defaults are the listed suites the context supports, not the
        // JVM's own defaults.
        return cipherSuites != null ? supported(cipherSuites, delegate.getSupportedCipherSuites()) : delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        // Not filtered: this reports everything the context supports.
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // The socket is not connected yet, so the narrowed lists are already in place when it
        // later connects and shakes hands.
        return configure(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The TLS layer is put over an existing socket s; autoClose decides whether closing the
        // TLS socket closes s too.
        return configure(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return configure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return configure(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return configure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return configure(delegate.createSocket(address, port, localAddress, localPort));
    }
}
