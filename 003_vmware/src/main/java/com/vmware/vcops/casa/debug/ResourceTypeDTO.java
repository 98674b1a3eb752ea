/*
 * Carries one resource type name and its list of stat type names. Both private fields are marked
 * @JsonProperty, so Jackson reads and writes them directly.
 */
package com.vmware.vcops.casa.debug;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ResourceTypeDTO {

   @JsonProperty
   private String resourceType;
   @JsonProperty
   private List<String> statTypes;


   /**
    * Keeps the given list reference as it is, so null stays null.
    */
   public ResourceTypeDTO(String resourceType, List<String> statTypes) {
      this.resourceType = resourceType;
      this.statTypes = statTypes;
   }

   public String getResourceType() {
      return resourceType;
   }

   public void setResourceType(String resourceType) {
      this.resourceType = resourceType;
   }

   public List<String> getStatTypes() {
      return statTypes;
   }

   public void setStatTypes(List<String> statTypes) {
      this.statTypes = statTypes;
   }   
   
}
