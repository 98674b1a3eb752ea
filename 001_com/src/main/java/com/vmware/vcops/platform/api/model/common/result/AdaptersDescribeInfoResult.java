/*
 * Holds the list of adapter describe state infos from a successful call. Its three error
 * constructors instead take a plain message, a localized message or both, together with a tracer,
 * and leave the list null. Callers of getAdaptersDescribeInfo therefore have to handle null on
 * error results.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.controller.AdapterDescribeStateInfo;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.List;

/**
 * A result holding adapter describe state infos
 *
 */
public class AdaptersDescribeInfoResult extends PlatformResult {

    private static final long serialVersionUID = 6607775889540653300L;

    private final List<AdapterDescribeStateInfo> describeInfos;

    /**
     * The list is kept by reference, so later changes the caller makes are visible through the
     * getter.
     */
    public AdaptersDescribeInfoResult(List<AdapterDescribeStateInfo> describeInfos) {
        this.describeInfos = describeInfos;
    }

    public AdaptersDescribeInfoResult(String errMsg, PlatformTracer tracer) {
        super(errMsg, tracer);
        this.describeInfos = null;
    }

    public AdaptersDescribeInfoResult(LocalizedMsg errMsg,
            PlatformTracer tracer) {
        super(errMsg, tracer);
        this.describeInfos = null;
    }

    public AdaptersDescribeInfoResult(String errMsg,  LocalizedMsg lErrMsg,
            PlatformTracer tracer) {
        super(errMsg, lErrMsg, tracer);
        this.describeInfos = null;
    }

    public List<AdapterDescribeStateInfo> getAdaptersDescribeInfo() {
        return describeInfos;
    }

}
