/*
 * Carries one page of ActionStatusInfo entries together with the pagination parameters used to
 * produce it, or an error message and tracer. The nested Comparator orders entries by a list of
 * sort criteria taken from SortParameters: criteria are tried in order, the first one that
 * separates two entries decides, and its sign is flipped when that criterion is descending. Null
 * entries are placed before non-null ones regardless of direction.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.ActionStatusInfo;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <p/>
 * All action status result
 */
public class ActionStatusResult extends PaginationResult<ActionStatusResult.SortParameters, ActionStatusInfo, String> {

    /**
     * The constant names are the sort keys a caller picks; compare maps each handled key to the
     * matching ActionStatusInfo getter.
     */
    public static enum SortParameters {
        jobName,
        jobState,
        startDate,
        completedDate,
        objectName,
        localizedResourceKind,
        authSource,
        submittedBy,
        jobId,
        triggeredAutomatically,
        triggeringEventName
    }

    private static final long serialVersionUID = -2195840208260756022L;

    public ActionStatusResult(final List<ActionStatusInfo> iterateList, final PaginationParam<SortParameters,
        ActionStatusInfo, String> pagination) {
        super(iterateList, pagination);
    }

    public ActionStatusResult(final String errorMsg, final PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    public static class Comparator
        extends PaginationEntryComparator<SortParameters,
        ActionStatusInfo, String> {

        private static final long serialVersionUID = 8607022897341937068L;

        public Comparator(List<SortCriteria<SortParameters>> sortingCriterias) {
            super(sortingCriterias);
        }

        @Override
        public int compare(ActionStatusInfo item1, ActionStatusInfo item2) {
            // The same reference, including two nulls, is equal; otherwise a null entry always
            // sorts first, and the descending flip below is never applied to it.
            if (item1 == item2) {
                return 0;
            }
            if (item1 == null) {
                return -1;
            }
            if (item2 == null) {
                return 1;
            }
            // Stays 0 when the inherited criterias list is null or empty, so then every pair of
            // non-null entries counts as equal and a stable sort keeps their input order.
            int compareTo = 0;
            if (criterias != null) {
                // The first criterion that tells the items apart decides the order
                for (SortCriteria<ActionStatusResult.SortParameters> criteria : criterias) {
                    switch (criteria.getSortBy()) {
                        case jobName:
                            compareTo = compareValues(item1.getJobName(), item2.getJobName());
                            break;
                        case startDate:
                            compareTo = compareValues(item1.getStartDate(), item2.getStartDate());
                            break;
                        case completedDate:
                            compareTo = compareValues(item1.getCompletedDate(), item2.getCompletedDate());
                            break;
                        case objectName:
                            // Object names are joined with commas so that lists compare as single
                            // strings, for example ["vm1","vm2"] becomes "vm1,vm2";
                            // StringUtils.join returns null for a null list.
                            compareTo = compareValues(StringUtils.join(item1.getObjectName(), ","), StringUtils.join(
                                item2.getObjectName(), ","));
                            break;
                        case localizedResourceKind:
                            compareTo = compareValues(item1.getLocalizedResourceKind(), item2.getLocalizedResourceKind
                                ());
                            break;
                        case authSource:
                            compareTo = compareValues(item1.getAuthSource(), item2.getAuthSource());
                            break;
                        case submittedBy:
                            compareTo = compareValues(item1.getSubmittedBy(), item2.getSubmittedBy());
                            break;
                        case jobId:
                            compareTo = compareValues(item1.getJobId(), item2.getJobId());
                            break;
                        case triggeredAutomatically:
                            compareTo = compareValues(item1.getTriggeredAutomatically(), item2.getTriggeredAutomatically
                                ());
                            break;
                        case triggeringEventName:
                            compareTo = compareValues(item1.getTriggeringEventName(), item2.getTriggeringEventName());
                            break;
                        // A key with no case leaves compareTo at 0, since the loop only reaches
                        // another criterion while the result is still 0, so the next criterion
                        // decides.
                        default:
                            break;
                    }
                    if (compareTo != 0) {
                        // The sign is flipped only for the criterion that decided, for example a
                        // start-date comparison of -1 under a descending criterion is returned as
                        // 1.
                        if (!criteria.isAscending()) {
                            compareTo *= -1;
                        }
                        // Stopping at the first non-zero result makes later criteria act only as
                        // tie-breakers; with [jobName ascending, startDate descending], two jobs
                        // both named "Backup" are ordered by start date only.
                        break;
                    }
                }
            }
            return compareTo;
        }
    }
}
