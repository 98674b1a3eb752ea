/*
 * Empty serializable base that lets one reference hold either a capacity scenario or a workload
 * scenario.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

import java.io.Serializable;

public abstract class ScenarioContent implements Serializable {
    private static final long serialVersionUID = -1377462102178719815L;
}
