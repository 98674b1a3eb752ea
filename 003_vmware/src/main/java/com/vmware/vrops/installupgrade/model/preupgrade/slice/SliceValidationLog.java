/*
 * Describes one check's outcome, as nested inside SliceValidationLogs: its name and description, a
 * criticality and resolution text, a pass flag and zero or more localisable result descriptions.
 */
package com.vmware.vrops.installupgrade.model.preupgrade.slice;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of one pre-upgrade check on a slice.
 */
public class SliceValidationLog {

   private String name;
   private String description;
   /**
    * Free text; the class enforces no fixed set of levels.
    */
   private String criticality;
   private String resolution;
   /**
    * Primitive, so a check whose JSON omits result reads as false.
    */
   private boolean result;
   /**
    * Each entry is a message key with its parameters; the list starts empty, so a check without
    * details yields no entries.
    */
   private List<ResultDescription> resultDescription = new ArrayList<>();

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getCriticality() {
      return criticality;
   }

   public void setCriticality(String criticality) {
      this.criticality = criticality;
   }

   public String getResolution() {
      return resolution;
   }

   public void setResolution(String resolution) {
      this.resolution = resolution;
   }

   public boolean getResult() {
      return result;
   }

   public void setResult(boolean result) {
      this.result = result;
   }

   public List<ResultDescription> getResultDescription() {
      return resultDescription;
   }

   public void setResultDescription(List<ResultDescription> resultDescription) {
      this.resultDescription = resultDescription;
   }
}
