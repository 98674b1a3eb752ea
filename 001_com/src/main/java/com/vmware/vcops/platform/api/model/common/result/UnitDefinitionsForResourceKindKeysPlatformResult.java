/*
 * Groups unit-definition results by resource kind key. Each value is a
 * UnitDefinitionPlatformResult holding its own attribute-keyed map, so a lookup takes the resource
 * kind first and the attribute key second. The outer map starts empty under every constructor.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.HashMap;
import java.util.Map;

public class UnitDefinitionsForResourceKindKeysPlatformResult extends PlatformResult {
    private static final long serialVersionUID = -6204143645469020313L;

    public final Map<ResourceKindKey, UnitDefinitionPlatformResult> unitDefnResourceKindMap =
        new HashMap<ResourceKindKey, UnitDefinitionPlatformResult>();

    public UnitDefinitionsForResourceKindKeysPlatformResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public UnitDefinitionsForResourceKindKeysPlatformResult(PlatformTracer tracer) {
        super(tracer);
    }

    public UnitDefinitionsForResourceKindKeysPlatformResult() {
    }
}
