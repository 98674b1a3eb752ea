package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

/**
 * Returns the unit of a given metric of a given resource
 */
public class ContainerUnitResult extends PlatformResult {
    /**
     * Stored as given. Null is accepted and not checked.
     */
    public final UnitDefinition unit;

    public ContainerUnitResult(UnitDefinition unit) {
        this.unit = unit;
    }
}
