/*
 * Maps a JSON message holding the master node's IP address and a list of certificate descriptions.
 * JsonPropertyOrder makes the address come before the list when serialized, and the chainable
 * setters return the same object.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * A class used to map JSON messages for GETting CASA certificate chain description.
 */
@Deprecated
@JsonPropertyOrder({ "casa_master_ip_address", "certificate_descriptions" })
public class RootCertificateChainDescription {
  @JsonProperty(value = "casa_master_ip_address")
  String casaMasterIpAddress;
  // Serialized as certificate_descriptions. The setter stores the given list reference itself, so
  // later changes the caller makes to that list show up here.
  @JsonProperty(value = "certificate_descriptions")
  List<CertificateDescription> certificateDescriptions;

  public String getCasaMasterIpAddress() {
    return casaMasterIpAddress;
  }
  public RootCertificateChainDescription setCasaMasterIpAddress(final String casaMasterIpAddress) {
    this.casaMasterIpAddress = casaMasterIpAddress;
    return this;
  }
  public List<CertificateDescription> getCertificateDescriptions() {
    return certificateDescriptions;
  }
  public RootCertificateChainDescription setCertificateDescriptions(List<CertificateDescription> certificateDescriptions) {
    this.certificateDescriptions = certificateDescriptions;
    return this;
  }
}
