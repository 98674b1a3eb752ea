/*
 * Carries one metric's time series for a resource container in one of two shapes. The historic
 * shape holds a timestamp array and a value array. The forecast shape holds a base timestamp, a
 * processed-data start timestamp and a tick interval, plus forecast values and upper, lower and
 * mean confidence-limit arrays. Two constructors build each shape: one from explicit container
 * fields and one by copying an existing ResourceContainerBase. Fields the chosen constructor does
 * not fill stay null or zero until a setter is called, and arrays are shared by reference rather
 * than copied.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.dataObject;

import com.vmware.vcops.platform.metric.unit.UnitDefinition;

public class ResourceContainerTimeSeriesData extends ResourceContainerBase {
   
   private static final long serialVersionUID = 9132271232556632202L;
   /**
    * No constructor assigns this, so it stays null unless setMetricName is called.
    */
   private String metricName;
   private String metricKey;
   /**
    * Filled only through setTotalHistoricDataValues; every constructor leaves it null.
    */
   private double[] totalHistoricDataValues;
   /**
    * Assigned only by the two historic constructors; instances built by the forecast constructors
    * keep null here unless a setter fills it.
    */
   private double[] historicDataValues;
   /**
    * Assigned, together with the three confidence-limit arrays below, only by the two forecast
    * constructors.
    */
   private double[] forecastValues;
   private double[] upperConfidenceLimits;
   private double[] lowerConfidenceLimits;
   private double[] meanConfidenceLimits;
   /**
    * Assigned only by the historic constructors, alongside historicDataValues.
    */
   private long[] historicDataTimestamps;
   /**
    * These three longs are assigned only by the forecast constructors. Being primitives, they read
    * as 0 in historic-built instances, so 0 there means "not set" rather than a real time or
    * interval.
    */
   private long baseTimestamp;
   private long processedDataStartTimestamp;
   private long tickInMillis;
   
   /**
    * Constructor to be used when metric data are generated based on a fitted model
    * Typical Metric key will be forecast for this type of metric key for json post processing
    * @param resourceContainerKey
    * @param localizedResourceContainerName
    * @param subResourceContainerKey
    * @param localizedSubResourceContainerName
    * @param metricKeyPrefix
    * @param unit
    * @param unitId
    * @param unitDefinition
    * @param metricKey
    * @param baseTimeStamp
    * @param processedDataStartTimeStamp
    * @param tickInMillis
    * @param forecastValues
    * @param upperConfidenceLimits
    * @param lowerConfidenceLimits
    * @param meanConfidenceLimits
    */
   public ResourceContainerTimeSeriesData(String resourceContainerKey,
         String localizedResourceContainerName,
         String subResourceContainerKey,
         String localizedSubResourceContainerName,
         String metricKeyPrefix, String unit, String unitId,
         UnitDefinition unitDefinition, String metricKey, long baseTimeStamp,
         long processedDataStartTimeStamp, long tickInMillis,
         double[] forecastValues, double[] upperConfidenceLimits,
         double[] lowerConfidenceLimits, double[] meanConfidenceLimits) {
      // Only identity and the metric key prefix go through the five-argument superclass
      // constructor here. The unit, unit id and unit definition are applied by setters afterwards.
      // Physical unit definition, display order, model and the flags keep whatever that superclass
      // constructor leaves them as.
      super(resourceContainerKey, localizedResourceContainerName, subResourceContainerKey,
            localizedSubResourceContainerName, metricKeyPrefix);
      this.setUnit(unit);
      this.setUnitId(unitId);
      this.setUnitDefinition(unitDefinition);
      this.metricKey = metricKey;
      this.baseTimestamp = baseTimeStamp;
      this.processedDataStartTimestamp = processedDataStartTimeStamp;
      this.tickInMillis = tickInMillis;
      // The four arrays are stored as given, not copied, so later writes by the caller show
      // through the getters.
      this.forecastValues = forecastValues;
      this.upperConfidenceLimits = upperConfidenceLimits;
      this.lowerConfidenceLimits = lowerConfidenceLimits;
      this.meanConfidenceLimits = meanConfidenceLimits;
   }
   
   /**
    * Constructor to be used for historic metric data
    * Typical Metric key will be history for this type of metric key for json post processing
    * @param resourceContainerKey
    * @param localizedResourceContainerName
    * @param subResourceContainerKey
    * @param localizedSubResourceContainerName
    * @param metricKeyPrefix
    * @param unit
    * @param unitId
    * @param unitDefinition
    * @param metricKey
    * @param historicDataTimestamps
    * @param historicDataValues
    */
   public ResourceContainerTimeSeriesData(String resourceContainerKey,
         String localizedResourceContainerName,
         String subResourceContainerKey,
         String localizedSubResourceContainerName,
         String metricKeyPrefix,
         String unit,
         String unitId,
         UnitDefinition unitDefinition,
         String metricKey, long [] historicDataTimestamps, double [] historicDataValues) {
      // Same split as the forecast constructor: identity and prefix go through super, units
      // through setters. This instance gets only the historic arrays, so the forecast arrays stay
      // null and the three timestamp fields stay 0.
      super(resourceContainerKey, localizedResourceContainerName, subResourceContainerKey,
            localizedSubResourceContainerName, metricKeyPrefix);
      this.setUnit(unit);
      this.setUnitId(unitId);
      this.setUnitDefinition(unitDefinition);
      this.metricKey = metricKey;
      this.historicDataTimestamps = historicDataTimestamps;
      this.historicDataValues = historicDataValues;
   }

   /**
    * Builds a historic-shaped copy of an existing container. Identity, units, physical unit
    * definition and display order are passed to the ten-argument superclass constructor, so,
    * unlike the explicit-field constructors, none of these are lost.
    */
   public ResourceContainerTimeSeriesData(
         ResourceContainerBase resourceContainerBase, String metricKey,
         long[] historicDataTimestamps, double[] historicDataValues) {
     super(resourceContainerBase.getResourceContainerKey(),
           resourceContainerBase.getLocalizedResourceContainerName(),
           resourceContainerBase.getSubResourceContainerKey(),
           resourceContainerBase.getLocalizedSubResourceContainerName(),
           resourceContainerBase.getMetricKeyPrefix(), resourceContainerBase.getUnit(), resourceContainerBase.getUnitId(), 
           resourceContainerBase.getUnitDefinition(), resourceContainerBase.getPhysicalUnitDefinition(), resourceContainerBase.getDisplayOrder());
     // Model, buffer support, the usable-capacity-consumer flag and the floor flag are not
     // superclass-constructor arguments, so they are copied by setter here. Dropping any of these
     // lines would leave the base class default instead of the source container's value.
     this.setModel(resourceContainerBase.getModel());
     this.setBufferSupported(resourceContainerBase.isBufferSupported());
     this.setComputeFromUsableCapacityConsumer(resourceContainerBase.isComputeFromUsableCapacityConsumer());
     this.setFloorCR(resourceContainerBase.isFloorCR());
     // Only the metric key and the historic arrays are new. All other series fields stay null or
     // 0.
     this.metricKey = metricKey;
     this.historicDataTimestamps = historicDataTimestamps;
     this.historicDataValues = historicDataValues;
   }

   public ResourceContainerTimeSeriesData(
         ResourceContainerBase resourceContainerBase, String metricKey,
         long baseTimeStamp, long processedDataStartTimeStamp, long tickInMillis,
         double[] forecastValues, double[] upperConfidenceLimits,
         double[] lowerConfidenceLimits, double[] meanConfidenceLimits) {
      // Forecast counterpart of the copying constructor above: the same ten values pass to super
      // and the same four settings are copied by setter below.
      super(resourceContainerBase.getResourceContainerKey(),
            resourceContainerBase.getLocalizedResourceContainerName(),
            resourceContainerBase.getSubResourceContainerKey(),
            resourceContainerBase.getLocalizedSubResourceContainerName(),
            resourceContainerBase.getMetricKeyPrefix(),
            resourceContainerBase.getUnit(), resourceContainerBase.getUnitId(),
            resourceContainerBase.getUnitDefinition(),
            resourceContainerBase.getPhysicalUnitDefinition(),
            resourceContainerBase.getDisplayOrder());
      this.setModel(resourceContainerBase.getModel());
      this.setBufferSupported(resourceContainerBase.isBufferSupported());
      this.setComputeFromUsableCapacityConsumer(resourceContainerBase.isComputeFromUsableCapacityConsumer());
      this.setFloorCR(resourceContainerBase.isFloorCR());
      // For example, with baseTimeStamp 1000 and tickInMillis 300000, the stored values place the
      // series from 1000 in 300000 ms steps. No check ties the lengths of the four arrays to each
      // other.
      this.metricKey = metricKey;
      this.baseTimestamp = baseTimeStamp;
      this.processedDataStartTimestamp = processedDataStartTimeStamp;
      this.tickInMillis = tickInMillis;
      this.forecastValues = forecastValues;
      this.upperConfidenceLimits = upperConfidenceLimits;
      this.lowerConfidenceLimits = lowerConfidenceLimits;
      this.meanConfidenceLimits = meanConfidenceLimits;
   }
   
   public String getMetricName() {
      return metricName;
   }
   public void setMetricName(String metricName) {
      this.metricName = metricName;
   }
   public String getMetricKey() {
      return metricKey;
   }
   public void setMetricKey(String metricKey) {
      this.metricKey = metricKey;
   }   
   /**
    * Array getters return the stored array itself, so writing into a returned array changes this
    * object's data.
    */
   public double[] getHistoricDataValues() {
      return historicDataValues;
   }
   public void setHistoricDataValues(double[] historicDataValues) {
      this.historicDataValues = historicDataValues;
   }
   public double[] getForecastValues() {
      return forecastValues;
   }
   public void setForecastValues(double[] forecastValues) {
      this.forecastValues = forecastValues;
   }
   public double[] getUpperConfidenceLimits() {
      return upperConfidenceLimits;
   }
   public void setUpperConfidenceLimits(double[] upperConfidenceLimits) {
      this.upperConfidenceLimits = upperConfidenceLimits;
   }
   public double[] getLowerConfidenceLimits() {
      return lowerConfidenceLimits;
   }
   public void setLowerConfidenceLimits(double[] lowerConfidenceLimits) {
      this.lowerConfidenceLimits = lowerConfidenceLimits;
   }
   public double[] getMeanConfidenceLimits() {
      return meanConfidenceLimits;
   }
   public void setMeanConfidenceLimits(double[] meanConfidenceLimits) {
      this.meanConfidenceLimits = meanConfidenceLimits;
   }
   public long[] getHistoricDataTimestamps() {
      return historicDataTimestamps;
   }
   public void setHistoricDataTimestamps(long[] historicDataTimestamps) {
      this.historicDataTimestamps = historicDataTimestamps;
   }
   public long getBaseTimestamp() {
      return baseTimestamp;
   }
   public void setBaseTimestamp(long baseTimestamp) {
      this.baseTimestamp = baseTimestamp;
   }
   public long getProcessedDataStartTimestamp() {
      return processedDataStartTimestamp;
   }
   public void setProcessedDataStartTimestamp(long processedDataStartTimestamp) {
      this.processedDataStartTimestamp = processedDataStartTimestamp;
   }
   public long getTickInMillis() {
      return tickInMillis;
   }
   public void setTickInMillis(long tickInMillis) {
      this.tickInMillis = tickInMillis;
   }
   /**
    * Returns null unless setTotalHistoricDataValues was called, since no constructor fills it.
    */
   public double[] getTotalHistoricDataValues() {
      return totalHistoricDataValues;
   }
   public void setTotalHistoricDataValues(double[] totalHistoricDataValues) {
      this.totalHistoricDataValues = totalHistoricDataValues;
   }
}
