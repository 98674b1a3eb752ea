/*
 * Carries a PAK ID and two flags, whether the PAK contains a system update and whether it contains
 * an adapter, as JSON with snake_case keys. Unknown keys are ignored when it is read. The setters
 * are package-private and chainable, so only code in this package fills one in, and toString
 * prints it as JSON for logging.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

/**
 * Document for sending information regarding a PAK to a Remote Collector.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoteCollectorInstallDoc {
   @JsonProperty("pak_id")
   private String pakID;

   @JsonProperty("contains_system_update")
   private boolean containsSystemUpdate;

   @JsonProperty("contains_adapter")
   private boolean containsAdapter;

   @Override
   public String toString() {
      return StrFunction.toJson(this);
   }

   public String getPakID() {
      return pakID;
   }

   RemoteCollectorInstallDoc setPakID(String pakID) {
      this.pakID = pakID;
      return this;
   }

   public boolean isContainsAdapter() {
      return containsAdapter;
   }

   RemoteCollectorInstallDoc setContainsAdapter(boolean containsAdapter) {
      this.containsAdapter = containsAdapter;
      return this;
   }

   public boolean isContainsSystemUpdate() {
      return containsSystemUpdate;
   }

   RemoteCollectorInstallDoc setContainsSystemUpdate(boolean containsSystemUpdate) {
      this.containsSystemUpdate = containsSystemUpdate;
      return this;
   }
}
