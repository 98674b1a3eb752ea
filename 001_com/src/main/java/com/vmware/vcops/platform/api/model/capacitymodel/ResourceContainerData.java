/*
 * Describes one resource container in a capacity model: its key, units, consumer and provider
 * resource kinds, a CapacityMetricsDefinitionData with its metric names, a set of flags, and a
 * list of containers of the same type, so containers can be nested. Apart from equals and hashCode
 * every method is a plain accessor, and nothing validates or links the fields. Equality rests on
 * the key alone, compared without regard to case, so two containers with the same key but
 * different settings count as equal.
 */
package com.vmware.vcops.platform.api.model.capacitymodel;

import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;
import java.util.List;

public class ResourceContainerData implements Serializable {
   private static final long serialVersionUID = 3896846711883715950L;
   
   private String model = null;
   private String key = null;
   /**
    * instanced and workloadInstanced are boxed and start false; a setter may store null, so code
    * that unboxes a getter's result must allow for it.
    */
   private Boolean instanced = false;
   private Boolean workloadInstanced = false;
   private String instanceAgg;
   /**
    * unit, physicalUnit and unitForConsumptionCount are separate UnitDefinition fields; setting
    * one does not fill the others.
    */
   private UnitDefinition unit;
   /**
    * Keys of other containers are held as strings; nothing here resolves them to the
    * ResourceContainerData they name.
    */
   private String consumerResContainerKey = null;
   private String providerResContainerKey = null;
   /**
    * This is the only field initialized to true; a new instance reports true until
    * setPublishMetrics changes it.
    */
   private Boolean publishMetrics = true;
   /**
    * Lists of ResourceKindKey are stored as given, not copied, and start as null.
    */
   private List<ResourceKindKey> consumer = null;
   private String consumerPath = null;
   private List<ResourceKindKey> provider = null;
   private List<ResourceKindKey> workloadBreakdownResourceKinds = null;
   /**
    * Null until set, so code that reads metric definitions must check for a container without one.
    */
   private CapacityMetricsDefinitionData metricsDefinition = null;
   /**
    * There is no initializer, so this is null rather than empty for a container without children;
    * code that walks nested containers must test for null.
    */
   private List<ResourceContainerData> subResourceContainers; 
   private String name = null;
   /**
    * Boxed, so it stays null when no order has been given.
    */
   private Integer displayOrder = null;
   private Boolean hasHAConfig = false;
   private UnitDefinition unitForConsumptionCount = null;
   
   /**
    * The primitive flags below default to false and cannot hold null.
    */
   private boolean whatIfApplicable;
   private boolean capacityEstimated;
   private boolean whatIfInternal;
   private UnitDefinition physicalUnit = null;
   
   private boolean computeFromConsumers;
   
   private boolean enableOnlineAnalytics;

   private boolean enableForCustomProfile;

   /**
    * Holds another container's key as a plain string, with no check that such a container exists.
    */
   private String customProfileResourceContainerKey;
   
   private boolean bufferSupported;

   public String getModel() {
      return model;
   }

   public void setModel(String model) {
      this.model = model;
   }

   public String getKey() {
      return key;
   }

   /**
    * Changing the key changes equals and hashCode, so a container already in a HashSet, or used as
    * a HashMap key, must be removed before the key is set and added again afterwards.
    */
   public void setKey(String key) {
      this.key = key;
   }

   public Boolean getInstanced() {
      return instanced;
   }

   public void setInstanced(Boolean instanced) {
      this.instanced = instanced;
   }

   public Boolean getWorkloadInstanced() {
      return workloadInstanced;
   }

   public void setWorkloadInstanced(Boolean workloadInstanced) {
      this.workloadInstanced = workloadInstanced;
   }

   public String getInstanceAgg() {
      return instanceAgg;
   }

   public void setInstanceAgg(String instanceAgg) {
      this.instanceAgg = instanceAgg;
   }

   public UnitDefinition getUnit() {
      return unit;
   }

   public void setUnit(UnitDefinition unit) {
      this.unit = unit;
   }

   public String getConsumerResContainerKey() {
      return consumerResContainerKey;
   }

   public void setConsumerResContainerKey(String consumerResContainerKey) {
      this.consumerResContainerKey = consumerResContainerKey;
   }

   public Boolean getPublishMetrics() {
      return publishMetrics;
   }

   public void setPublishMetrics(Boolean publishMetrics) {
      this.publishMetrics = publishMetrics;
   }

   public CapacityMetricsDefinitionData getMetricsDefinition() {
      return metricsDefinition;
   }

   public void setMetricsDefinition(CapacityMetricsDefinitionData metricsDefinition) {
      this.metricsDefinition = metricsDefinition;
   }

   public List<ResourceKindKey> getConsumer() {
      return consumer;
   }

   public void setConsumer(List<ResourceKindKey> consumer) {
      this.consumer = consumer;
   }

   public String getConsumerPath() {
      return consumerPath;
   }

   public void setConsumerPath(String consumerPath) {
      this.consumerPath = consumerPath;
   }

   public List<ResourceKindKey> getProvider() {
      return provider;
   }

   public void setProvider(List<ResourceKindKey> provider) {
      this.provider = provider;
   }

   public List<ResourceKindKey> getWorkloadBreakdownResourceKinds() {
      return workloadBreakdownResourceKinds;
   }

   public void setWorkloadBreakdownResourceKinds(List<ResourceKindKey> workloadBreakdownResourceKinds) {
      this.workloadBreakdownResourceKinds = workloadBreakdownResourceKinds;
   }

   public List<ResourceContainerData> getSubResourceContainers() {
      return subResourceContainers;
   }

   public void setSubResourceContainers(List<ResourceContainerData> subResourceContainers) {
      this.subResourceContainers = subResourceContainers;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public Integer getDisplayOrder() {
      return displayOrder;
   }

   public void setDisplayOrder(Integer displayOrder) {
      this.displayOrder = displayOrder;
   }

   public Boolean getHasHAConfig() {
      return hasHAConfig;
   }

   public void setHasHAConfig(Boolean hasHAConfig) {
      this.hasHAConfig = hasHAConfig;
   }

   public UnitDefinition getUnitForConsumptionCount() {
      return unitForConsumptionCount;
   }

   public void setUnitForConsumptionCount(UnitDefinition unitForConsumptionCount) {
      this.unitForConsumptionCount = unitForConsumptionCount;
   }

   public boolean isWhatIfApplicable() {
      return whatIfApplicable;
   }

   public void setWhatIfApplicable(boolean whatIfApplicable) {
      this.whatIfApplicable = whatIfApplicable;
   }

   public boolean isCapacityEstimated() {
      return capacityEstimated;
   }

   public void setCapacityEstimated(boolean capacityEstimated) {
      this.capacityEstimated = capacityEstimated;
   }

   public String getProviderResContainerKey() {
      return providerResContainerKey;
   }

   public void setProviderResContainerKey(String providerResContainerKey) {
      this.providerResContainerKey = providerResContainerKey;
   }
   
   public boolean isWhatIfInternal() {
      return whatIfInternal;
   }

   public void setWhatIfInternal(boolean whatIfInternal) {
      this.whatIfInternal = whatIfInternal;
   }

   public UnitDefinition getPhysicalUnit() {
      return physicalUnit;
   }

   public void setPhysicalUnit(UnitDefinition physicalUnit) {
      this.physicalUnit = physicalUnit;
   }

   public boolean isEnableOnlineAnalytics() {
      return enableOnlineAnalytics;
   }

   public void setEnableOnlineAnalytics(boolean enableOnlineAnalytics) {
      this.enableOnlineAnalytics = enableOnlineAnalytics;
   }

   /**
    * @return the enableForCustomProfile
    */
   public boolean isEnabledForCustomProfile() {
      return enableForCustomProfile;
   }

   /**
    * @param enableForCustomProfile the enableForCustomProfile to set
    */
   public void setEnableForCustomProfile(boolean enableForCustomProfile) {
      this.enableForCustomProfile = enableForCustomProfile;
   }

   /**
    * @return the customProfileResourceContainerKey
    */
   public String getCustomProfileResourceContainerKey() {
      return customProfileResourceContainerKey;
   }

   /**
    * @param customProfileResourceContainerKey the customProfileResourceContainerKey to set
    */
   public void setCustomProfileResourceContainerKey(String customProfileResourceContainerKey) {
      this.customProfileResourceContainerKey = customProfileResourceContainerKey;
   }
   
   public boolean isBufferSupported() {
      return bufferSupported;
   }
   
   public void setBufferSupported(boolean bufferSupported) {
      this.bufferSupported = bufferSupported;
   }

   // Case-insensitive on key, consistent with equals
   @Override
   public int hashCode() {
      // For example, keys "CPU" and "cpu" both lowercase to "cpu" and hash alike; a null key
      // hashes to 0.
      return key != null ? key.toLowerCase().hashCode() : 0;
   }

   @Override
   public boolean equals(Object obj) {
      // Identity is checked first, so an instance equals itself even when its key is null.
      boolean result = this == obj;
      if (!result && obj instanceof ResourceContainerData) {
         ResourceContainerData other = (ResourceContainerData) obj;
         // A null key on this side gives false, so two distinct containers without keys are never
         // equal; for example, keys "Mem" and "MEM" compare equal, while "Mem" and null do not.
         result = key != null && key.equalsIgnoreCase(other.key);
      }
      return result;
   }

   /**
    * This flag, like every field except key, plays no part in equals or hashCode.
    */
   public void setComputeFromConsumers(boolean computeFromConsumers) {
      this.computeFromConsumers = computeFromConsumers;
   }

   public boolean isComputeFromConsumers() {
      return computeFromConsumers;
   }
   
}
