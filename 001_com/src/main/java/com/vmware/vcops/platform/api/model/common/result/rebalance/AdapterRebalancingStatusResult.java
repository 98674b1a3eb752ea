/*
 * Carries an adapter rebalancing status inside a platform result. The status constructor is for
 * success, and the message constructors report errors through the base.
 */
package com.vmware.vcops.platform.api.model.common.result.rebalance;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;

/**
 * Result which stores the rebalancing status of adapter instances.
 */
public class AdapterRebalancingStatusResult extends PlatformResult implements Serializable {
    private static final long serialVersionUID = 7897292426119459456L;
    // Rebalancing status of adapter instances
    private AdapterRebalancingStatus adapterRebalancingStatus;

    /**
     * The no-argument base constructor runs implicitly, and only the status is stored.
     */
    public AdapterRebalancingStatusResult(AdapterRebalancingStatus adapterRebalancingStatus) {
        this.adapterRebalancingStatus = adapterRebalancingStatus;
    }

    public AdapterRebalancingStatus getAdapterRebalancingStatus() {
        return adapterRebalancingStatus;
    }

    /**
     * Both error constructors leave the status null, so callers must check it before use; the next
     * one also passes a localized message.
     */
    public AdapterRebalancingStatusResult(String message, PlatformTracer tracer) {
        super(message, tracer);
    }

    public AdapterRebalancingStatusResult(String message, LocalizedMsg localizedErrorMessage, PlatformTracer tracer) {
        super(message, localizedErrorMessage, tracer);
    }
}
