/*
 * Carries two badge maps that callers fill in after construction; both are public and final and
 * start empty. The first maps a resource kind to its badge set. The second maps a resource kind to
 * a collection of badges for each UUID. Error results get the same empty maps.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApplicableSubBadges extends PlatformResult {

    private static final long serialVersionUID = -8935636909982942417L;

    public final Map<ResourceKindKey, Set<Badge>> applicableSubBadgesMap = new HashMap<ResourceKindKey, Set<Badge>>();
    public final Map<ResourceKindKey, Map<UUID, Collection<Badge>>> applicableSubBadgesMapBasedOnPolicy = new HashMap<ResourceKindKey, Map<UUID, Collection<Badge>>>();

    public ApplicableSubBadges(PlatformTracer tracer) {
        super(tracer);
    }

    public ApplicableSubBadges(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

}
