package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;

/**
 * A POJO class defining URL template to be used by email verification.
 * It is designed for deserialization.
 * Internally, it also contains some constants which helps form URL when sending email out.
 *
 */

public class UrlTemplate {

  @JsonProperty("url")
  private String url;

  // "<address>" is a constant string representing the place where vCops host IP address will be placed
  private final String ipAddressKey = "<address>";

  // "<token>" is a constant string representing the place where verification code will be placed
  private final String token = "<token>";

  public String getUrl() {
    return url;
  }

  /** Setter of URL template string.
  *
  * @param url A template string. It has to contain two things: "<address>" and "<token>"
  */
  public void setUrl(String url) {
    // A null template and one missing either placeholder fail with the same error key, and url
    // keeps its previous value.
    if (null == url) {
            throw new CasaLocalizableException(ErrorKey.EMAIL_VERIFICATION_FAILED);
    }
    // Both placeholders must appear, in any order, and extra copies are allowed.
    // "x/<address>/v?c=<token>" passes, while "x/<address>" fails.
    if (url.contains(ipAddressKey) && url.contains(token)) {
      this.url = url;
    } else {
      throw new CasaLocalizableException(ErrorKey.EMAIL_VERIFICATION_FAILED);
    }
  }

  public String getIpAddressKey() {
    return ipAddressKey;
  }

  public String getToken() {
    return token;
  }
}
