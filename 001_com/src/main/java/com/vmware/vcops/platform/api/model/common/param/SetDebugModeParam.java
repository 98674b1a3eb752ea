/*
 * Carries a request to switch debug mode on or off for one LDUID, optionally limited to a set of
 * slice IDs, and to say whether properties are stored. The constructor rejects a null LDUID with
 * IllegalArgumentException.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Set;

public class SetDebugModeParam implements Serializable {
    private static final long serialVersionUID = 4198763779616417418L;

    public final LDUID lduId;
    public final Set<String> sliceIds;
    public final boolean debugMode;
    public final boolean storeProperties;

    /**
     * Leaves sliceIds null, so the request names no slice subset.
     */
    public SetDebugModeParam(LDUID lduId, boolean debugMode, boolean storeProperties) {
        this(lduId, null, debugMode, storeProperties);
    }

    public SetDebugModeParam(LDUID lduId, Set<String> sliceIds, boolean debugMode, boolean storeProperties) {
        if(lduId == null) {
            throw new IllegalArgumentException("LduId cannot be null");
        }
        this.lduId = lduId;
        this.sliceIds = sliceIds;
        this.debugMode = debugMode;
        this.storeProperties = storeProperties;
    }
}
