/*
 * Wraps a single DTCalcInfo and combines results by delegating to DTCalcInfo.merge. The error
 * constructor leaves the info null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dt.DTCalcInfo;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class DTCalculationInfoResult extends PlatformResult {

    private static final long serialVersionUID = 8898383979580594627L;
    private DTCalcInfo dtCalcInfo;

    public DTCalculationInfoResult(DTCalcInfo dtCalcInfo) {
        this.dtCalcInfo = dtCalcInfo;
    }

    public DTCalculationInfoResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    /**
     * @return the dtCalcInfo
     */
    public DTCalcInfo getDtCalcInfo() {
        return dtCalcInfo;
    }

    /**
     * With no info of its own, this result takes the other result's info object. Otherwise that
     * info, which may be null, is passed to DTCalcInfo.merge. super.merge runs for any argument,
     * including types that are not DTCalculationInfoResult.
     */
    @Override
    public void merge(PlatformResult obj) {

        if (obj instanceof DTCalculationInfoResult) {
            DTCalculationInfoResult result = ((DTCalculationInfoResult) obj);
            if (this.dtCalcInfo != null) {
                this.dtCalcInfo.merge(result.dtCalcInfo);
            } else {
                this.dtCalcInfo = result.dtCalcInfo;
            }
        }

        super.merge(obj);
    }
}
