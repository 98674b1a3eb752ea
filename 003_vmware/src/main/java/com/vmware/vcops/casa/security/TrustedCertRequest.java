package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

/**
 * A class defining add trusted certificate request data.
 */
public class TrustedCertRequest {

  /**
   * Host name the certificate belongs to.
   */
  @JsonProperty("hostname")
  private String hostName;

  @JsonProperty("alias")
  private String alias;

  /**
   * Uses the JSON key pem_file. The host name travels as hostname, not hostName.
   */
  @JsonProperty("pem_file")
  private String pemFile;

  public String getHostName() {
    return hostName;
  }

  /**
   * Set the host name.
   *
   * @param hostName
   *          the hostname
   * @return the TrustedCertRequest object
   */
  public TrustedCertRequest setHostName(String hostName) {
    this.hostName = hostName;
    return this;
  }
  public String getAlias() {
    return alias;
  }

  /**
   * Set the alias.
   *
   * @param alias
   *          the alias of trusted certificate
   * @return the TrustedCertRequest object
   */
  public TrustedCertRequest setAlias(String alias) {
    this.alias = alias;
    return this;
  }
  public String getPemFile() {
    return pemFile;
  }

  /**
   * Set pem file.
   *
   * @param pemFile
   *          the pem file of a certificate
   * @return the TrustedCertRequest object
   */
  public TrustedCertRequest setPemFile(String pemFile) {
    this.pemFile = pemFile;
    return this;
  }

  @Override
  public String toString() {
    // Serializes every field, so logging this object logs the pem_file value as well.
    return StrFunction.toJson(this);
  }
}
