/*
 * Holds one LDU's outcome: either a result list or an error message, and each constructor sets
 * only one of them. Success is judged solely by errMsg being null, and the getters turn a missing
 * list into an empty list or a null single result.
 */
package com.vmware.vcops.federation;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class LDUResult implements Serializable {
    private static final long serialVersionUID = -3936405100317266898L;

    private final LDUID lduId;

    private final List<?> resultList;

    // null indicates successful result for the LDU
    private final String errMsg;

    public LDUResult(LDUID lduId, List<?> resultList) {
        this.lduId = lduId;
        this.resultList = resultList;
        this.errMsg = null;
    }

    /**
     * A null errMsg passed here makes the result count as succeeded, with an empty result list.
     */
    public LDUResult(LDUID lduId, String errMsg) {
        this.lduId = lduId;
        this.resultList = null;
        this.errMsg = errMsg;
    }

    public LDUID getLDUId() {
        return this.lduId;
    }

    public boolean isFailed() {
        return (errMsg != null);
    }

    public boolean isSucceeded() {
        return (errMsg == null);
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<?> getResultList() {
        // Failed results yield an empty list instead of null, so callers can iterate without a
        // check.
        return resultList != null ? resultList : Collections.<Object>emptyList();
    }

    public Object getSingleResult() {
        // Null for a failed result, an empty list or a list of two or more; for example, size 2
        // gives null, not the first element.
        return resultList != null && resultList.size() == 1 ? resultList.get(0) : null;
    }
}
