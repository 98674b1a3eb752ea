/*
 * Collects one AliveSelfProgressInfo per LDUID and joins results from several LDUIDs through
 * merge. The normal constructor seeds one LDUID entry. The error constructor sets the map to null,
 * so getAliveSelfProgressInfos may return null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.controller.AliveSelfProgressInfo;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;

import java.util.HashMap;
import java.util.Map;

public class ControllerStateResult extends PlatformResult {

    private static final long serialVersionUID = 3596180510810320464L;
    private Map<LDUID, AliveSelfProgressInfo> describeAndDtInfos;

    public ControllerStateResult(LDUID lduId, AliveSelfProgressInfo describeAndDtInfo) {
        this.describeAndDtInfos = new HashMap<LDUID, AliveSelfProgressInfo>();
        this.describeAndDtInfos.put(lduId, describeAndDtInfo);
    }

    /**
     * @param errMsg
     *            - Error message.
     * @param tracer
     */
    public ControllerStateResult(String errMsg, PlatformTracer tracer) {
        super(errMsg, tracer);
        describeAndDtInfos = null;
    }

    public Map<LDUID, AliveSelfProgressInfo> getAliveSelfProgressInfos() {
        return describeAndDtInfos;
    }

    /**
     * Only another ControllerStateResult is merged, and only then is super.merge called. If this
     * map is null, the other result's map object itself is adopted. Otherwise putAll makes the
     * other result's entry win for any LDUID both hold.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof ControllerStateResult) {
            ControllerStateResult result = ((ControllerStateResult) obj);
            Map<LDUID, AliveSelfProgressInfo> infos = result.getAliveSelfProgressInfos();
            if (infos != null) {
                if (this.describeAndDtInfos == null) {
                    this.describeAndDtInfos = infos;
                } else {
                    this.describeAndDtInfos.putAll(infos);
                }
            }

            super.merge(obj);
        }
    }

}
