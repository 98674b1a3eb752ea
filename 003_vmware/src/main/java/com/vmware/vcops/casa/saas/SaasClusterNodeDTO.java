/*
 * Maps the JSON keys uuid, name and ip onto three string fields with plain getters and setters.
 * The keys come from the annotations.
 */
package com.vmware.vcops.casa.saas;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One node of a SaaS cluster, cloud proxy or slice.
 */
public class SaasClusterNodeDTO {

   @JsonProperty("uuid")
   private String UUID;

   @JsonProperty("name")
   private String name;

   @JsonProperty("ip")
   private String ip;


   public String getUUID() {
      return UUID;
   }

   public void setUUID(String UUID) {
      this.UUID = UUID;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getIp() {
      return ip;
   }

   public void setIp(String ip) {
      this.ip = ip;
   }
}
