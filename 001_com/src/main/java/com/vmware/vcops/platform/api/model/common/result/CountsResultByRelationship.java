/*
 * Reports parent and child counts per resource kind, with one RelationshipCountInfo per resource,
 * and gathers these in a list that merge extends. Both constructors create a fresh list, so
 * relationshipCountInfo is never null. The error constructor leaves that list empty.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CountsResultByRelationship extends PlatformResult {

    private static final long serialVersionUID = -303750961504265181L;
    public final List<RelationshipCountInfo> relationshipCountInfo;

    /**
     * A null info is rejected with IllegalArgumentException, so a successful result always starts
     * with exactly one non-null element.
     */
    public CountsResultByRelationship(RelationshipCountInfo relationshipCountInfo) {
        if(relationshipCountInfo == null) {
            throw new IllegalArgumentException("Invalid parameter null");
        }
        this.relationshipCountInfo = new ArrayList<RelationshipCountInfo>();
        this.relationshipCountInfo.add(relationshipCountInfo);
    }

    public CountsResultByRelationship(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        this.relationshipCountInfo = new ArrayList<RelationshipCountInfo>();
    }

    /**
     * Appends the other result's entries after this one's without removing duplicates. super.merge
     * runs only when the types match.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof CountsResultByRelationship) {
            CountsResultByRelationship result = ((CountsResultByRelationship) obj);
            this.relationshipCountInfo.addAll(result.relationshipCountInfo);
            super.merge(obj);
        }
    }

    /**
     * Ties a resource, identified by its ResourceKeyUuid, to count info for its parent and child
     * resource kinds, keyed by ResourceKindKey. All three arguments must be non-null.
     */
    public static class RelationshipCountInfo implements Serializable {

        private static final long serialVersionUID = -5479730165185894347L;
        public final ResourceKeyUuid resKeyUuid;
        public final Map<ResourceKindKey, CountInfo> parentCountsInfo;
        public final Map<ResourceKindKey, CountInfo> childCountsInfo;

        public RelationshipCountInfo(ResourceKeyUuid resKeyUuid, Map<ResourceKindKey, CountInfo> parentCountsInfo, Map<ResourceKindKey, CountInfo> childCountsInfo) {
            if(   resKeyUuid == null
               || parentCountsInfo == null
               || childCountsInfo == null) {
                throw new IllegalArgumentException("Invalid parameter null");
            }

            this.resKeyUuid = resKeyUuid;
            this.parentCountsInfo = parentCountsInfo;
            this.childCountsInfo = childCountsInfo;
        }
    }

    /**
     * Names a resource kind and holds a mutable public count that starts at 0 and is left for
     * callers to raise. The name must be non-null.
     */
    public static class CountInfo implements Serializable {

        private static final long serialVersionUID = 8626131748247503649L;
        public final String resourceKindName;
        public int count;

        public CountInfo(String resourceKindName) {
            if(resourceKindName == null) {
                throw new IllegalArgumentException("resourceKindName cannot be null.");
            }
            this.resourceKindName = resourceKindName;
            this.count = 0;
        }
    }

}
