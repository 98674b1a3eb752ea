package com.vmware.vcops.platform.api.model.compliance;

import java.io.Serializable;

/**
 * Represents the number of non-compliant objects and the total number of objects
 * for a given type of objects on a given compliance Scorecard.
 */
public class ComplianceScore implements Serializable {
   private static final long serialVersionUID = -7618823259427778741L;
   private long nonCompliantCount = 0;
   private long totalCount        = 0;

   public long getNonCompliantCount() {
      return nonCompliantCount;
   }

   /**
    * Negative values are stored as zero.
    */
   public void setNonCompliantCount(long nonCompliantCount) {
      if (nonCompliantCount < 0) {
         nonCompliantCount = 0;
      }
      this.nonCompliantCount = nonCompliantCount;
   }

   /**
    * Adds the value as given. Only the setters floor negatives at zero.
    */
   public void incNonCompliantCount(long incValue) {
      this.nonCompliantCount += incValue;
   }

   public long getTotalCount() {
      return totalCount;
   }

   public void setTotalCount(long totalCount) {
      if (totalCount < 0) {
         totalCount = 0;
      }
      this.totalCount = totalCount;
   }

   public void incTotalCount(long incValue) {
      this.totalCount += incValue;
   }
}
