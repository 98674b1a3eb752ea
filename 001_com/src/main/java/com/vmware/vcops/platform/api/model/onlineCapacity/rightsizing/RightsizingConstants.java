/*
 * Defines the rightsizing vocabulary: resource keys (CPU, memory), dimensions (allocated,
 * reclaimable), the four containers built from one key and one dimension, and the
 * oversized/undersized reasons with string keys.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing;

public class RightsizingConstants {

	public static enum RightsizingResourceContainerKey {
		CPU("cpu"), Memory("mem");

		String key;

		RightsizingResourceContainerKey(String key) {

			this.key = key;
		}

		public String getKey() {

			return key;
		}
	}

	public static enum RightsizingResourceContainerDimension {
		Allocated("allocated"), Reclaimable("reclaimable");

		String key;

		RightsizingResourceContainerDimension(String key) {

			this.key = key;
		}

		public String getKey() {

			return key;
		}
	}

	/**
	 * Each container pairs one resource key with one dimension. Its own key is a label such as
	 * "CPU Allocated" and is separate from the short key strings of the parts.
	 */
	public static enum RightsizingResourceContainer {

		CPU_ALLOCATED("CPU Allocated", RightsizingResourceContainerKey.CPU,
				RightsizingResourceContainerDimension.Allocated),
		CPU_RECLAIMABLE("CPU Reclaimable", RightsizingResourceContainerKey.CPU,
				RightsizingResourceContainerDimension.Reclaimable), 
		MEMORY_ALLOCATED(
				"Memory Allocated", RightsizingResourceContainerKey.Memory,
				RightsizingResourceContainerDimension.Allocated),
		MEMORY_RECLAIMABLE("Memory Reclaimable", RightsizingResourceContainerKey.Memory,
				RightsizingResourceContainerDimension.Reclaimable);

		private final String key;

		private final RightsizingResourceContainerKey rightsizingResourceContainerKey;
		private final RightsizingResourceContainerDimension rightsizingResourceContainerDimension;

		private RightsizingResourceContainer(String key,
				RightsizingResourceContainerKey rightsizingResourceContainerKey,
				RightsizingResourceContainerDimension rightsizingResourceContainerDimension) {

			this.key = key;
			this.rightsizingResourceContainerKey = rightsizingResourceContainerKey;
			this.rightsizingResourceContainerDimension = rightsizingResourceContainerDimension;

		}

		public String getKey() {

			return key;
		}

		/**
		 * Despite its name, this returns the rightsizing key given in the constructor.
		 */
		public RightsizingResourceContainerKey getReclaimableResourceContainerKey() {

			return rightsizingResourceContainerKey;
		}

		public RightsizingResourceContainerDimension getReclaimableResourceContainerDimension() {

			return rightsizingResourceContainerDimension;
		}
	}

	public static enum RightsizingReason {
		OVERSIZED("oversized_vms"), UNDERSIZED("undersized_vms");

		String key;

		RightsizingReason(String key) {

			this.key = key;
		}

		public String getKey() {

			return key;
		}

		/**
		 * Linear scan over the reasons. Example: "undersized_vms" returns UNDERSIZED. An unknown
		 * or null key returns null.
		 */
		public static RightsizingReason findByKey(String key) {

			for (RightsizingReason reason : RightsizingReason.values()) {
				if (reason.getKey().equals(key)) {
					return reason;
				}
			}

			return null;
		}
	}

}
