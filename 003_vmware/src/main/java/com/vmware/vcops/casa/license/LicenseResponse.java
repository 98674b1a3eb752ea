/*
 * Carries a license text to the client as JSON, along with a locale that is kept on the server
 * side.
 */
package com.vmware.vcops.casa.license;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;

public class LicenseResponse {

   /**
    * Left out of the JSON; the controller copies it onto the HTTP response instead.
    */
   @JsonIgnore
   private Locale locale;

   /**
    * Written as the snake_case key license_text.
    */
   @JsonProperty("license_text")
   private String licenseText;

   public String getLicenseText() {
      return licenseText;
   }

   public LicenseResponse setLicenseText(String licenseText) {
      this.licenseText = licenseText;
      return this;
   }

   public Locale getLocale() {
      return locale;
   }

   public LicenseResponse setLocale(Locale locale) {
      this.locale = locale;
      return this;
   }
}
