/*
 * Returns unit definitions keyed by a String, in a public final map. Every constructor, the error
 * one included, starts the map empty, and callers fill it directly.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.util.HashMap;
import java.util.Map;

public class UnitDefinitionByUnitIdPlatformResult extends PlatformResult {
    private static final long serialVersionUID = -6204143645469020313L;

    /**
     * Only the reference is final; anyone holding the result can add or remove entries.
     */
    public final Map<String, UnitDefinition> unitDefnList = new HashMap<String, UnitDefinition>();

    public UnitDefinitionByUnitIdPlatformResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public UnitDefinitionByUnitIdPlatformResult(PlatformTracer tracer) {
        super(tracer);
    }

    public UnitDefinitionByUnitIdPlatformResult() {
    }
}
