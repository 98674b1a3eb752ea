/*
 * Returns UnitType values in a public final list. The list starts empty under every constructor,
 * the error one included, and callers fill it through the field.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.metric.unit.UnitType;

import java.util.ArrayList;
import java.util.List;

public class UnitTypesResult extends PlatformResult {
    private static final long serialVersionUID = 2994093071891050271L;

    public final List<UnitType> commonUnitTypes = new ArrayList<UnitType>();

    public UnitTypesResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public UnitTypesResult(PlatformTracer tracer) {
        super(tracer);
    }

    public UnitTypesResult() {
    }
}
