/*
 * A page of relationship children keyed by UUID, built from the children list and the pagination
 * parameters passed to the base class. The parent resource is not part of construction and stays
 * null until setParent is called.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.param.RelationshipSearchParam;

import java.util.List;
import java.util.UUID;

public class RelationshipPaginationResult extends
        PaginationResult<RelationshipSearchParam.ResourceRelationshipField, RelationshipSearchParam.RelationshipChild, UUID> {
    private static final long serialVersionUID = 7015304618238406505L;

    public RelationshipPaginationResult(List<RelationshipSearchParam.RelationshipChild> children,
            PaginationParam<RelationshipSearchParam.ResourceRelationshipField, RelationshipSearchParam.RelationshipChild, UUID> param) {
        super(children, param);
    }

    public RelationshipPaginationResult(String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    /**
     * Returns the list the base class holds as its elements, under a relationship-specific name.
     */
    public List<RelationshipSearchParam.RelationshipChild> getChildren() {
        return super.getElements();
    }

    @Override
    public String toString() {
        // Appends the children after the base description; the parent is not included.
        return super.toString() + " -- Children{children=" + elements + '}';
    }

    public void setParent(ResourceKeyUuid resourceKeyUuid) {
        parent = resourceKeyUuid;
    }

    public ResourceKeyUuid getParent() {
        return parent;
    }

    private ResourceKeyUuid parent;
}
