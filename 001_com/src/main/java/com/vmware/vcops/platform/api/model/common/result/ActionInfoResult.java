/*
 * Pages a list of ActionInfo entries through PaginationResult and supplies the comparator used to
 * sort them. SortParameters names the sortable fields, and Comparator.compare() matches each one
 * to a getter. It walks the caller's criteria in order and lets the first criterion that tells two
 * entries apart decide, reversing that result for a descending criterion.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;

import java.util.List;

public class ActionInfoResult extends PaginationResult<ActionInfoResult.SortParameters, ActionInfo, String> {
    /**
     * A constant added here needs a matching case in Comparator.compare(). Without one, the
     * default branch leaves diff at 0, so that criterion never separates entries.
     */
    public enum SortParameters {
        actionName,
        actionType,
        adapterName,
        resourceAdapterName,
        associatedObjects,
        recommendationsCount
    }
    
    private static final long serialVersionUID = -5488387361907491505L;

    public ActionInfoResult(List<ActionInfo> elements, PaginationParam<SortParameters, ActionInfo, String> params) {
        super(elements, params);
    }

    /**
     * Builds a result from a message and a tracer instead of elements, passing both straight to
     * PaginationResult.
     */
    public ActionInfoResult(String message, PlatformTracer tracer) {
        super(message, tracer);
    }

    public static class Comparator extends PaginationEntryComparator<SortParameters, ActionInfo, String> {

        private static final long serialVersionUID = 8607022897341937068L;

        public Comparator(List<SortCriteria<SortParameters>> criteria) {
            super(criteria);
        }

        @Override
        public int compare(ActionInfo item1, ActionInfo item2) {
            // Nulls sort first: identical references compare equal, and a null item is smaller
            // than any non-null one.
            if (item1 == item2) {
                return 0;
            }

            if (item1 == null) {
                return -1;
            }

            if (item2 == null) {
                return 1;
            }

            int diff = 0;
            if (criterias != null) {
                // Example: with criteria [adapterName ascending, actionName descending], two items
                // with the same adapter name leave diff at 0 after the first pass. The actionName
                // difference then decides, with its sign flipped. When criteria are null or every
                // criterion ties, compare() returns 0.
                for (SortCriteria<SortParameters> criteria : criterias) {
                    SortParameters sortBy = criteria.getSortBy();
                    switch (sortBy) {
                        case actionName:
                            diff = compareValues(item1.getActionName(), item2.getActionName());
                            break;
                        case actionType:
                            diff = compareValues(item1.getActionType(), item2.getActionType());
                            break;
                        case adapterName:
                            diff = compareValues(item1.getAdapterName(), item2.getAdapterName());
                            break;
                        case resourceAdapterName:
                            diff = compareValues(item1.getResourceAdapterName(), item2.getResourceAdapterName());
                            break;
                        case associatedObjects:
                            diff = compareValues(item1.getAssociatedObjects(), item2.getAssociatedObjects());
                            break;
                        case recommendationsCount:
                            diff = compareValues(item1.getRecommendationsCount(), item2.getRecommendationsCount());
                            break;
                        default:
                            break;
                    }

                    if (diff != 0) {
                        if (!criteria.isAscending()) {
                            diff = diff * -1;
                        }
                        break;
                    }
                }
            }

            return diff;
        }
    }
}
