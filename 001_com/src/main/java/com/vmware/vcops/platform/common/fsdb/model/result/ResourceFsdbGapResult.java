/*
 * Result of a gap check for one resource: either a last update timestamp or an error message.
 */
package com.vmware.vcops.platform.common.fsdb.model.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/**
 * Holds information about a fsdb gap
 */
public class ResourceFsdbGapResult extends PlatformResult {
   private static final long serialVersionUID = 5142891413394408910L;

   public final long regularLastUpdateTimeStamp;

   public ResourceFsdbGapResult(String errorMessage, PlatformTracer tracer) {
      super(errorMessage, tracer);
      // The error path always leaves the timestamp at zero.
      regularLastUpdateTimeStamp = 0;
   }

   public ResourceFsdbGapResult(long regularLastUpdateTimeStamp) {
      this.regularLastUpdateTimeStamp = regularLastUpdateTimeStamp;
   }
}
