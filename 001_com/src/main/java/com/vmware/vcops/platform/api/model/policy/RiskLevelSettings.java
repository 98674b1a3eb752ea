/*
 * Policy element that holds a risk level choice, conservative or normal, with conservative as the
 * default. The nested enum maps each choice to a lowercase key and back through fromKey. The copy
 * constructor carries over both the choice and the inherited modified time, and clone relies on
 * it.
 */
package com.vmware.vcops.platform.api.model.policy;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class RiskLevelSettings extends PolicyElementBase {

   private static final long serialVersionUID = -6355299755501344521L;

   public enum SelectionSettings {
      CONSERVATIVE("conservative"),
      NORMAL("normal");

      private String key;

      SelectionSettings(String key) {
         this.key = key;
      }

      public static SelectionSettings fromKey(String key) {

         if (key != null) {
            for (SelectionSettings selection : SelectionSettings.values()) {
               // Matching is case-sensitive: "normal" gives NORMAL, while "Normal" gives null, as
               // does null input.
               if (selection.key.equals(key)) {
                  return selection;
               }
            }
         }
         return null;
      }

      public String getKey() {
         return key;
      }

   }

   private SelectionSettings selectionSettings = SelectionSettings.CONSERVATIVE;

   public RiskLevelSettings() {}

   public RiskLevelSettings(SelectionSettings settings) {
      this.selectionSettings = settings;
   }

   public RiskLevelSettings(RiskLevelSettings riskLevelSettings) {
      super(riskLevelSettings);
      this.selectionSettings = riskLevelSettings.selectionSettings;
   }

   public void setSelectionSettings(SelectionSettings settings) {
      this.selectionSettings = settings;
   }

   public SelectionSettings getSelectionSettings() {
      return selectionSettings;
   }

   @Override
   public int hashCode() {
      // Appends no fields, so every instance gets the same hash, which stays consistent with
      // equals.
      return new HashCodeBuilder(347, 379).toHashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof RiskLevelSettings)) {
         return false;
      }
      RiskLevelSettings temp = (RiskLevelSettings) obj;
      // Compares only the selection and ignores the inherited modified time, so two settings with
      // different times but the same choice are equal.
      return new EqualsBuilder().append(selectionSettings, temp.selectionSettings).isEquals();
   }

   @Override
   public RiskLevelSettings clone() {
      return new RiskLevelSettings(this);
   }
}
