/*
 * Names the super metrics whose resource kinds are looked up. The set is stored as given and may
 * be null, since nothing is validated.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class SuperMetricResKndsSearchParam implements Serializable {
    private static final long serialVersionUID = -4354496235634618595L;

    public final Set<UUID> superMetricUuids;

    public SuperMetricResKndsSearchParam(Set<UUID> superMetricUuids) {
        this.superMetricUuids = superMetricUuids;
    }
}
