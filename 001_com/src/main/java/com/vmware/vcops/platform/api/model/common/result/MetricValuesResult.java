/*
 * Maps each object UUID to a MetricValues holder, whose TreeMap keyed by MetricKey holds
 * MetricValue records, each with a value, an optional string value, a timestamp, a badge state and
 * MetricDetails metadata. The no-argument constructor gives an empty HashMap that addMetricValues
 * and merge fill, while both error constructors leave the map null. Merge copies another result's
 * UUID entries into this one by reference, so for a UUID present in both, the incoming
 * MetricValues holder is kept.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.alerts.badges.BadgeThresholdSettings;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Model object containing metric values per object
 *
 */
public class MetricValuesResult extends PlatformResult {
   private static final long serialVersionUID = 4996581093398930243L;
   
   /**
    * Final, so the map reference is fixed by the constructor, while its contents change through
    * addMetricValues and merge.
    */
   private final Map<UUID, MetricValues> metricValues;
   
   /**
    * Class is used as a 2 level map to stores properties/metrics
    * objectUuid -> Map<MetricKey, MetricValue>
    *
    */
   public static class MetricValues implements Serializable{
      private static final long serialVersionUID = -8007347785927114031L;
      
	  /** Map containing values for metrics, using their keys */
      public final Map<MetricKey, MetricValue> metricValues = new TreeMap<>();
   }
   
   /**
    * class used to store a metricvalue
    * record its metric key, value and timestamp
    *
    */
   public static class MetricValue implements Serializable {
      private static final long serialVersionUID = -3431041469955063800L;

      /**
       * The full constructor rejects a null metricKey; the other reference fields accept null.
       */
      public final MetricKey metricKey;
      public final MetricKey metricLocalizedKey;
      public final long timestamp;
      public final Double value;
      /**
       * The only field that is not final, so it can be reassigned after construction, also on a
       * copy.
       */
      public String stringValue;
      public final boolean isProperty; 
      public final BadgeThresholdSettings.BadgeState state;
      public final MetricDetails metricDetails;
      
      /**
       * Shallow copy: the new object shares the keys, value, state and MetricDetails references
       * with the source. A null source throws IllegalArgumentException.
       */
      public MetricValue(final MetricValue metricValue) {
         if (metricValue == null) {
            throw new IllegalArgumentException("target object cannot be null in copy constructor.");
         }

         this.metricKey = metricValue.metricKey;
         this.metricLocalizedKey = metricValue.metricLocalizedKey;
         this.timestamp = metricValue.timestamp;
         this.value = metricValue.value;
         this.stringValue = metricValue.stringValue;
         this.isProperty = metricValue.isProperty;
         this.state = metricValue.state;
         this.metricDetails = metricValue.metricDetails;
      }

      public MetricValue(final MetricKey metricKey, final MetricKey metricLocalizedKey, final long timestamp, final Double value, final String stringValue, final boolean isProperty, final BadgeThresholdSettings.BadgeState state, final MetricDetails metricDetails) {
    	 if(metricKey == null) {
    		 throw new IllegalArgumentException("metricKey cannot be null.");
    	 }
         this.metricKey = metricKey;
         this.metricLocalizedKey = metricLocalizedKey;
         this.timestamp = timestamp;
         this.value = value;
         this.stringValue = stringValue;
         this.isProperty = isProperty;
         this.state = state;
         this.metricDetails = metricDetails;
      }
   }

   /**
    * class used to store metaData for particular metric and resource.
    *
    */
   public static class MetricDetails implements Serializable {
      private static final long serialVersionUID = -1011304785430133910L;

      public final Double dtMin;
      public final Double dtMax;
      public final Integer eventClass;
      public final Integer eventSubClass;
      /**
       * Both flags are primitive, so the constructor derives them from its boxed and nullable
       * arguments.
       */
      public final boolean isKpi;
      public final boolean isAlarming;

      public MetricDetails(final Double dtMin, final Double dtMax, final Integer eventClass, final Integer eventSubClass, final Boolean isKpi) {
         this.dtMin = dtMin;
         this.dtMax = dtMax;
         this.eventClass = eventClass;
         this.eventSubClass = eventSubClass;
         // A null isKpi becomes false.
         this.isKpi = (isKpi != null) ? isKpi : false;
         // True only when both eventClass and eventSubClass are non-null; a class without a
         // subclass gives false.
         this.isAlarming = (eventClass != null) && (eventSubClass != null);
      }
   }

   public MetricValuesResult() {
      // A HashMap, so UUID order is not kept, unlike the TreeMap of metric keys inside each
      // MetricValues.
      metricValues = new HashMap<>();
   }
   
   /**
    * Construct an error result; the metric values map is null
    * @param errorMessage The error message associated with this result
    * @param parentTracer The parent tracer for the result
    */
   public MetricValuesResult( final String errorMessage, final PlatformTracer parentTracer )
   {
      super( errorMessage, parentTracer );
      metricValues = null;
   }
   
   public MetricValuesResult( final PlatformError error, final PlatformTracer parentTracer )
   {
      super( error, parentTracer ); 
      metricValues = null;
   }
   
   public Map<UUID, MetricValues> getMetricValues() {
      return metricValues;
   }

   /**
    * A later call with the same UUID replaces the whole earlier MetricValues; nothing is combined
    * per metric key.
    */
   public void addMetricValues(final UUID key, final MetricValues value) {
      metricValues.put(key, value);
   }
   
   @Override
   public void merge( final PlatformResult obj )
   {
      // Results of any other type are ignored entirely, and the parent merge is skipped for them
      // as well.
      if( obj instanceof MetricValuesResult == false ) return;
      final MetricValuesResult el = (MetricValuesResult) obj;

      final Map<UUID, MetricValues> metricValues = el.getMetricValues();
      if( metricValues != null)
      {
        // Replaces whole holders per UUID: if this has U mapped to {cpu} and the incoming has U
        // mapped to {mem}, U ends with {mem} only. The incoming holders are shared, not copied.
        this.metricValues.putAll( metricValues );
      }
      // The parent merge runs after the values are copied, and also when the incoming map is null.
      super.merge( obj );
   }

}
