/*
 * Carries either the signed certificate bytes or, through the error constructors, a PlatformResult
 * error with the certificate left null.
 */
package com.vmware.vcops.platform.api.model.common.result.arc;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/**
 * A signed client certificate (encoded bytes) answered to a certificate signing request.
 */
public class ARCResult extends PlatformResult {

    private static final long serialVersionUID = 1L;

    private byte[] certificate;

    public ARCResult() {
    }

    public ARCResult(byte[] certificate) {
        // The array is stored by reference, and getCertificate returns that same array, so writes
        // made by either side show through.
        this.certificate = certificate;
    }

    public ARCResult(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
    }

    public ARCResult(PlatformError err, PlatformTracer parentTracer) {
        super(err, parentTracer);
    }

    public byte[] getCertificate() {
        return certificate;
    }
}
