/*
 * Builds TLS sockets for HCX on top of CustomSSLSocketFactory, using either the superclass
 * defaults or a fixed TLS 1.2 protocol list and cipher-suite list. When it upgrades an existing
 * plain socket, it can swap the site host name for an empty string before handing off to the
 * superclass.
 */
package com.vmware.vcops.adapter3.vchs;

import com.galvarex.alive.common.adapter3.CustomSSLSocketFactory;
import com.galvarex.alive.common.util.InstanceLoggerFactory;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

/**
 * SSL socket factory for HCX. When address resolution is disabled, sockets to the
 * vCHS site host are upgraded with an empty host name instead of the site FQDN.
 */
public class HCXSocketFactory extends CustomSSLSocketFactory {

    private static final String VCHS_SITE_FQDN = "vchs.vmware.com";
    private boolean resolveAddress;
    private final Logger logger;
    /**
     * Static and shared by every instance; only the four-argument constructor hands it to the
     * superclass.
     */
    private static List<String> defaultEnabledCipherSuites = Arrays.asList("TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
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
            "TLS_DHE_DSS_WITH_AES_128_CBC_SHA256"
        	);

    private static Collection<String> defaultEnabledProtocols = Arrays.asList("TLSv1.2");

    public HCXSocketFactory(boolean resolveAddress,
            InstanceLoggerFactory loggerFactory, TrustManager trustManager) {
        super(loggerFactory, trustManager);
        this.resolveAddress = resolveAddress;
        this.logger = loggerFactory.getLogger(this.getClass());
    }

    public HCXSocketFactory(boolean resolveAddress,
            InstanceLoggerFactory loggerFactory, TrustManager trustManager, boolean enableTLSv12Ciphers) {
        // Passes the TLSv1.2 protocol list and the suite list above to the superclass instead of
        // its defaults.
        super(loggerFactory, trustManager, defaultEnabledProtocols, defaultEnabledCipherSuites);
        this.resolveAddress = resolveAddress;
        this.logger = loggerFactory.getLogger(this.getClass());
    }
    
  @Override
    public Socket createSocket(Socket plainSocketToUpgrade, String host, int port, boolean autoClose)
   throws IOException
  {
      this.logger.debug("resolveAddress: " + this.resolveAddress + " host: " + host);
      // The match is exact and case-sensitive against the site FQDN, so any other host, and any
      // host at all when resolveAddress is true, passes through unchanged.
      if (!this.resolveAddress && VCHS_SITE_FQDN.equals(host))
      {
          return super.createSocket(plainSocketToUpgrade, "", port, autoClose);
      }
      else
      {
          return super.createSocket(plainSocketToUpgrade, host, port, autoClose);
      }
  }

}
