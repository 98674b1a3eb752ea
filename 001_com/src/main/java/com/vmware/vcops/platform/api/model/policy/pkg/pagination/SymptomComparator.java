package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.List;

/**
 * Defines the ordering of the symptoms.
 */
public class SymptomComparator extends PackageComparator {

	/** Version id. */
	private static final long serialVersionUID = 1L;

	/** 
	 * Constructor.
	 * 
	 * @param criterias The order of the results.
	 */
	public SymptomComparator(List<PaginationEntryComparator.SortCriteria<PackageField>> criterias) {
		super(criterias);
	}

	/**
	 * Compares two symptoms.
	 * 
	 * @param t1 The first symptom to be compared.
	 * @param t2 The second symptom to be compared.
	 * 
	 * @return The order of the entities.
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(PackageItem t1, PackageItem t2) {
		/* Identity and null check. */
		if (t1 == t2) {
			return 0;
		} else if (t1 == null) {
			// A null item sorts before any non-null item, the same as ProblemComparator.
			return -1;
		} else if (t2 == null) {
			return 1;
		}
		
		// This stays 0 when criterias is null or when all criteria tie.
		int compareTo = 0;
		
		if (this.criterias != null) {
			// Both items must be SymptomItem instances, or ClassCastException is thrown.
			SymptomItem symptomItem1 = (SymptomItem) t1;
			SymptomItem symptomItem2 = (SymptomItem) t2;
			for (PaginationEntryComparator.SortCriteria<PackageField> sortCriteria : this.criterias) {
				PackageField sortBy = sortCriteria.getSortBy();
				// A null sortBy throws NullPointerException. Fields with no case here, such as
				// SYMPTOM_COUNT, leave the result 0 and pass to the next criterion.
				switch (sortBy) {
					case NAME:
						compareTo = compareValues(symptomItem1.getName(), symptomItem2.getName());
						break;
					case ADAPTER_KIND:
						compareTo = compareValues(symptomItem1.getLocalizedAdapterKind(),
								symptomItem2.getLocalizedAdapterKind());
						break;
					case RESOURCE_KIND:
						compareTo =  compareValues(symptomItem1.getLocalizedResourceKind(),
								symptomItem2.getLocalizedResourceKind());
						break;
					case STATE:
						compareTo = compareValues(symptomItem1.getState(), symptomItem2.getState());
						break;
					case SYMPTOM_TYPE:
						compareTo =  compareValues(symptomItem1.getConditionType(),
								symptomItem2.getConditionType());
						break;
					case CRITICALITY:
						compareTo =  compareValues(symptomItem1.getCriticality(), symptomItem2.getCriticality());
						break;
					case METRIC:
						compareTo =  compareValues(symptomItem1.getLocalizedMetricKey(),
								symptomItem2.getLocalizedMetricKey());
						break;
					case SYMPTOM_CONDITION:
						// SYMPTOM_CONDITION sorts by whether the threshold is overridden, not by
						// the condition itself.
						compareTo =  compareValues(symptomItem1.isOverrideThreshold(), symptomItem2.isOverrideThreshold());
						break;
					default:
						break;
				}
				// The first differing criterion decides the order, and a descending criterion
				// flips the sign.
				if (compareTo != 0) {
					if (!sortCriteria.isAscending()) {
						compareTo *= -1;
					}
					break;
				}
			}
		}
		return compareTo;
	}

}
