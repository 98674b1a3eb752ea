/*
 * Carries a map from double values to strings, or a null map for an error result built from a
 * message or a PlatformError plus a tracer.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;

public class MetricStringValuesResult extends PlatformResult {
   private static final long serialVersionUID = 6210296121268319681L;
   
   /**
    * Public and final with no getter: set once by a constructor and read directly.
    */
   public final Map<Double, String> values;
   
   public MetricStringValuesResult( final String errorMessage, final PlatformTracer parentTracer )
   {
      super( errorMessage, parentTracer );
      this.values = null;
   }
   
   public MetricStringValuesResult( final PlatformError error, final PlatformTracer parentTracer )
   {
      super( error, parentTracer ); 
      this.values = null;
   }
   
   public MetricStringValuesResult( final Map<Double, String> values )
   {
      this.values = values;
   }
}
