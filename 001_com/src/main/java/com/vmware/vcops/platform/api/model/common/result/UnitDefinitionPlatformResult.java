/*
 * The map is created together with the object, so every constructor, the error one included,
 * yields an empty, modifiable map that callers fill through the public field.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.AttributeKey;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a map of unit definitions keyed by attribute key.
 */
public class UnitDefinitionPlatformResult extends PlatformResult {
    private static final long serialVersionUID = 2994093071891080271L;

    /**
     * Only the reference is final; the entries can still be changed.
     */
    public final Map<AttributeKey, UnitDefinition> unitDefnList = new HashMap<AttributeKey, UnitDefinition>();

    public UnitDefinitionPlatformResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public UnitDefinitionPlatformResult(PlatformTracer tracer) {
        super(tracer);
    }

    public UnitDefinitionPlatformResult() {
    }
}
