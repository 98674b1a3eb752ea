/*
 * Carries the time series answer for one resource: its UUID, the data type, and a list of
 * per-container series, on top of PlatformResult's error and tracer handling. A success result is
 * built from the tracer alone and filled through the setters. A failure result is built from a
 * PlatformError, or from a message that is wrapped into one.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.onlineCapacity.dataObject.ResourceContainerTimeSeriesData;
import com.vmware.vcops.platform.api.model.onlineCapacity.dataObject.TimeSeriesDataType;

import java.util.List;
import java.util.UUID;

public class CapacityTimeSeriesQueryResult extends PlatformResult {
   private static final long serialVersionUID = 7747967620155343812L;
   private UUID resourceUuid;
   private TimeSeriesDataType timeSeriesDataType;
   /**
    * Null until set, because no constructor creates an empty list, so readers must handle null.
    */
   private List<ResourceContainerTimeSeriesData> resourceContainerTimeSeriesDataList;
   
   public CapacityTimeSeriesQueryResult(PlatformTracer tracer) {
      super(tracer);
   }

   public CapacityTimeSeriesQueryResult(PlatformError error, PlatformTracer tracer) {
      super(error, tracer);
   }

   /**
    * Wraps the message in a new PlatformError and goes through the error constructor, so both
    * failure paths end in the same base constructor.
    */
   public CapacityTimeSeriesQueryResult(String errorMsg, PlatformTracer tracer) {
      this(new PlatformError(errorMsg), tracer);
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
   public List<ResourceContainerTimeSeriesData> getResourceContainerTimeSeriesDataList() {
      return resourceContainerTimeSeriesDataList;
   }
   public void setResourceContainerTimeSeriesDataList(List<ResourceContainerTimeSeriesData> resourceContainerTimeSeriesDataList) {
      this.resourceContainerTimeSeriesDataList = resourceContainerTimeSeriesDataList;
   }
}
