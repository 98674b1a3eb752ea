/*
 * Empty serializable base type that workload profiles such as PlacementWorkloadProfileVM extend.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;

public abstract class PlacementWorkloadProfile implements Serializable {

    private static final long serialVersionUID = 1L;
}
