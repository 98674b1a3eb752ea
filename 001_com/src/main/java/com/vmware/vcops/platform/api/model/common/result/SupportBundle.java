/*
 * Carries a support bundle as raw zip bytes, or an error given either as a message or as a
 * PlatformError, in which case the bytes are null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/**
 * Class to hold zip byte[] of support bundle
 *
 */
public class SupportBundle extends PlatformResult {
    private static final long serialVersionUID = 1463071975680536560L;
    private final byte[] zipBytes;

    public SupportBundle(byte[] zipBytes) {
        // The array is stored and returned as it is, not copied, so changes made by either side
        // are seen by both.
        this.zipBytes = zipBytes;
    }

    public SupportBundle(String errMsg, PlatformTracer tracer) {
        super(errMsg, tracer);
        this.zipBytes = null;
    }

    public SupportBundle(PlatformError error, PlatformTracer tracer) {
        super(error, tracer);
        this.zipBytes = null;
    }

    public byte[] getZipBytes() {
        return zipBytes;
    }

}
