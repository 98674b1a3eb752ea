/*
 * Holds one resource container's utilization series together with capacity, usable capacity, and
 * the current, start and end times and tick size that place the series in time. All fields are
 * public final, but the array is kept by reference.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.dataObject;

public class ResourceContainerUtilization {
   public final String resContainer;
   public final double[] utilization;
   /**
    * Boxed Doubles, so the constructor accepts null for either capacity.
    */
   public final Double capacity; 
   public final Double usableCapacity; 
   public final long currentTime;
   public final long dataStartTime;
   public final long dataEndTime; 
   public final long tickInMillis;
   
   public ResourceContainerUtilization(String resContainer,
         double[] utilization, Double capacity, Double usableCapacity, long currentTime, long dataStartTime, long dataEndTime, long tickInMillis) {
      this.resContainer = resContainer;
      this.utilization = utilization;
      this.capacity = capacity;
      this.usableCapacity = usableCapacity;
      this.currentTime = currentTime;
      this.dataStartTime = dataStartTime;
      this.dataEndTime = dataEndTime;
      this.tickInMillis = tickInMillis;
   }
}
