/*
 * Describes one capacity model: a key, a default provider resource kind, a list of
 * ResourceContainerData, a what-if flag and an HA policy metric key. Every field is set by the
 * single constructor and can be replaced through setters; no value is checked or derived.
 */
package com.vmware.vcops.platform.api.model.capacitymodel;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.List;

public class CapacityModelData implements Serializable {
   private static final long serialVersionUID = 7100936067051429847L;

   private String key = null;
   private ResourceKindKey defaultProvider;
   private List<ResourceContainerData> resourceContainers;
   
   /**
    * Primitive boolean, so it can never be null, unlike the boxed flags in ResourceContainerData.
    */
   private boolean whatIfApplicable;
   private String haPolicyMetricKey;
   

   /**
    * Stores the container list reference as given rather than copying it, so later changes to the
    * caller's list, or to the list returned by getResourceContainers, alter this model.
    */
   public CapacityModelData(String key, ResourceKindKey defaultProvider,
         List<ResourceContainerData> resourceContainers, boolean whatIfApplicable, String haPolicyMetricKey) {
      super();
      this.key = key;
      this.defaultProvider = defaultProvider;
      this.resourceContainers = resourceContainers;
      this.whatIfApplicable = whatIfApplicable;
      this.haPolicyMetricKey = haPolicyMetricKey;
   }

   public String getKey() {
      return key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   public ResourceKindKey getDefaultProvider() {
      return defaultProvider;
   }

   public void setDefaultProvider(ResourceKindKey defaultProvider) {
      this.defaultProvider = defaultProvider;
   }

   public List<ResourceContainerData> getResourceContainers() {
      return resourceContainers;
   }

   public void setResourceContainers(List<ResourceContainerData> resourceContainers) {
      this.resourceContainers = resourceContainers;
   }

   public boolean isWhatIfApplicable() {
      return whatIfApplicable;
   }

   public void setWhatIfApplicable(boolean whatIfApplicable) {
      this.whatIfApplicable = whatIfApplicable;
   }

   public String getHaPolicyMetricKey() {
      return haPolicyMetricKey;
   }

   public void setHaPolicyMetricKey(String haPolicyMetricKey) {
      this.haPolicyMetricKey = haPolicyMetricKey;
   }

}
