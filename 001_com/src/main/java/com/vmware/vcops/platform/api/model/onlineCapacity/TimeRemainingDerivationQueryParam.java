/*
 * Query input for a time-remaining derivation: a final public map from each resource UUID to its
 * container utilization list, stored exactly as passed.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.api.model.onlineCapacity.dataObject.ResourceContainerUtilization;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TimeRemainingDerivationQueryParam
{
    public final Map<UUID, List<ResourceContainerUtilization>> resourceUtilizations;
    
    public TimeRemainingDerivationQueryParam(final Map<UUID, List<ResourceContainerUtilization>> resourceUtilizationsParam) {
        resourceUtilizations = resourceUtilizationsParam;
    }
}
