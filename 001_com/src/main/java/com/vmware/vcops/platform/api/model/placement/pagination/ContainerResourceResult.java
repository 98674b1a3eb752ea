/*
 * Typed pagination result for container resources. One constructor wraps a page of items with the
 * total count and the parameters that produced it; the other carries an error message and a parent
 * tracer instead of items.
 */
package com.vmware.vcops.platform.api.model.placement.pagination;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;

import java.util.List;
import java.util.UUID;

public class ContainerResourceResult extends
        PaginationResult<ContainerResourceField, ContainerResource, UUID> {

    private static final long serialVersionUID = 1L;

    public ContainerResourceResult(List<ContainerResource> items, int totalCount,
            PaginationParam<ContainerResourceField, ContainerResource, UUID> param) {
        super(items, totalCount, param);
    }

    public ContainerResourceResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

}
