/*
 * Carries a map from super metric UUID to resource kind keys, together with how the update is
 * applied. Both the map and the update type must be non-null, otherwise IllegalArgumentException
 * is thrown; the map's keys and values are not checked.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.PlatformConstants;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SuperMetricResKndsUpdateParam implements Serializable {
    private static final long serialVersionUID = -6598714783481307577L;

    public final Map<UUID, Set<ResourceKindKey>> smResKndMap;
    public final PlatformConstants.UpdateOperationType updateType;

    public SuperMetricResKndsUpdateParam(Map<UUID, Set<ResourceKindKey>> smResKndMap) {
        // Without an explicit type the update uses SET.
        this(smResKndMap, PlatformConstants.UpdateOperationType.SET);
    }

    public SuperMetricResKndsUpdateParam(Map<UUID, Set<ResourceKindKey>> smResKndMap, PlatformConstants.UpdateOperationType updateType) {
        if (smResKndMap == null) {
            throw new IllegalArgumentException("smResKndMap cannot be null");
        }
        if (updateType == null) {
            throw new IllegalArgumentException("updateType cannot be null");
        }
        this.smResKndMap = smResKndMap;
        this.updateType = updateType;
    }
}
