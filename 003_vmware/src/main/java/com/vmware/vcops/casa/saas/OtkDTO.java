package com.vmware.vcops.casa.saas;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.http.HttpHeaders;

/**
 * JSON payload whose wire names come from the JsonProperty annotations, so renaming a Java field
 * does not change the serialized form.
 */
public class OtkDTO {

   @JsonProperty("thumbprint")
   private String thumbprint;
   @JsonProperty("otp")
   private Otp otp;
   @JsonProperty("uuid")
   private String uuid;
   
   @JsonProperty("fqdn")
   private String fqdn;
   
   /**
    * Starts as an empty HttpHeaders, so getHttpsHeaders is non-null unless setHttpsHeaders is
    * given null.
    */
   @JsonProperty("https_headers")
   private HttpHeaders httpsHeaders = new HttpHeaders();
   
   public OtkDTO() {
      super();
   }
   
   public void setThumbprint(String thumbprint) {
      this.thumbprint = thumbprint;
   }

   public String getThumbprint() {
      return thumbprint;
   }

   public Otp getOtp() {
      return otp;
   }

   public void setOtp(Otp otp) {
      this.otp = otp;
   }

   public String getFqdn() {
      return fqdn;
   }

   public void setFqdn(String fqdn) {
      this.fqdn = fqdn;
   }

   /**
    * Getter for property 'httpsHeaders'
    *
    * @return the httpsHeaders
    */
   public HttpHeaders getHttpsHeaders() {
      return httpsHeaders;
   }

   /**
    * Setter for property 'httpsHeaders'
    *
    * @param httpsHeaders the httpsHeaders to set
    */
   public void setHttpsHeaders(HttpHeaders httpsHeaders) {
      this.httpsHeaders = httpsHeaders;
   }

   /**
    * Getter for property 'uuid'
    *
    * @return the uuid
    */
   public String getUuid() {
      return uuid;
   }

   /**
    * Setter for property 'uuid'
    *
    * @param uuid the uuid to set
    */
   public void setUuid(String uuid) {
      this.uuid = uuid;
   }

}
