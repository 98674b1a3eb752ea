/*
 * Wraps one boolean existence flag as a platform result and combines flags by logical OR when
 * results are merged.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class SystemAlertExistenceResult extends PlatformResult {

    private static final long serialVersionUID = -1726200655630072310L;
    private boolean           value;

    public SystemAlertExistenceResult(boolean value) {
        super();
        this.value = value;
    }

    public SystemAlertExistenceResult(boolean value, PlatformTracer tracer) {
        super(tracer);
        this.value = value;
    }

    public SystemAlertExistenceResult(String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
        // Error results start as false, so on their own they cannot turn a merged answer true.
        this.value = false;
    }

    public SystemAlertExistenceResult(PlatformError error, PlatformTracer tracer) {
        super(error, tracer);
        this.value = false;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public void merge(PlatformResult obj) {
        // Only another result of this type is merged; for any other type both the flag and the
        // base merge are skipped. Example: false merged with true becomes true, and true stays
        // true whatever follows.
        if (obj instanceof SystemAlertExistenceResult) {
            boolean otherObjValue = ((SystemAlertExistenceResult) obj).value;
            this.value |= otherObjValue;
            super.merge(obj);
        }
    }

}
