package com.vmware.vcops.platform.api.model.onlineCapacity.dataObject;

public enum TimeSeriesDataType {
    // This need to match with metric key value displayed in metric language
   HISTORIC("history"), FORECAST("forecast");
   
   private final String type;
   
   private TimeSeriesDataType(String type) {
      this.type = type;
   }
   
   /**
    * Returns "history" or "forecast" rather than the constant name, unlike name().
    */
   @Override
   public String toString() {
      return type;
   }
}
