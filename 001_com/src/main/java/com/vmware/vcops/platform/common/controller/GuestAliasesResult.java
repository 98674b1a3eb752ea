/*
 * Result object that collects one outcome per resource UUID, each a SUCCESS or FAILURE status with
 * a localized message; the map starts empty and fills through addResponse.
 */
package com.vmware.vcops.platform.common.controller;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/*
 * Action returned object
 */
public class GuestAliasesResult extends PlatformResult {

   private static final long serialVersionUID = -4384560641852246661L;

   public enum Status {
      SUCCESS,
      FAILURE,
      ;
   }

   public static class Result implements java.io.Serializable {
      private Status status;
      private LocalizedMsg localizedMsg;

      public Result(Status status, LocalizedMsg localizedMsg) {
         this.status = status;
         this.localizedMsg = localizedMsg;
      }

      public Status getStatus() {
         return status;
      }

      public LocalizedMsg getLocalizedMsg() {
         return localizedMsg;
      }
   }

   private Map<UUID, Result> responses = new HashMap<UUID, Result>();

   public GuestAliasesResult() {
      super();
   }

   /**
    * Returns the live map, so callers' edits change this result.
    */
   public Map<UUID, Result> getResponses() {
      return responses;
   }

   /**
    * putIfAbsent keeps the first result for a UUID: adding SUCCESS then FAILURE for the same UUID
    * leaves SUCCESS.
    */
   public void addResponse(UUID resource, Result result) {
      responses.putIfAbsent(resource, result);
   }

}
