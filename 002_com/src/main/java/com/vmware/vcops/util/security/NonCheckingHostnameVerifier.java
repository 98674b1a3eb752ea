package com.vmware.vcops.util.security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of HostnameVerifier that always 
 * accepts certificate hostnames, even if they do not match.
 * 
 * Don't use this class!
 *
 */
public class NonCheckingHostnameVerifier implements HostnameVerifier {
  private final Logger log = LoggerFactory.getLogger(getClass());

  public NonCheckingHostnameVerifier() {
  }

  /**
   * {@inheritDoc}
   * 
   * This implementation always returns true.
   */
  @Override
  public boolean verify(final String hostname, final SSLSession session) {
    this.log.debug("Passing hostname {} without checking", hostname);
    return true;
  }

}
