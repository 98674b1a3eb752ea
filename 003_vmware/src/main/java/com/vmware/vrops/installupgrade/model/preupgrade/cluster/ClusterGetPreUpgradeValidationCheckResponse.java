package com.vmware.vrops.installupgrade.model.preupgrade.cluster;

import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceGetPreUpgradeValidationCheckResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of every slice of the cluster, gathered by the admin node. The HTTP code is 200
 * until the admin node sets another.
 */
public class ClusterGetPreUpgradeValidationCheckResponse {

   private int httpCode = 200;
   private String message;
   private List<SliceGetPreUpgradeValidationCheckResponse> sliceResponses = new ArrayList<>();

   public int getHttpCode() {
      return httpCode;
   }

   public void setHttpCode(int httpCode) {
      this.httpCode = httpCode;
   }

   public String getMessage() {
      return message;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public List<SliceGetPreUpgradeValidationCheckResponse> getSliceResponses() {
      return sliceResponses;
   }

   public void setSliceResponses(List<SliceGetPreUpgradeValidationCheckResponse> sliceResponses) {
      this.sliceResponses = sliceResponses;
   }
}
