/*
 * Wraps a set of adapter infos as a platform result so that results from several sources can be
 * combined by merge. A success result holds the caller's set, and error results hold null. Merge
 * creates a set only when another result brings infos, then passes that result on to the base
 * merge.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.AdapterInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * ResultSet holding adapter instance infos
 *
 */
public class AdapterInstancesInfo extends PlatformResult {

    private Set<AdapterInfo> adapterInfos = new HashSet<AdapterInfo>();

    /**
     * Keeps the given set itself rather than a copy, so later changes the caller makes show
     * through getAdapterInfos.
     */
    public AdapterInstancesInfo(Set<AdapterInfo> adapterInfos) {
        this.adapterInfos = adapterInfos;
    }

    public AdapterInstancesInfo(String errMsg, LocalizedMsg lMsg,
            PlatformTracer tracer) {
        super(errMsg, lMsg, tracer);
        this.adapterInfos = null;
    }

    public AdapterInstancesInfo(String errMsg, PlatformTracer tracer) {
        super(errMsg, tracer);
        this.adapterInfos = null;
    }

    /**
     * Results of another type are ignored entirely, base merge included. Because the store is a
     * HashSet, an info already present is not added a second time.
     */
    @Override
    public void merge(PlatformResult obj) {
        if(obj instanceof AdapterInstancesInfo == false) {
            return;
        }
        AdapterInstancesInfo result = (AdapterInstancesInfo)obj;
        Set<AdapterInfo> infos = result.getAdapterInfos();
        if (infos != null) {
            if (this.adapterInfos == null) {
                this.adapterInfos = new HashSet<AdapterInfo>();
            }
            this.adapterInfos.addAll(infos);
        }
        super.merge(obj);
    }

    public Set<AdapterInfo> getAdapterInfos() {
        return this.adapterInfos;
    }
}
