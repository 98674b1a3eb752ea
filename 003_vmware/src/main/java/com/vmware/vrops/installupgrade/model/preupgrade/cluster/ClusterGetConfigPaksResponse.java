package com.vmware.vrops.installupgrade.model.preupgrade.cluster;

import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceGetConfigPaksResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of every slice of the cluster, gathered by the admin node. The HTTP code is 200
 * until the admin node sets another.
 */
public class ClusterGetConfigPaksResponse {

   private int httpCode = 200;
   private String message;
   private List<SliceGetConfigPaksResponse> sliceResponses = new ArrayList<>();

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

   public List<SliceGetConfigPaksResponse> getSliceResponses() {
      return sliceResponses;
   }

   public void setSliceResponses(List<SliceGetConfigPaksResponse> sliceResponses) {
      this.sliceResponses = sliceResponses;
   }
}
