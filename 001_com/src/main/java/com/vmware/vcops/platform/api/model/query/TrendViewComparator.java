/*
 * Orders trend rows for pagination by going through the inherited sort criteria in list order and
 * using the first criterion that tells two rows apart. Equality and hash code depend only on the
 * criteria list, so comparators built from equal criteria behave the same.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.List;

public class TrendViewComparator extends PaginationEntryComparator<TrendView.SortParameters, TrendRow, TrendRowKey> {
    private static final long serialVersionUID = 6496377969262706897L;

    public TrendViewComparator(List<PaginationEntryComparator.SortCriteria<TrendView.SortParameters>> sortingCriterias) {
        super(sortingCriterias);
    }
    
    @Override
    public int compare(TrendRow o1, TrendRow o2) {
        // Stays 0 when criterias is null or empty, or when every criterion ties, so such rows
        // compare equal.
        int compareValue = 0;
        if (o1 == o2) {
            return 0;
        }
        // Null rows sort before non-null ones, and identical references, including two nulls, have
        // already returned 0.
        if (o1 == null) {
            return -1;
        } else if (o2 == null) {
            return 1;
        }
        
        if (criterias != null) {
            for (PaginationEntryComparator.SortCriteria<TrendView.SortParameters> criteria : criterias) {
                switch(criteria.getSortBy()) {
                    case ATTRIBUTE_NAME:
                        compareValue = compareValues(o1.getKey().getAttributeId(), o2.getKey().getAttributeId());
                        break;
                    case RESOURCE_KEY:
                        compareValue = o1.getKey().getResourceKey().compareTo(o2.getKey().getResourceKey()); 
                        break;
                    default:
                        compareValue = -1;
                }
                
                // Only a non-zero result is negated for descending order, and it ends the loop,
                // while a tie falls through to the next criterion. For example, with
                // [ATTRIBUTE_NAME descending, RESOURCE_KEY ascending] and equal attribute ids, the
                // resource key result is returned unflipped.
                if ( compareValue != 0 ) {
                    if (!criteria.isAscending()) {
                        compareValue = compareValue * -1;
                    }
                    break;
                }
            }
        }
        return compareValue;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        TrendViewComparator that = (TrendViewComparator)obj;
        return Objects.equal(this.criterias, that.criterias);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(criterias);
    }
}
