/*
 * A list of LDUResult entries that also carries a PlatformTracer, which stays null until setTracer
 * is called.
 */
package com.vmware.vcops.federation;

import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;

public class LDUResults extends ArrayList<LDUResult> {
    private static final long serialVersionUID = 5392298487013883627L;

    private PlatformTracer tracer;

    public LDUResults() {

    }

    public LDUResults(LDUResult lduResult) {
        // A null argument is added as a null element, since ArrayList accepts nulls.
        add(lduResult);
    }

    public LDUResults(int initialCapacity) {
        super(initialCapacity);
    }

    public void setTracer(PlatformTracer tracer) {
        this.tracer = tracer;
    }

    public PlatformTracer getTracer() {
        return tracer;
    }
}
