package com.vmware.vcops.platform.api.model.whatif;

import java.util.Collection;

public interface IWhatIfScheduleManager {
    /**
     * Reports to the scheduler that anything associated with the specified
     * projects have been updated.
     * 
     * @param projectIds
     *        the projects which have been updated.
     */
    void reportWhatIfUpdate(Collection<String> projectIds, boolean isCombine);

    /**
     * Process all of the current outstanding changes to the what-if projects.
     * 
     * @param minCombineNum
     *        the count above which combined/single differ.
     * @param minProcessNum
     *        the count above which processing stops.
     */
    void processSchedule(long minCombineNum, long minProcessNum);
}
