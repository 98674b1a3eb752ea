/*
 * Returns a list of ActivePolicy entries as a PlatformResult, optionally built with a
 * PlatformTracer for the base class. The list starts empty, and the getter returns it directly, so
 * callers may fill it in place. The setter replaces the list.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.List;

public class ActivePolicyResult extends PlatformResult {

    private static final long serialVersionUID = 2620305319070608518L;
    private List<ActivePolicy> activePolicyList = new ArrayList<ActivePolicy>();

    public ActivePolicyResult() {
        super();
    }

    public ActivePolicyResult(final PlatformTracer platformTracer) {
        super(platformTracer);
    }

    public List<ActivePolicy> getActivePolicyList() {
        return activePolicyList;
    }

    public void setActivePolicyList(List<ActivePolicy> activePolicyList) {
        this.activePolicyList = activePolicyList;
    }

}
