/*
 * Maps each collector's UUID to the set of adapter instance infos it runs, or, through either
 * error constructor, carries an error message and tracer with the map left null. One error
 * constructor takes only an English message; the other also takes a localized message and passes
 * both to the parent.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.AdapterInfo;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * <p/>
 * Wraps a map which contains the collector as key and its adapter instance information
 * as value
 */
public class AdapterInstanceInfosOfTheCollectorsResult extends PlatformResult {

    private Map<UUID, Set<AdapterInfo>> adapterInstancesInfoOfTheCollectors;

    /**
     * Stores the caller's map reference as is, so later changes to it show through this result.
     */
    public AdapterInstanceInfosOfTheCollectorsResult(final Map<UUID, Set<AdapterInfo>> adapterInstancesInfo) {
        this.adapterInstancesInfoOfTheCollectors = adapterInstancesInfo;
    }

    public AdapterInstanceInfosOfTheCollectorsResult(final String errMsg,
                                                     final PlatformTracer tracer) {
        super(errMsg, tracer);
        this.adapterInstancesInfoOfTheCollectors = null;
    }

    public AdapterInstanceInfosOfTheCollectorsResult(final String errMsgEng,
                                                     final LocalizedMsg localizedErrorMessage,
                                                     final PlatformTracer parentTracer) {
        super(errMsgEng, localizedErrorMessage, parentTracer);
        this.adapterInstancesInfoOfTheCollectors = null;
    }

    /**
     * Returns null for results built by either error constructor, so callers must check before
     * reading entries.
     */
    public Map<UUID, Set<AdapterInfo>> getAdapterInstancesInfo() {
        return adapterInstancesInfoOfTheCollectors;
    }

}
