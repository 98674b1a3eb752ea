/*
 * Binds one node of a public cluster definition to and from JSON. Null fields are left out when it
 * is written. The master address and admin password are never read from or written to JSON and can
 * only be set in code. Each setter returns this, so a node can be built in one chained expression.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

/**
 * A node of a public cluster definition. With continuous availability on, each data node names
 * its fault domain and the address of its pair in the other domain.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class PublicNodeDefinition {

   /**
    * The two fault domains of a continuous-availability cluster.
    */
   public enum CaDomain {
      /**
       * Jackson writes and reads these constants by name in the "domain" property.
       */
      FAULT_DOMAIN_1,
      FAULT_DOMAIN_2
   }

   @JsonProperty("name")
   private String name;

   /**
    * The NotNull rule applies only when the object goes through bean validation. A missing address
    * on its own still binds, as null.
    */
   @JsonProperty("address")
   @NotNull(message = "address is required")
   private String address;

   @JsonProperty("thumbprint")
   private String thumbprint;

   @JsonProperty("pairAddress")
   private String pairAddress;

   @JsonProperty("domain")
   private CaDomain domain;

   /**
    * Ignored in both directions, so a request cannot set it and a response does not reveal it.
    */
   @JsonIgnore
   private String masterAddress;

   @JsonIgnore
   private String adminPassword;

   public String getName() {
      return name;
   }

   /**
    * Chained use, e.g. new
    * PublicNodeDefinition().setName("n1").setDomain(CaDomain.FAULT_DOMAIN_1).
    */
   public PublicNodeDefinition setName(String name) {
      this.name = name;
      return this;
   }

   public String getAddress() {
      return address;
   }

   public PublicNodeDefinition setAddress(String address) {
      this.address = address;
      return this;
   }

   public String getThumbprint() {
      return thumbprint;
   }

   public PublicNodeDefinition setThumbprint(String thumbprint) {
      this.thumbprint = thumbprint;
      return this;
   }

   public String getPairAddress() {
      return pairAddress;
   }

   public PublicNodeDefinition setPairAddress(String pairAddress) {
      this.pairAddress = pairAddress;
      return this;
   }

   public CaDomain getDomain() {
      return domain;
   }

   public PublicNodeDefinition setDomain(CaDomain domain) {
      this.domain = domain;
      return this;
   }

   public String getMasterAddress() {
      return masterAddress;
   }

   public PublicNodeDefinition setMasterAddress(String masterAddress) {
      this.masterAddress = masterAddress;
      return this;
   }

   public String getAdminPassword() {
      return adminPassword;
   }

   public PublicNodeDefinition setAdminPassword(String adminPassword) {
      this.adminPassword = adminPassword;
      return this;
   }
}
