/*
 * Orders ActivePolicy entries by an ordered list of field-and-direction criteria, reading fields
 * from the wrapped Policy or from the wrapper's own counts. Each criterion is tried in turn, and
 * the first one that tells the two entries apart decides the order. When none of them does, the
 * result is 0. Each value comparison goes through PaginationEntryComparator.compareValues.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator.SortCriteria;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivePolicyComparator implements Comparator<ActivePolicy>,Serializable {

    private static final long serialVersionUID = 1882241970322613142L;

    /**
     * Used when no criteria are given: sort by priority, ascending.
     */
    private static final SortCriteria<ActivePolicyField> DEFAULT_ACTIVE_POLICY_SORT_CRITERIA = new SortCriteria<ActivePolicyField>(
                                                                                                                                    ActivePolicyField.PRIORITY,
                                                                                                                                    true);
    private static final List<SortCriteria<ActivePolicyField>> DEFAULT_ACTIVE_POLICY_SORT_CRITERIA_LIST = Collections.singletonList(DEFAULT_ACTIVE_POLICY_SORT_CRITERIA);

    /**
     * Held by reference, not copied, so later edits to the caller's list change how this
     * comparator sorts.
     */
    private List<SortCriteria<ActivePolicyField>> sortCriteriaList;

    public ActivePolicyComparator(List<SortCriteria<ActivePolicyField>> sortCriteriaList) {
        super();
        this.sortCriteriaList = sortCriteriaList;
    }

    @Override
    public int compare(ActivePolicy ap1, ActivePolicy ap2) {
        // The same reference, including both being null, compares equal; otherwise a null entry
        // sorts before any non-null one.
        if (ap1 == ap2) {
            return 0;
        } else if (ap1 == null) {
            return -1;
        } else if (ap2 == null) {
            return 1;
        }

        // The wrapped policies are read without a null check, so every ActivePolicy compared must
        // hold a Policy.
        Policy p1 = ap1.getPolicy();
        Policy p2 = ap2.getPolicy();

        int compareTo = 0;

        // A null or empty criteria list is replaced by a list of the default criterion alone, so
        // a list passed in by the caller is never changed.
        List<SortCriteria<ActivePolicyField>> criteriaList = sortCriteriaList;
        if (criteriaList == null || criteriaList.isEmpty()) {
            criteriaList = DEFAULT_ACTIVE_POLICY_SORT_CRITERIA_LIST;
        }

        for (SortCriteria<ActivePolicyField> sortCriteria : criteriaList) {
            switch (sortCriteria.getSortBy()) {
            case PRIORITY:
                compareTo = PaginationEntryComparator
                    .compareValues(p1.getPriority(), p2.getPriority());
                break;
            case NAME:
                compareTo = PaginationEntryComparator.compareValues(p1.getName(), p2.getName());
                break;
            case DESCRIPTION:
                compareTo = PaginationEntryComparator
                    .compareValues(p1.getDescription(), p2.getDescription());
                break;
            case ASSIGNED_GROUP_COUNT:
                compareTo = PaginationEntryComparator.compareValues(ap1.getAssignedGroupCount(),
                    ap2.getAssignedGroupCount());
                break;
            // ASSIGNED_OBJECT_COUNT sorts by the wrapper's resource count.
            case ASSIGNED_OBJECT_COUNT:
                compareTo = PaginationEntryComparator.compareValues(ap1.getAssignedResourceCount(),
                    ap2.getAssignedResourceCount());
                break;
            case LAST_MODIFIED_DATE:
                compareTo = PaginationEntryComparator.compareValues(p1.getLastModifiedTime(),
                    p2.getLastModifiedTime());
                break;
            case LAST_MODIFIED_USER:
                compareTo = PaginationEntryComparator.compareValues(p1.getLastModifiedByUser(),
                    p2.getLastModifiedByUser());
                break;
            }

            // A tie moves on to the next criterion; a non-zero result is flipped for descending
            // order and ends the loop. With NAME ascending then PRIORITY descending, equal names
            // fall through to priority, and a result of -1 there becomes 1, which places ap1 after
            // ap2.
            if (compareTo == 0) {
                continue;
            } else {
                if (!sortCriteria.isAscending())
                    compareTo *= -1;
                break;
            }
        }

        return compareTo;
    }

}
