/*
 * Two JSON string fields, uuid and name, that Jackson binds through the annotations; the accessors
 * only get and set them.
 */
package com.vmware.vcops.casa.saas.cloudproxy.support;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Names a support bundle of a cloud proxy.
 */
public class CloudProxySupportBundleRequestDTO {

   @JsonProperty("uuid")
   private String UUID;

   @JsonProperty("name")
   private String name;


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
}
