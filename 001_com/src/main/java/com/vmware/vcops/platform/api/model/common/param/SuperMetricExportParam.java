/*
 * Names the super metrics to export by UUID. The constructor rejects a null or empty set with
 * IllegalArgumentException; individual elements are not checked and the set is kept as given.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class SuperMetricExportParam implements Serializable {
	private static final long serialVersionUID = 841310860368809991L;

	public final Set<UUID> superMetricUuids;

	public SuperMetricExportParam(Set<UUID> superMetricUuids) {
		if ((superMetricUuids == null) || superMetricUuids.isEmpty()) {
			throw new IllegalArgumentException("Super metric uuids can not be null or empty");
		}
		this.superMetricUuids = superMetricUuids;
	}
}
