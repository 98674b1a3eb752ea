/*
 * Serializable request naming one resource, the kind of time series to fetch and how many days it
 * should cover. All three values can still be changed through setters after construction.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.api.model.onlineCapacity.dataObject.TimeSeriesDataType;

import java.io.Serializable;
import java.util.UUID;

public class CapacityTimeSeriesQueryParam implements Serializable {
   private static final long serialVersionUID = -3196604274027047343L;
   private UUID resourceUuid;
   private TimeSeriesDataType timeSeriesDataType;
   /**
    * Counted in whole days; any int is accepted and no range check is made here.
    */
   private int timeRangeInDay;
   
   /**
    * Delegates with a default of 30, so a request built without a range covers 30 days.
    */
   public CapacityTimeSeriesQueryParam(UUID resourceUuid, TimeSeriesDataType timeSeriesDataType) {
      this(resourceUuid, timeSeriesDataType, 30);
   }

   public CapacityTimeSeriesQueryParam(UUID resourceUuid, TimeSeriesDataType timeSeriesDataType,
         int timeRangeInDay) {
      this.resourceUuid = resourceUuid;
      this.timeSeriesDataType = timeSeriesDataType;
      this.timeRangeInDay = timeRangeInDay;
   }
   public UUID getResourceUuid() {
      return resourceUuid;
   }
   public void setResourceUuid(UUID resourceUuid) {
      this.resourceUuid = resourceUuid;
   }
   public TimeSeriesDataType getTimeSeriesDataType() {
      return timeSeriesDataType;
   }
   public void setTimeSeriesDataType(TimeSeriesDataType timeSeriesDataType) {
      this.timeSeriesDataType = timeSeriesDataType;
   }
   public int getTimeRangeInDay() {
      return timeRangeInDay;
   }
   public void setTimeRangeInDay(int timeRangeInDay) {
      this.timeRangeInDay = timeRangeInDay;
   }

}
