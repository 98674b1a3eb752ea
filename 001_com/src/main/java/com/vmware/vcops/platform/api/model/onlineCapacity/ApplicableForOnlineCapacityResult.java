/*
 * Result that reports whether something is applicable for online capacity, on top of the
 * tracer-based PlatformResult.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class ApplicableForOnlineCapacityResult extends PlatformResult {
   private static final long serialVersionUID = -2289114125232950638L;
   /**
    * Starts false, so a result whose setter is never called reads as not applicable.
    */
   private boolean isApplicableForOnlineCapacity = false;
   
   public ApplicableForOnlineCapacityResult(PlatformTracer tracer){
      super(tracer);
   }

   public boolean getIsApplicableForOnlineCapacity(){
      return isApplicableForOnlineCapacity;
   }

   public void setIsApplicableForOnlineCapacity(boolean isOnlineCapacityApplicable){
      this.isApplicableForOnlineCapacity = isOnlineCapacityApplicable;
   }
}
