/*
 * Pages a list of ActionItem entries through PaginationResult, exposes the page through
 * getActionItems() and provides a comparator whose only sort field is actionKey.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;

import java.util.List;

public class ActionListResult extends PaginationResult<ActionListResult.SortParameters, ActionItem, String> {
    private static final long serialVersionUID = -592418997756469350L;

    public enum SortParameters {
        actionKey
    }

    public ActionListResult(List<ActionItem> elements, PaginationParam<SortParameters, ActionItem, String> params) {
        super(elements, params);
    }

    public ActionListResult(String message, PlatformTracer tracer) {
        super(message, tracer);
    }

    /**
     * Returns the inherited elements list itself, not a copy.
     */
    public List<ActionItem> getActionItems() {
        return elements;
    }

    public static class Comparator extends PaginationEntryComparator<SortParameters, ActionItem, String> {

        private static final long serialVersionUID = 8607022897341937068L;

        public Comparator(List<SortCriteria<SortParameters>> criteria) {
            super(criteria);
        }

        @Override
        public int compare(ActionItem item1, ActionItem item2) {
            // Identical references compare equal, and a null item sorts before any non-null one.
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
                for (SortCriteria<SortParameters> criteria : criterias) {
                    SortParameters sortBy = criteria.getSortBy();
                    // Only actionKey is handled, so with a single criterion the result is the
                    // actionKey comparison, negated for descending order; the composite pagination
                    // key is not consulted.
                    switch (sortBy) {
                        case actionKey:
                            diff = compareValues(item1.getActionKey(), item2.getActionKey());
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

    @Override
    public String toString() {
        // Prints only the page elements and the inherited totalCount.
        return "ActionListResult [elements=" + elements + ", totalCount=" + totalCount + "]";
    }
}
