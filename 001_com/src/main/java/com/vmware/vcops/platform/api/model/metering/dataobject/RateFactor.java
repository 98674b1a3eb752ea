/*
 * Pairs a metering item name with a multiplier. MeteringPolicy stores these in its
 * tagBasedRateFactors map, and that policy's equality compares them through this class's equals.
 * Equality and hashing use the same two fields.
 */
package com.vmware.vcops.platform.api.model.metering.dataobject;

import java.io.Serializable;
import java.util.Objects;

public class RateFactor implements Serializable {
   private static final long serialVersionUID = 700420785692420736L;

   private String contextMeteringItem;

   private Double rateFactor;


   public RateFactor(String contextMeteringItem, Double rateFactor) {
      this.contextMeteringItem = contextMeteringItem;
      this.rateFactor = rateFactor;
   }

   public String getContextMeteringItem() {
      return contextMeteringItem;
   }


   public void setContextMeteringItem(String contextMeteringItem) {
      this.contextMeteringItem = contextMeteringItem;
   }


   public Double getRateFactor() {
      return rateFactor;
   }


   public void setRateFactor(Double rateFactor) {
      this.rateFactor = rateFactor;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }

      RateFactor other = (RateFactor) obj;
      // Both fields must be non-null on this instance, because equals is called on them directly.
      // Boxed Doubles compare by value here.
      return getRateFactor().equals(other.getRateFactor())
            && getContextMeteringItem().equals(other.getContextMeteringItem());
   }

   @Override
   public int hashCode() {
      // Uses the same fields as equals, so equal instances hash alike. Objects.hash tolerates null
      // fields.
      return Objects.hash(contextMeteringItem, rateFactor);
   }
}
