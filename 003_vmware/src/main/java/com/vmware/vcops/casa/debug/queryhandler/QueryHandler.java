package com.vmware.vcops.casa.debug.queryhandler;

import com.vmware.vcops.common.problems.bean.QueryResult;
import com.vmware.vcops.common.problems.bean.RootCause;

/**
 * Checks a root cause of the problem catalogue against one input source.
 */
public interface QueryHandler {

    /**
     * @param rootCause the root cause, with the parameters of its check.
     * @param nodeIp the node the check runs for.
     * @return the outcome; passed means the root cause was not found.
     */
    QueryResult handleRootCauseQuery(RootCause rootCause, String nodeIp);
}
