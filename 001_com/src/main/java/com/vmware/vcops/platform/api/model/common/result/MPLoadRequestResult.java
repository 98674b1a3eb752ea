package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.service.analytics.TimePeriod;

import java.util.Map;

/**
 * For each specified metric processor, data is loaded. This class encapsulate the 
 * results of that request: the metric processors and the time period.
 */
public class MPLoadRequestResult extends PlatformResult
{
   private static final long serialVersionUID = 7721966563521032222L;
   
   /**
    * Both fields are final and stored by reference, not copied.
    */
   public final Map<String, String> metricProcessors;
   public final TimePeriod timePeriod;
   
   public MPLoadRequestResult(Map<String, String> metricProcessors, TimePeriod timePeriod)
   {
      super();
      this.metricProcessors = metricProcessors;
      this.timePeriod = timePeriod;
   }
   
   
}
