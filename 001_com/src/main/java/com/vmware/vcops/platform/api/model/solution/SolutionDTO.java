/*
 * Plain carrier for a solution's pak id, name, version, provider, description and adapter kinds.
 * It is built either empty and filled through setters, or all at once through the full
 * constructor. Values are stored and returned without checks, and toString lists every field.
 */
package com.vmware.vcops.platform.api.model.solution;

import java.util.List;

public class SolutionDTO {

   private String pakId;
   private String name;
   /**
    * Free text here, unlike the numeric storage version in SolutionContent.
    */
   private String version;
   private String providedBy;
   private String description;
   private List<String> adapterKinds;

   /**
    * Leaves every field null, for code that fills the object through setters.
    */
   public SolutionDTO() {
   }

   public SolutionDTO(String pakId, String name, String version, String providedBy, String description, List<String> adapterKinds) {
      super();
      this.pakId = pakId;
      this.name = name;
      this.version = version;
      this.providedBy = providedBy;
      this.description = description;
      // The list is kept by reference, so later changes the caller makes to it appear in this
      // object.
      this.adapterKinds = adapterKinds;
   }

   public String getPakId() {
      return pakId;
   }
   public void setPakId(String pakId) {
      this.pakId = pakId;
   }
   public String getName() {
      return name;
   }
   public void setName(String name) {
      this.name = name;
   }
   public String getVersion() {
      return version;
   }
   public void setVersion(String version) {
      this.version = version;
   }


   /**
    * @return the providedBy
    */
   public String getProvidedBy() {
      return providedBy;
   }

   /**
    * @param providedBy the providedBy to set
    */
   public void setProvidedBy(String providedBy) {
      this.providedBy = providedBy;
   }

   /**
    * @return the description
    */
   public String getDescription() {
      return description;
   }

   /**
    * @param description the description to set
    */
   public void setDescription(String description) {
      this.description = description;
   }

   /**
    * @return the adapterKinds
    */
   public List<String> getAdapterKinds() {
      return adapterKinds;
   }

   /**
    * @param adapterKinds the adapterKinds to set
    */
   public void setAdapterKinds(List<String> adapterKinds) {
      this.adapterKinds = adapterKinds;
   }

   @Override
   public String toString() {
      // A null field prints as null, for example pakId=null.
      return "SolutionDTO [pakId=" + pakId + ", name=" + name + ", version=" + version + ", providedBy=" + providedBy + ", description=" + description
            + ", adapterKinds=" + adapterKinds + "]";
   }

}
