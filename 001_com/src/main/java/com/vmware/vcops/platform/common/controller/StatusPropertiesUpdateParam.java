/*
 * Serializable carrier for resource status changes held as a two-level map: integer key to integer
 * key to ResourceStatusEnum.
 */
package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;
import java.util.Map;

public class StatusPropertiesUpdateParam implements Serializable {

    private static final long serialVersionUID = 4264752994694280515L;
    
    public final Map<Integer, Map<Integer, CommonConstants.ResourceStatusEnum>> statusChanges;

    public StatusPropertiesUpdateParam(Map<Integer, Map<Integer, CommonConstants.ResourceStatusEnum>> statusChanges) {
        // Stores the caller's map as given, with no copy, so the map itself stays mutable even
        // though the field is final.
        this.statusChanges = statusChanges;
    }
}
