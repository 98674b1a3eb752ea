package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/**
 * Defines results container for results related to our metric data and predictive data points
 * 
 */
public class MetricDataAndDTResult extends PlatformResult{
   private static final long serialVersionUID = -2692878869467252141L;
   // Main data list
   private DataPointList dpList = null;
   // Predictive Dynamic Threshold data list
   private DataPointList predictiveDTList = null;
   
   /**
    * Only the three-argument constructor sets this and there is no setter, so it stays null in
    * every other case.
    */
   private LocalizedMsg warningMessage = null;

   /**
    * Constructor
    */
   public MetricDataAndDTResult() {
   }
   
   /**
    * @param errorMessage The error message associated with this result
    * @param parentTracer The parent tracer for the result
    */
   public MetricDataAndDTResult( String errorMessage, PlatformTracer parentTracer ) {
      // Error constructors leave both data point lists and the warning message null, so callers
      // must check for null.
      super( errorMessage, parentTracer );
   }
   
   /**
    * @param errorMessage The error message associated with this result
    * @param parentTracer The parent tracer for the result
    */
   public MetricDataAndDTResult( LocalizedMsg errorMessage, PlatformTracer parentTracer ) {
      super( errorMessage, parentTracer );
   }
   
   /**
    * @param dpList The data point list associated with a metric
    * @param predictiveDTList The data point list associated with Predictive DT
    */
   public MetricDataAndDTResult( DataPointList dpList, DataPointList predictiveDTList ) {
      // No error message is passed to the superclass here, and the warning message stays null.
      this.dpList = dpList;
      this.predictiveDTList = predictiveDTList;
   }
   
   /**
   * @param dpList The data point list associated with a metric
   * @param predictiveDTList The data point list associated with Predictive DT
   */
  public MetricDataAndDTResult( DataPointList dpList, DataPointList predictiveDTList, LocalizedMsg warningMessage ) {
     this.dpList = dpList;
     this.predictiveDTList = predictiveDTList;
     this.warningMessage = warningMessage;
  }

   /**
    * @param dpList The dpList to set.
    */
   public void setDpList( DataPointList dpList ) {
      this.dpList = dpList;
   }

   /**
    * @return Returns the dpList.
    */
   public DataPointList getDpList() {
      return dpList;
   }

   /**
    * @param predictiveDTList The predictiveDTList to set.
    */
   public void setPredictiveDTList( DataPointList predictiveDTList ) {
      this.predictiveDTList = predictiveDTList;
   }

   /**
    * @return Returns the predictiveDTList.
    */
   public DataPointList getPredictiveDTList() {
      return predictiveDTList;
   }
   
   /**
    * @return Returns the warningMessage
    */
   public LocalizedMsg getWarningMessage() {
	   // Returns null unless the result was built with the three-argument constructor.
	   return warningMessage;
   }
   
}
