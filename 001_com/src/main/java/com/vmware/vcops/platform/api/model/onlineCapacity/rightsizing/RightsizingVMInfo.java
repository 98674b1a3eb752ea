/*
 * Holds one VM's rightsizing entry for pagination: its UUID as the key, its name, and the values
 * per resource container. Entries are never partial, and their natural order compares the UUID
 * keys.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.Map;
import java.util.UUID;

public class RightsizingVMInfo extends PaginationEntry<RightsizingVMInfo, UUID> {

	private static final long serialVersionUID = -5289478361705609230L;

	private final String name;
	private final Map<RightsizingConstants.RightsizingResourceContainer, Double> values;

	public RightsizingVMInfo(UUID uuid, String name,
			Map<RightsizingConstants.RightsizingResourceContainer, Double> values) {

		super(null, uuid);
		this.name = name;
		this.values = values;
	}

	@Override
	public boolean isPartial() {
		return false;
	}

	@Override
	public boolean isPartialVersionOf(PaginationEntry entry) {
		return false;
	}

	/**
	 * A null argument sorts before this entry. Otherwise order comes from comparing the two keys
	 * with PaginationEntryComparator.compareValues.
	 */
	@Override
	public int compareTo(RightsizingVMInfo reclaimableVMInfo) {

		if (this == reclaimableVMInfo) {
			return 0;
		}

		if (reclaimableVMInfo == null) {
			return 1;
		}

		return PaginationEntryComparator.compareValues(this.key,
				reclaimableVMInfo.key);
	}

	public UUID getVMUuid() {

		return getKey();
	}

	public String getName() {

		return name;
	}

	public Map<RightsizingConstants.RightsizingResourceContainer, Double> getValues() {

		return values;
	}

	/**
	 * Returns null both when no value map was given and when the container has no value.
	 */
	public Double getValue(
			RightsizingConstants.RightsizingResourceContainer rrc) {

		return this.values != null ? this.values.get(rrc) : null;
	}

}
