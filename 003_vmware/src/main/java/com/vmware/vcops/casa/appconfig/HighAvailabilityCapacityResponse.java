package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A JSON reply giving the extra node count and disk sizes, in gigabytes, needed for high
 * availability. Every field starts at an Integer zero, so any value left unset still serializes as
 * 0.
 */
public class HighAvailabilityCapacityResponse {

   @JsonProperty("required_additional_nodes")
   private Number requiredAdditionalNodes = 0;

   /**
    * The JSON key required_disk_gb_per_node omits the word new that appears in the field name.
    */
   @JsonProperty("required_disk_gb_per_node")
   private Number requiredDiskGbPerNewNode = 0;

   @JsonProperty("required_additional_disk_gb_per_existing_node")
   private Number requiredAdditionalDiskGbPerExistingNode = 0;

   public Number getRequiredAdditionalDiskGbPerExistingNode() {
      return requiredAdditionalDiskGbPerExistingNode;
   }

   /**
    * The parameter name drops Additional, but the value is stored in the
    * additional-disk-per-existing-node field.
    */
   public void setRequiredAdditionalDiskGbPerExistingNode(Number requiredDiskGbPerExistingNode) {
      requiredAdditionalDiskGbPerExistingNode = requiredDiskGbPerExistingNode;
   }

   public Number getRequiredDiskGbPerNewNode() {
      return requiredDiskGbPerNewNode;
   }

   public void setRequiredDiskGbPerNewNode(Number requiredDiskGbPerNewNode) {
      this.requiredDiskGbPerNewNode = requiredDiskGbPerNewNode;
   }

   public Number getRequiredAdditionalNodes() {
      return requiredAdditionalNodes;
   }

   public void setRequiredAdditionalNodes(Number requiredAdditionalNodes) {
      this.requiredAdditionalNodes = requiredAdditionalNodes;
   }
}
