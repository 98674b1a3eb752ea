/*
 * Holds histogram data as a pair of double arrays together with optional 75th, 90th and 95th
 * percentile values. All fields are set and read through plain setters and getters, and the class
 * does not override merge.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class MetricHistogramResult extends PlatformResult {
   private static final long serialVersionUID = -8847344400936233855L;
   public MetricHistogramResult() {
      
   }
   
   public MetricHistogramResult( final String errorMessage, final PlatformTracer parentTracer ) {
      super( errorMessage, parentTracer );
   }
   
   /**
    * Starts as a Pair built with no arguments rather than null, so getDataPoints returns a
    * non-null Pair until setDataPoints replaces it.
    */
   private Pair< double[], double[] > dataPoints = new Pair<>();
   /**
    * Each percentile value is null until its setter is called, and the getter returns it as
    * stored.
    */
   private Double x75_percentileValue = null;
   private Double x90_percentileValue = null;
   private Double x95_percentileValue = null;
   
   public Pair<double[], double[]> getDataPoints() {
      return dataPoints;
   }
   public void setDataPoints( Pair<double[], double[]> dataPoints ) {
      this.dataPoints = dataPoints;
   }
   public Double getX75_percentileValue() {
      return x75_percentileValue;
   }
   public void setX75_percentileValue( Double value ) {
      this.x75_percentileValue = value;
   }
   public Double getX90_percentileValue() {
      return x90_percentileValue;
   }
   public void setX90_percentileValue(Double value ) {
      this.x90_percentileValue = value;
   }
   public Double getX95_percentileValue() {
      return x95_percentileValue;
   }
   public void setX95_percentileValue(Double value ) {
      this.x95_percentileValue = value;
   }
   
}
