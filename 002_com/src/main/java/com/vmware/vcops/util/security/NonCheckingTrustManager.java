/*
 * Accepts every client and server certificate chain without checking it, only logging the first
 * certificate at debug level, and reports no accepted issuers.
 */
package com.vmware.vcops.util.security;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of X509TrustManager that always accepts
 * certificates, even if they are self-signed or otherwise invalid.
 * Don't use this class!
 *
 */
public class NonCheckingTrustManager implements X509TrustManager {
  private final Logger log = LoggerFactory.getLogger(getClass());

  public NonCheckingTrustManager() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
    // The guard protects only the log call; the method returns normally either way, so a null or
    // empty chain also passes.
    if ((null != chain) && (chain.length >= 1)) {
      this.log.debug("Passing client certificate without checking: {}", chain[0]);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
    if ((null != chain) && (chain.length >= 1)) {
      this.log.debug("Passing server certificate without checking: {}", chain[0]);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public X509Certificate[] getAcceptedIssuers() {
    // Empty array rather than null.
    return new X509Certificate[0];
  }

}
