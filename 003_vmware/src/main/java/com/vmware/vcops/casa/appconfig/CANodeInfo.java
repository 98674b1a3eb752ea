package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This is a class that contains additional information related to CA
 */
public class CANodeInfo {

   /**
    * Serialized under the JSON key node_uuid, not nodeUuid.
    */
   @JsonProperty("node_uuid")
   private String nodeUuid;

   public String getNodeUuid() {
      return nodeUuid;
   }

   /**
    * Returns this so calls can be chained.
    */
   public CANodeInfo setNodeUuid(String nodeUuid) {
      this.nodeUuid = nodeUuid;
      return this;
   }

}
