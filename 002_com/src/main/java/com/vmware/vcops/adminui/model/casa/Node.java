/*
 * Read-only view of a cluster member for Jackson: the JSON fields slice_uuid, slice_name and
 * slice_address fill uuid, name and netAddress, and unknown fields are skipped.
 */
package com.vmware.vcops.adminui.model.casa;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A cluster member as CaSA's /deployment/cluster/current and /deployment/slice give it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Node {
   /**
    * There are no setters. Jackson fills these private fields through the annotations.
    */
   @JsonProperty(value = "slice_uuid")
   private String uuid;

   @JsonProperty(value = "slice_name")
   private String name;

   @JsonProperty(value = "slice_address")
   private String netAddress;

   public String getUuid() {
      return uuid;
   }

   public String getName() {
      return name;
   }

   public String getNetAddress() {
      return netAddress;
   }
}
