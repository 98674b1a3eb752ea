/*
 * Result that maps integer keys to lists of MPLoadRequestResult and folds partial results together
 * through merge. Whether the map starts out null depends on the constructor. The tracer-only,
 * message and map constructors can leave it null, while the two PlatformError constructors create
 * an empty HashMap. getResult returns the map itself rather than a copy, so callers must handle
 * null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result of Loading data on a metric processor
 */
public class LoadMetricProcessorResult extends PlatformResult
{
   private Map<Integer, List<MPLoadRequestResult>> resourceLoadMPResult;
   public static final long serialVersionUID = 1L;

   /**
    * Constructor
    */
   public LoadMetricProcessorResult(PlatformTracer parentTracer)
   {
      super(parentTracer);
   }

   /**
    * Constructor with error message
    */
   public LoadMetricProcessorResult(String errorMessage, PlatformTracer parentTracer)
   {
      super(errorMessage, parentTracer);
   }

   /**
    * Constructor with localized error message
    */
   public LoadMetricProcessorResult(LocalizedMsg errorMessage, PlatformTracer parentTracer)
   {
      super(errorMessage, parentTracer);
   }

   /**
    * Constructor
    */
   public LoadMetricProcessorResult(String errorMessage, LocalizedMsg errorMessageLocalized, PlatformTracer parentTracer)
   {
      super(errorMessage, errorMessageLocalized, parentTracer);
   }

   /**
    * Constructor
    */
   public LoadMetricProcessorResult(PlatformError error)
   {
      // No tracer is passed here, so the base class is built through its implicit no-argument
      // constructor, and the error is then recorded through addError.
      this.resourceLoadMPResult = new HashMap<Integer, List<MPLoadRequestResult>>();
      this.addError(error);
   }

   /**
    * Constructor
    */
   public LoadMetricProcessorResult(PlatformError error, PlatformTracer parentTracer)
   {
      // Attaches to the parent tracer and records the error.
      super(error, parentTracer);
      this.resourceLoadMPResult = new HashMap<Integer, List<MPLoadRequestResult>>();
   }

   /**
    * Constructor
    * @param MPResult
    */
   public LoadMetricProcessorResult(Map<Integer, List<MPLoadRequestResult>> MPResult)
   {
      this.resourceLoadMPResult = MPResult;
   }

   /**
    * @return the result MPLoadRequestResult
    */
   public Map<Integer, List<MPLoadRequestResult>> getResult()
   {
      return this.resourceLoadMPResult;
   }

   /**
    * 
    * @see com.vmware.vcops.platform.api.PlatformResult#merge(com.vmware.vcops.platform.api.PlatformResult)
    */
   @Override
   public void merge(PlatformResult obj)
   {
      // The base-class merge runs first and for any argument type. The map merge below runs only
      // for another LoadMetricProcessorResult.
      super.merge(obj);
      // If the object is of the same class
      if (obj instanceof LoadMetricProcessorResult)
      {
         // do the merge
         LoadMetricProcessorResult oResult = (LoadMetricProcessorResult) obj;
         Map<Integer, List<MPLoadRequestResult>> oMap = oResult.getResult();
         if (oMap != null)
         {
            // When this map is still null, the other result's map is adopted by reference. Later
            // merges into this result therefore also change that other map.
            if (resourceLoadMPResult == null)
            {
               resourceLoadMPResult = oMap;
            }
            else
            {
               // putAll overwrites when keys clash. If both results hold key 3, the other result's
               // list replaces this one's instead of being appended to it.
               resourceLoadMPResult.putAll(oMap);
            }
         }
      }
   }   
}
