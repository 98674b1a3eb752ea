package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.metric.unit.UnitDefinition;

/**
 * Returns the display order of a given metric of a given resource
 */
public class ContainerDisplayOrderResult extends ContainerUnitResult {
    private static final long serialVersionUID = -954450152590677340L;

    /**
     * Can be null. The unit comes from ContainerUnitResult.
     */
    public final Integer displayOrder;

    public ContainerDisplayOrderResult(Integer displayOrder, UnitDefinition unit) {
        super(unit);
        this.displayOrder = displayOrder;
    }
}
