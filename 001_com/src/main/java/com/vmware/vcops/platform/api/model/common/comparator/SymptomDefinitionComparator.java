/*
 * Orders symptom definitions by a list of sort criteria, trying them in turn until one tells the
 * two apart. Each criterion names a field, and compare() matches that name against a fixed set of
 * fields. It reads the value from the definition itself, from its first symptom state or from that
 * state's condition. For the modifier field it turns the modifier id into a UUID and hands it to a
 * UserNameComparator. The static compareValues overloads compare with nulls first, strings without
 * regard to case, and the deciding criterion's direction is applied last.
 */
package com.vmware.vcops.platform.api.model.common.comparator;

import com.vmware.vcops.platform.api.model.alarm.query.SortCriteria;
import com.vmware.vcops.platform.api.model.symptomdefinition.Condition;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants;
import com.vmware.vcops.platform.api.model.symptomdefinition.FaultCondition;
import com.vmware.vcops.platform.api.model.symptomdefinition.MessageEventCondition;
import com.vmware.vcops.platform.api.model.symptomdefinition.SymptomDefField;
import com.vmware.vcops.platform.api.model.symptomdefinition.SymptomDefinition;
import com.vmware.vcops.platform.api.model.symptomdefinition.SymptomState;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Symptom Definition Comparator based on comparator sort parameters set. This
 * class can be used in POJOs of SymptomDefinition objects.
 *
 */
public class SymptomDefinitionComparator implements
		Comparator<SymptomDefinition> {

	/**
	 * Kept as the reference passed in; if null, compare() returns 0 for any two distinct non-null
	 * definitions.
	 */
	private final List<SortCriteria<SymptomDefField<?>>> sortCriteriaList;

	/**
	 * Stays null until the setter is called; only the modifiedByUuid branch uses it.
	 */
	private UserNameComparator userNameComparator;

	/**
	 * Constructor
	 *
	 * @param sortCriteriaList
	 *            List with sorting criteria
	 */
	public SymptomDefinitionComparator(
			List<SortCriteria<SymptomDefField<?>>> sortCriteriaList) {
		this.sortCriteriaList = sortCriteriaList;
	}

	/**
	 * Sets UserNameComparator. Needs be done before sorting by modifier.
	 *
	 * @param userNameComparator
	 *            UserNameComparator.
	 */
	public void setUserNameComparator(UserNameComparator userNameComparator) {
		this.userNameComparator = userNameComparator;
	}

	/**
	 * Returns null for a null id, which UserNameComparator maps to a default name; a string that
	 * is not in UUID form makes UUID.fromString throw IllegalArgumentException.
	 */
	private UUID getUUID(String uuidStr) {
		if (uuidStr == null) {
			return null;
		} else {
			return UUID.fromString(uuidStr);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	@SuppressWarnings("deprecation")
	public int compare(SymptomDefinition symDef1, SymptomDefinition symDef2) {
		// It is also necessary to check null params before accessing them like
		// criteria or symptom definitions

		// identical?
		if (symDef1 == symDef2) {
			return 0;
		}

		// A null definition sorts before any non-null one, and this check runs before the
		// criteria, so descending order does not flip it.
		if (symDef1 == null) {
			return -1;
		} else if (symDef2 == null) {
			return 1;
		}

		int compareTo = 0;

		// The criteria are tie-breakers in list order: each one runs only while every earlier
		// criterion gave 0.
		if (sortCriteriaList != null) {
			SortCriteria<SymptomDefField<?>> criteria = null;
			for (Iterator<SortCriteria<SymptomDefField<?>>> iterator = sortCriteriaList
					.iterator(); iterator.hasNext();) {
				// Reset for each criterion so that a field name matching no branch yields 0 and
				// passes to the next criterion.
				compareTo = 0;

				criteria = iterator.next();
				SymptomDefField<?> sortBy = criteria.getSortBy();
				// Starting from the empty string, not null, keeps the equals calls below from
				// being made on a null receiver.
				String fieldName = "";
				if (sortBy != null) {
					fieldName = sortBy.getFieldName();
				}

				if (fieldName.equals(SymptomDefField.name.getFieldName())) {
					compareTo = compareValues(symDef1.getName(),
							symDef2.getName());

				} else if (fieldName
						.equals(SymptomDefField.resourceKind.getFieldName())) {
					compareTo = compareValues(symDef1.getResourceKind(),
							symDef2.getResourceKind());

				} else if (fieldName
						.equals(SymptomDefField.resourceKindName.getFieldName())) {
					compareTo = compareValues(symDef1.getResourceKindName(),
							symDef2.getResourceKindName());

				} else if (fieldName
						.equals(SymptomDefField.adapterKind.getFieldName())) {
					compareTo = compareValues(symDef1.getAdapterKind(),
							symDef2.getAdapterKind());

				} else if (fieldName
						.equals(SymptomDefField.adapterKindName.getFieldName())) {
					compareTo = compareValues(symDef1.getAdapterKindName(),
							symDef2.getAdapterKindName());

				} else if (fieldName
						.equals(SymptomDefField.adapterSource.getFieldName())) {
					compareTo = compareValues(symDef1.getAdapterSource(),
							symDef2.getAdapterSource());
				} else if (fieldName
						.equals(SymptomDefField.adapterOrSolutionSourceName
								.getFieldName())) {
					// Uses the adapter source name when present, otherwise the solution source
					// name, otherwise null, so definitions from either kind of source sort
					// together under one key.
					String symDef1AdapterOrSolutionSourceName = symDef1
							.getAdapterSourceName() != null ? symDef1
							.getAdapterSourceName() : (symDef1
							.getSolutionSourceName() != null ? symDef1
							.getSolutionSourceName() : null);
					String symDef2AdapterOrSolutionSourceName = symDef2
							.getAdapterSourceName() != null ? symDef2
							.getAdapterSourceName() : (symDef2
							.getSolutionSourceName() != null ? symDef2
							.getSolutionSourceName() : null);
					compareTo = compareValues(symDef1AdapterOrSolutionSourceName, symDef2AdapterOrSolutionSourceName);
				} else if (fieldName
						.equals(SymptomDefField.eventTypeSubtype.getFieldName())) {
					SymptomState ss1 = null;
					SymptomState ss2 = null;

					// The loop body breaks at once, so ss1 becomes the first state the iterator
					// yields, or stays null when there are no states.
					for (Iterator<SymptomState> iterator1 = symDef1.getSymptomStates()
							.iterator(); iterator1.hasNext();) {
						ss1 = iterator1.next();
						break;
					}
					for (Iterator<SymptomState> iterator2 = symDef2.getSymptomStates()
							.iterator(); iterator2.hasNext();) {
						ss2 = iterator2.next();
						break;
					}

					// A missing state sorts first; the result then passes through later criteria
					// and the descending flip like any other.
					if (ss1 == ss2) {
						compareTo = 0; // i.e. two nulls
					} else if (ss1 == null) {
						compareTo = -1;
					} else if (ss2 == null) {
						compareTo = 1;
					} else {
						// Both conditions are cast to MessageEventCondition, so this field is only
						// meant for definitions whose first state holds a message event condition.
						compareTo = compareValues(((MessageEventCondition) ss1
								.getCondition()).getLocalizedEventTypeSubType(),
								((MessageEventCondition) ss2.getCondition())
								.getLocalizedEventTypeSubType());
					}
				} else if (fieldName.equals(SymptomDefField.
						adapterSourceName
						.getFieldName())) {
					compareTo = compareValues(symDef1.getAdapterSourceName(),
							symDef2.getAdapterSourceName());
				} else if (fieldName.equals(SymptomDefField.
						solutionSourceName
						.getFieldName())) {
					compareTo = compareValues(symDef1.getSolutionSourceName(),
							symDef2.getSolutionSourceName());
				} else if (fieldName
						.equals(SymptomDefField.modifiedByUuid.getFieldName())) {
					// The UUIDs are compared by the user names the UserNameComparator maps them
					// to, not by their bit values.
					compareTo = userNameComparator.compare(getUUID(symDef1
							.getModifiedByUuid()), getUUID(symDef2
							.getModifiedByUuid()));

				} else if (fieldName
						.equals(SymptomDefField.lastModificationTime
								.getFieldName())) {
					compareTo = compareValues(symDef1
							.getLastModificationTimeUtc(), symDef2
							.getLastModificationTimeUtc());

				} else if (fieldName.equals(SymptomDefField.criticality
						.getFieldName())) {
					SymptomState ss1 = null;
					SymptomState ss2 = null;

					for (Iterator<SymptomState> iterator1 = symDef1.getSymptomStates()
							.iterator(); iterator1.hasNext();) {
						ss1 = iterator1.next();
						break;
					}
					for (Iterator<SymptomState> iterator2 = symDef2.getSymptomStates()
							.iterator(); iterator2.hasNext();) {
						ss2 = iterator2.next();
						break;
					}

					if (ss1 == ss2) {
						compareTo = 0; // i.e. two nulls
					} else if (ss1 == null) {
						compareTo = -1;
					} else if (ss2 == null) {
						compareTo = 1;
					} else {
						// Compares the severity levels of the first states with the generic
						// null-safe overload.
						compareTo = compareValues(ss1.getSeverity().getLevel(),
								ss2.getSeverity().getLevel());
					}
				} else if (fieldName.equals(SymptomDefField.key.getFieldName())) {
					SymptomState ss1 = null;
					SymptomState ss2 = null;

					for (Iterator<SymptomState> iterator1 = symDef1.getSymptomStates()
							.iterator(); iterator1.hasNext();) {
						ss1 = iterator1.next();
						break;
					}
					for (Iterator<SymptomState> iterator2 = symDef2.getSymptomStates()
							.iterator(); iterator2.hasNext();) {
						ss2 = iterator2.next();
						break;
					}

					if (ss1 == ss2) {
						compareTo = 0; // i.e. two nulls
					} else if (ss1 == null) {
						compareTo = -1;
					} else if (ss2 == null) {
						compareTo = 1;
					} else {
						// A missing condition key becomes null, and compareValues places it before
						// any key; the keys are compared as strings, ignoring case.
						String key1 = ss1.getCondition().getKey() != null ? ss1
								.getCondition().getKey().toString() : null;
						String key2 = ss2.getCondition().getKey() != null ? ss2
								.getCondition().getKey().toString() : null;

						compareTo = compareValues(key1, key2);
					}

				} else if (fieldName
						.equals(SymptomDefField.keyName.getFieldName())) {
					SymptomState ss1 = null;
					SymptomState ss2 = null;

					for (Iterator<SymptomState> iterator1 = symDef1
							.getSymptomStates().iterator(); iterator1
							.hasNext();) {
						ss1 = iterator1.next();
						break;
					}
					for (Iterator<SymptomState> iterator2 = symDef2
							.getSymptomStates().iterator(); iterator2
							.hasNext();) {
						ss2 = iterator2.next();
						break;
					}

					if (ss1 == ss2) {
						compareTo = 0; // i.e. two nulls
					} else if (ss1 == null) {
						compareTo = -1;
					} else if (ss2 == null) {
						compareTo = 1;
					} else {
						// Same as the key branch, but uses the localized metric key of each
						// first-state condition.
						String key1 = ss1.getCondition().getLocalizedMetricKey() != null ? ss1
								.getCondition().getLocalizedMetricKey().toString()
								: null;
						String key2 = ss2.getCondition().getLocalizedMetricKey() != null ? ss2
								.getCondition().getLocalizedMetricKey().toString()
								: null;

						compareTo = compareValues(key1, key2);
					}
				} else if (fieldName.equals(SymptomDefField.eventMessage
						.getFieldName())) {
					// Reads the first state with no empty check, so both definitions need at least
					// one symptom state when this criterion is used.
					Condition cond1 = symDef1.getSymptomStates().iterator()
							.next().getCondition();
					Condition cond2 = symDef2.getSymptomStates().iterator()
							.next().getCondition();
					// Only compares when both conditions are message events; any other mix leaves
					// compareTo at 0, and the next criterion decides.
					if (cond1.getType() == cond2.getType()
							&& cond1.getType() == Constants.ConditionTypeEnum.CONDITION_MSG_EVENT) {
						compareTo = compareValues(((MessageEventCondition) cond1)
								.getEventMsg(), ((MessageEventCondition) cond2)
								.getEventMsg());
					}
				} else if (fieldName.equals(SymptomDefField.faultName
						.getFieldName())) {
					Condition cond1 = symDef1.getSymptomStates().iterator()
							.next().getCondition();
					Condition cond2 = symDef2.getSymptomStates().iterator()
							.next().getCondition();
					// Only two fault conditions are compared by fault name; otherwise the result
					// stays 0.
					if (cond1.getType() == cond2.getType()
							&& cond1.getType() == Constants.ConditionTypeEnum.CONDITION_FAULT) {
						compareTo = compareValues(((FaultCondition) cond1)
								.getFaultName(), ((FaultCondition) cond2)
								.getFaultName());
					}
				}
				// The first criterion that tells the two apart decides the order, and the loop
				// ends.
				if (compareTo != 0) {
					break; // a result was found, thus break
				}
			}

			// After the loop, criteria is the criterion that decided, or the last one if all gave
			// 0, so its direction alone is applied. Example: with [name ascending,
			// lastModificationTime descending], equal names and an earlier time on symDef1 give
			// -1, which is flipped to 1, so the newer definition comes first.
			if (criteria != null && !criteria.isAscending()) {
				compareTo = compareTo * -1;
			}
		}

		return compareTo;
	}

	/**
	 * Returns the same list reference held by this comparator, not a copy.
	 */
	public List<SortCriteria<SymptomDefField<?>>> getSortCriteriaList() {
		return sortCriteriaList;
	}

	/**
	 * Compares two values, handles nulls.
	 *
	 * @param aValue
	 * @param bValue
	 * @return compare result
	 */
	public static <T extends java.lang.Comparable<T>> int compareValues(T aValue, T bValue) {
		// The -1 default covers a null aValue against a non-null bValue, so null sorts first:
		// (null, x) gives -1, (x, null) gives 1 and (null, null) gives 0.
		int compareTo = -1;
		if (aValue == bValue) {
			compareTo = 0;
		} else if (aValue != null) {
			if (bValue != null) {
				compareTo = aValue.compareTo(bValue);
			} else {
				compareTo = 1;
			}
		}
		return compareTo;
	}

	/**
	 * Helper method to compare Strings ignoring case, handles nulls.
	 *
	 * @param value1 String1 value compare
	 * @param value2 String2 value to compare
	 * @return compare result
	 */
	public static int compareValues(String value1, String value2) {
		// Java picks this overload over the generic one whenever both arguments are typed as
		// String, so names and keys compare without regard to case; for example "abc" against
		// "ABD" is negative, and null again sorts first.
		int compareTo = -1;
		if (value1 == value2) {
			compareTo = 0;
		} else if (value1 != null) {
			if (value2 != null) {
				compareTo = value1.compareToIgnoreCase(value2);
			} else {
				compareTo = 1;
			}
		}
		return compareTo;
	}
}
