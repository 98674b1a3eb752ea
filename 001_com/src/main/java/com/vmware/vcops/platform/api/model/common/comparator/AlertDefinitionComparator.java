/*
 * Orders alert definitions by a list of sort criteria, matched by field name rather than by enum
 * identity. Each criterion in turn compares one property of the two definitions: the first nonzero
 * result wins and is negated for a descending criterion, while zero passes to the next. Strings
 * compare ignoring case and nulls sort first through the class's own compareValues overloads.
 * Sorting by who modified a definition is handed to a separately supplied user name comparator.
 */
package com.vmware.vcops.platform.api.model.common.comparator;

import com.vmware.vcops.platform.api.model.alarm.query.SortCriteria;
import com.vmware.vcops.platform.api.model.alertdefinition.dataobject.AlertDefField;
import com.vmware.vcops.platform.api.model.alertdefinition.dataobject.AlertDefinition;
import com.vmware.vcops.platform.api.model.alertdefinition.dataobject.AlertState;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class AlertDefinitionComparator implements Comparator<AlertDefinition> {

	private final List<SortCriteria<AlertDefField<?>>> sortCriteriaList;
	/**
	 * Left null by the constructor, so setUserNameComparator must be called before any sort on the
	 * modifiedByUuid field, or compare throws NullPointerException.
	 */
	private UserNameComparator userNameComparator;

	public AlertDefinitionComparator(List<SortCriteria<AlertDefField<?>>> sortCriteriaList) {
		super();
		this.sortCriteriaList = sortCriteriaList;
	}

	public void setUserNameComparator(UserNameComparator userNameComparator) {
		this.userNameComparator = userNameComparator;
	}

	/**
	 * A null string gives a null UUID for the user name comparator; a string not in UUID form
	 * makes UUID.fromString throw IllegalArgumentException.
	 */
	private UUID getUUID(final String uuidStr){
		if(uuidStr == null){
			return null;
		}
		return UUID.fromString(uuidStr);
	}

	@Override
	public int compare(AlertDefinition alertDef1, AlertDefinition alertDef2) {
		if (alertDef1 == alertDef2)
			return 0;
		if (alertDef1 == null)
			return -1;
		if (alertDef2 == null)
			return 1;

		int compareTo = 0;
		if (sortCriteriaList != null) {
			for (SortCriteria<AlertDefField<?>>sortCriteria: sortCriteriaList) {
				AlertDefField<?> sortBy = sortCriteria.getSortBy();
				// Defaulting to an empty string keeps the equals calls below from throwing when a
				// criterion has no sortBy.
				String sortByField = "";
				if(sortBy  != null){
					sortByField = sortBy.getFieldName() ;
				}
				// The first matching field name wins; a name matching no branch leaves compareTo
				// at 0, so the next criterion decides. The modification time is boxed to Long so
				// the generic overload compares it numerically.
				if(sortByField.equals(AlertDefField.name.getFieldName()))
					compareTo = compareValues(alertDef1.getName(), alertDef2.getName());
				else if(sortByField.equals(AlertDefField.resourceKind.getFieldName()))
					compareTo = compareValues(alertDef1.getResourceKind(), alertDef2.getResourceKind());
				else if(sortByField.equals(AlertDefField.resourceKindName.getFieldName()))
					compareTo = compareValues(alertDef1.getResourceKindName(), alertDef2.getResourceKindName());
				else if(sortByField.equals(AlertDefField.description.getFieldName()))
					compareTo = compareValues(alertDef1.getDescription(), alertDef2.getDescription());
				else if(sortByField.equals(AlertDefField.alert_type.getFieldName()))
					compareTo = compareValues(alertDef1.getAlertTypeName(), alertDef2.getAlertTypeName());
				else if(sortByField.equals(AlertDefField.alert_subType.getFieldName()))
					compareTo = compareValues(alertDef1.getAlertSubTypeName(), alertDef2.getAlertSubTypeName());
				else if(sortByField.equals(AlertDefField.adapterSource.getFieldName()))
					compareTo = compareValues(alertDef1.getAdapterSource(), alertDef2.getAdapterSource());
				else if(sortByField.equals(AlertDefField.adapterSourceName.getFieldName()))
					compareTo = compareValues(alertDef1.getAdapterSourceName(), alertDef2.getAdapterSourceName());
				else if(sortByField.equals(AlertDefField.solutionSourceName.getFieldName()))
					compareTo = compareValues(alertDef1.getSolutionSourceName(), alertDef2.getSolutionSourceName());
				else if(sortByField.equals(AlertDefField.adapterOrSolutionSourceName.getFieldName())) {
					// Prefers the adapter source name and falls back to the solution source name,
					// or null when both are missing. For example, adapter name "beta" against a
					// definition with only solution name "Alpha" compares "beta" with "Alpha"
					// ignoring case, which is positive, so the second definition sorts first.
					String  alertDef1AdapterOrSolutionSourceName = alertDef1.getAdapterSourceName() != null ? alertDef1.getAdapterSourceName() :  (alertDef1.getSolutionSourceName() != null ? alertDef1.getSolutionSourceName() : null);
					String  alertDef2AdapterOrSolutionSourceName = alertDef2.getAdapterSourceName() != null ? alertDef2.getAdapterSourceName() : (alertDef2.getSolutionSourceName() != null ? alertDef2.getSolutionSourceName() : null);
					compareTo = compareValues(alertDef1AdapterOrSolutionSourceName, alertDef2AdapterOrSolutionSourceName);
				}
				else if(sortByField.equals(AlertDefField.adapterKind.getFieldName()))
					compareTo = compareValues(alertDef1.getAdapterKind(), alertDef2.getAdapterKind());
				else if(sortByField.equals(AlertDefField.adapterKindName.getFieldName()))
					compareTo = compareValues(alertDef1.getAdapterKindName(), alertDef2.getAdapterKindName());
				else if(sortByField.equals(AlertDefField.modifiedByUuid.getFieldName()))
					compareTo = userNameComparator.compare(getUUID(alertDef1.getModifiedByUuid()), getUUID(alertDef2.getModifiedByUuid()));
				else if(sortByField.equals(AlertDefField.lastModificationTime.getFieldName()))
					compareTo = compareValues(Long.valueOf(alertDef1.getLastModificationTimeUtc()), Long.valueOf(alertDef2.getLastModificationTimeUtc()));
				else if(sortByField.equals(AlertDefField.criticality.getFieldName())){
					// Only the first state that the alert-state collection's iterator yields is
					// used, because the loop breaks after one element, so criticality depends on
					// that collection's order.
					AlertState as1 = null;
					AlertState as2 = null;
					for(Iterator<AlertState> iterator = alertDef1.getAlertStates().iterator(); iterator.hasNext();){
						AlertState as = iterator.next();
						as1 = as;
						break;
					}
					for(Iterator<AlertState> iterator = alertDef2.getAlertStates().iterator(); iterator.hasNext();){
						AlertState as = iterator.next();
						as2 = as;
						break;
					}
					// The result goes through the ascending flag and later criteria like any other
					// field. A definition with no alert states sorts before one that has any.
					if (as1 == as2)
						compareTo = 0;
					else if (as1 == null)
						compareTo = -1;
					else if (as2 == null)
						compareTo = 1;
					// When both definitions have a state, severity level decides, boxed to Integer
					// for the generic overload; this assignment replaces whatever the checks above
					// set.
					if (as1 != null && as2 != null)
						compareTo = compareValues(Integer.valueOf(as1.getSeverity().getLevel()), Integer.valueOf(as2.getSeverity().getLevel()));
				}
				else if(sortByField.equals(AlertDefField.impact.getFieldName())){
					// Impact sorting repeats the criticality logic, but compares the first state's
					// impact key instead of its severity level.
					AlertState as1 = null;
					AlertState as2 = null;
					for(Iterator<AlertState> iterator = alertDef1.getAlertStates().iterator(); iterator.hasNext();){
						AlertState as = iterator.next();
						as1 = as;
						break;
					}
					for(Iterator<AlertState> iterator = alertDef2.getAlertStates().iterator(); iterator.hasNext();){
						AlertState as = iterator.next();
						as2 = as;
						break;
					}
					if (as1 == as2)
						compareTo = 0;
					else if (as1 == null)
						compareTo = -1;
					else if (as2 == null)
						compareTo = 1;
					if (as1 != null && as2 != null)
						compareTo = compareValues(as1.getImpact().getKey(), as2.getImpact().getKey());
				}

				// The sign is flipped here, after the null ordering, so a descending criterion
				// moves a definition with no states or a null value to the end.
				if (compareTo != 0) {
					if (!sortCriteria.isAscending())
						compareTo *= -1;
					break;
				}
			}
		}

		return compareTo;
	}

	/**
	 * Returns the list given to the constructor itself, so changes to it alter later comparisons.
	 */
	public List<SortCriteria<AlertDefField<?>>> getSortCriteriaList() {
		return sortCriteriaList;
	}

	/**
	 * Nulls sort before any value, and the same reference or two nulls give 0; otherwise the
	 * type's natural order applies. The initial -1 is always replaced.
	 */
	static public <T extends Comparable<T>> int compareValues(T t1, T t2) {
		int compareTo = -1;
		if (t1 == t2)
			compareTo = 0;
		else if (t1 == null)
			compareTo = -1;
		else if (t2 == null)
			compareTo = 1;
		else
			compareTo = t1.compareTo(t2);
		return compareTo;
	}

	/**
	 * Chosen over the generic overload for String arguments, so "Abc" and "abc" compare equal and
	 * leave the decision to the next criterion.
	 */
	static public int compareValues(String str1, String str2) {
		int compareTo = -1;
		if (str1 == str2)
			compareTo = 0;
		else if (str1 == null)
			compareTo = -1;
		else if (str2 == null)
			compareTo = 1;
		else
			compareTo = str1.compareToIgnoreCase(str2);
		return compareTo;
	}
}
