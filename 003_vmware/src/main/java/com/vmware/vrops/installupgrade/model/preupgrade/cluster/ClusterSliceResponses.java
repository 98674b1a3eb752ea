package com.vmware.vrops.installupgrade.model.preupgrade.cluster;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The answers of every slice of the cluster, gathered by the admin node. The HTTP code is 200
 * until the admin node sets another.
 *
 * @param <S> the answer of one slice
 */
public abstract class ClusterSliceResponses<S> {

   private int httpCode = HttpURLConnection.HTTP_OK;
   private String message;
   private List<S> sliceResponses = new ArrayList<>();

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

   public List<S> getSliceResponses() {
      return sliceResponses;
   }

   public void setSliceResponses(List<S> sliceResponses) {
      this.sliceResponses = sliceResponses;
   }
}
