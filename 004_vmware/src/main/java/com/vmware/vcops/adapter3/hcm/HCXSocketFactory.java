/*
 * Builds TLS sockets limited to TLS 1.2 and a fixed list of CBC-mode cipher suites, both passed to
 * CustomSSLSocketFactory at construction. createSocket wraps an existing socket. Unless address
 * resolution is on, it replaces one fixed site host name with an empty host before delegating;
 * every other host is passed through unchanged.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.CustomSSLSocketFactory;
import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.TrustManager;

public class HCXSocketFactory extends CustomSSLSocketFactory {
	
	/**
	 * Compared exactly and case-sensitively against the host given to createSocket.
	 */
	private static final String VCHS_SITE_FQDN = "vchs.vmware.com";

    
   // Enabled CBC mode cipher suites
   private static List<String> defaultEnabledCipherSuites = Arrays.asList(
                 "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",    // TLS v1.2 Ciphers
                 "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",
                 "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
                 "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
                 "TLS_RSA_WITH_AES_256_CBC_SHA256",
                 "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384",
                 "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA384",
                 "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",
                 "TLS_DHE_DSS_WITH_AES_256_CBC_SHA256",
                 "TLS_RSA_WITH_AES_128_CBC_SHA256",
                 "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA256",
                 "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA256",
                 "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",
                 "TLS_DHE_DSS_WITH_AES_128_CBC_SHA256");

   /**
    * When true, the fixed site host name is passed on as given.
    */
   private boolean resolveAddress;
   private final Logger logger;

   // TLS v1.2 Protocol 
   private static Collection<String> defaultEnabledProtocols = Arrays.asList("TLSv1.2");



   public HCXSocketFactory(boolean resolveAddress, AdapterLoggerFactory loggerFactory, TrustManager trustManager,
                               boolean enableTLSv12Ciphers) {

       // The protocol list and the cipher list are static, so all instances use the same ones.
       super(loggerFactory, trustManager, defaultEnabledProtocols, defaultEnabledCipherSuites);
       this.resolveAddress = resolveAddress;
       logger = loggerFactory.getLogger(getClass());
   }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        logger.debug("resolveAddress: " + resolveAddress + " host: " + host);

        // Both conditions must hold for the swap: host vchs.vmware.com with resolveAddress false
        // is sent on as an empty host, while the same host with resolveAddress true is passed as
        // it is.
        if (!resolveAddress && VCHS_SITE_FQDN.equals(host)) {
            return super.createSocket(s, "", port, autoClose);
        }
        else {
            return super.createSocket(s,host, port, autoClose);
        }
    }
}
