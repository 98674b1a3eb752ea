/*
 * Orders problem items for paged package results by walking the sort criteria in priority order,
 * comparing the field each one names, and stopping at the first one that differs. The criteria are
 * passed to the constructor and read from the inherited criterias field. ProblemSearchParam builds
 * them with the user's criteria first and the remaining name, adapter kind and resource kind
 * defaults after.
 */
package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.List;

/**
 * Defines the order of problems.
 */
public class ProblemComparator extends PackageComparator {

	/** Seriel version id. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param sortCriterias The sorting criterias.
	 */
	public ProblemComparator(List<PaginationEntryComparator.SortCriteria<PackageField>> sortCriterias) {
		super(sortCriterias);
	}

	/** 
	 * Compares two problems
	 * 
	 * @param t1 the first problem. 
	 * @param t2 the second problem.
	 * 
	 * @return the order of the two parameters by the selected criterias.
	 */
	@Override
	public int compare(PackageItem t1, PackageItem t2) {
		/* Identity and null check. */
		if (t1 == t2) {
			return 0;
		} else if (t1 == null) {
			// A null item sorts before any non-null item, so nulls come first.
			return -1;
		} else if (t2 == null) {
			return 1;
		}
		
		// Stays zero when criterias is null, when every criterion ties, or when a field has no
		// case here and hits default, so such items compare equal.
		int compareTo = 0;
		
		if (this.criterias != null) {
			// Both items must be ProblemItem instances, or the cast throws ClassCastException.
			ProblemItem probItem1 = (ProblemItem) t1;
			ProblemItem probItem2 = (ProblemItem) t2;
		
			for (PaginationEntryComparator.SortCriteria<PackageField> sortCriteria : this.criterias) {
				PackageField sortBy = sortCriteria.getSortBy();
				switch (sortBy) {
					case NAME:
						compareTo = compareValues(probItem1.getName(), probItem2.getName());
						break;
					case ADAPTER_KIND:
						compareTo = compareValues(probItem1.getLocalizedAdapterKind(),
								probItem2.getLocalizedAdapterKind());
						break;
					case RESOURCE_KIND:
						compareTo =  compareValues(probItem1.getLocalizedResourceKind(),
								probItem2.getLocalizedResourceKind());
						break;
					case STATE:
						compareTo = compareValues(probItem1.getState(), probItem2.getState());
						break;
					case SYMPTOM_COUNT:
						compareTo =  compareValues(probItem1.getSymptomCount(), probItem2.getSymptomCount());
						break;
					case CRITICALITY:
						compareTo =  compareValues(probItem1.getCriticality(), probItem2.getCriticality());
						break;
					case ALERT_AUTOMATED:
						compareTo =  compareValues(probItem1.getAutomationState(), probItem2.getAutomationState());
						break;
					case ALERT_ACTIONABLE_RECOMMENDATION_DESCRIPTION:
						compareTo =  compareValues(probItem1.getActionableRecommendationDescription(),
									probItem2.getActionableRecommendationDescription());
						break;
					default:
						break;
				}
				if (compareTo != 0) {
					if (!sortCriteria.isAscending()) {
						// For a descending criterion, a negative result becomes positive, so that
						// field's order is reversed.
						compareTo *= -1;
					}
					// Leaving the loop here means later criteria only break ties of earlier ones.
					break;
				}
			}
		}
		return compareTo;
	}

}
