/*
 * Orders custom profile rows for paged lists by the caller's sort criteria, trying each criterion
 * in turn until one tells the two rows apart.
 */
package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import java.util.List;

/**
 * Comparator for custom profile for pagination sorting 
 *
 */
@SuppressWarnings("serial")
public class CustomProfileComparator extends PackageComparator {
	private static final long serialVersionUID = 1L;
	
    /**
     * Create comparator to sort with the user sort criteria
     * @param criterias
     */
    public CustomProfileComparator(List<SortCriteria<PackageField>> criterias) {
    	super(criterias);
    }

	@Override
	public int compare(PackageItem t1, PackageItem t2) {
		if (t1 == t2) {
			return 0;
		}
		
		// Null sorts before any item, and the same reference twice compares equal before any cast.
		if (t1 == null) {			
			return -1;
		}
		
		if (t2 == null) {
			return 1;
		}
		
		int result = 0;
		
		if (criterias != null) {
			
			// Both items must be CustomProfileItem instances; any other PackageItem type throws
			// ClassCastException here.
			CustomProfileItem item1 = (CustomProfileItem) t1;
			CustomProfileItem item2 = (CustomProfileItem) t2;
			
			for (SortCriteria<PackageField> sortCriteria : criterias) {
				
				switch (sortCriteria.getSortBy()){
				case NAME:
					result = compareValues(item1.getName(), item2.getName());
					break;	
				case ADAPTER_KIND:
					result = compareValues(item1.getLocalizedAdapterKind(), item2.getLocalizedAdapterKind());
					break;	
				case RESOURCE_KIND:
					result = compareValues(item1.getLocalizedResourceKind(), item2.getLocalizedResourceKind());
					break;	
				case STATE:
					result = compareValues(item1.getState(), item2.getState());
					break;						              			
				// Fields not handled above leave result at zero, so such a criterion is skipped
				// and the next one decides.
				default:
				}
				
				if (result != 0) {
					// Only the deciding criterion's direction matters. In a descending NAME sort,
					// names that compare negative give a positive result.
					if (!sortCriteria.isAscending()) {
						result *= -1;
					}
					break;
				}
			}				
		}		
		
		return result;
	}
}
