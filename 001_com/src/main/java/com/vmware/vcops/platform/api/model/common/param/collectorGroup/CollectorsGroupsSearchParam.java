/*
 * Holds the filters and sort order for a search of collector groups and supplies the comparator
 * that orders the matching groups. The sort criteria go to the PaginationParam base class.
 * getComparator reads them back through getSortCriterias and hands them to a new
 * CollectorsGroupComparator, which walks them in list order until one criterion separates two
 * groups. When none does, CollectorsGroup's own compareTo breaks the tie.
 */
package com.vmware.vcops.platform.api.model.common.param.collectorGroup;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator.SortCriteria;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.result.collectorGroup.CollectorsGroupsResult.CollectorsGroup;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class CollectorsGroupsSearchParam extends PaginationParam<CollectorsGroupsSearchParam.CollectorsGroupSortCriteria, CollectorsGroup, UUID> implements Serializable {

	private static final long serialVersionUID = -4877981831043149473L;
	
	public final Collection<String> names;
	public final Collection<UUID> uuids;
	public final Collection<Integer> collectorIds; 
	public final Collection<UUID> aiUuids;
	public final Boolean getDefault;
	public final Collection<String> collectorsNames;
	public final Collection<String> collectorsHosts;
	public final Collection<String> descriptions;
	
	public enum CollectorsGroupSortCriteria {
		UUID,
		DESCRIPTION,
		NAME,
		SIZE
	}
	
	public static class CollectorsGroupComparator extends PaginationEntryComparator<CollectorsGroupSortCriteria, CollectorsGroup, UUID> {
		
		public CollectorsGroupComparator(List<SortCriteria<CollectorsGroupSortCriteria>> criterias) {
			super(criterias);
		}
		
		@Override
		public int compare(CollectorsGroup g1, CollectorsGroup g2) {
			assert g1 != null : "First of comparable objects is null";
			assert g2 != null : "Second of comparable objects is null";
			
			// Stays 0 when criterias is null or empty, which leaves the natural ordering below to
			// decide.
			int compareTo = 0;
			if (criterias != null) {
				for (SortCriteria<CollectorsGroupSortCriteria> sortCriteria : criterias) {
					switch (sortCriteria.getSortBy()) {
						case UUID:
							compareTo = g1.uuid.compareTo(g2.uuid);
							break;
						case NAME:
							// Case is ignored, so "Alpha" and "alpha" tie here and fall through to
							// the next criterion.
							compareTo = g1.name.compareToIgnoreCase(g2.name);
							break;
						case DESCRIPTION:
							String description1 = g1.description;
							String description2 = g2.description;
							// groups without a description sort first
							if (description1 == null) {
								compareTo = description2 == null ? 0 : -1;
							} else if (description2 == null) {
								compareTo = 1;
							} else {
								compareTo = description1.compareToIgnoreCase(description2);
							}
							break;
						case SIZE: {
							// A null collector id set counts as size 0, so it ties with an empty
							// set.
							int size1 = g1.collectorIds == null ? 0 : g1.collectorIds.size();
							int size2 = g2.collectorIds == null ? 0 : g2.collectorIds.size();
							compareTo = Integer.compare(size1, size2);
						} break;
						default:
							// should never happen
							break;
					}
					// the first criterion that tells the groups apart decides the order
					if (compareTo != 0) {
						if (!sortCriteria.isAscending()) {
							compareTo *= -1;
						}
						break;
					}
				}
			}
			// Groups that tie on every criterion, or that had no criteria at all, are ordered by
			// CollectorsGroup.compareTo.
			if (compareTo == 0) {
				compareTo = g1.compareTo(g2);
			}
			return compareTo;
		}
	}

	/**
	 * Filter collections are stored as given, without copying or null checks; the sort criteria
	 * are passed to the PaginationParam constructor.
	 */
	public CollectorsGroupsSearchParam(
			Collection<UUID> uuids, 
			Collection<String> names,
			Collection<String> descriptions, 
			Collection<Integer> collectorIds, 
			Collection<String> collectorsNames,
			Collection<String> collectorsHosts, 
			Collection<UUID> aiUuids,
			List<SortCriteria<CollectorsGroupSortCriteria>> sortCriterias, 
			Boolean getDefault) {
		super(sortCriterias);
		this.uuids = uuids;
		this.names = names;
		this.descriptions = descriptions;
		this.collectorIds = collectorIds;
		this.collectorsNames = collectorsNames;
		this.collectorsHosts = collectorsHosts;
		this.aiUuids = aiUuids;
		this.getDefault = getDefault;
	}
	
	@Override
	public CollectorsGroupSortCriteria getDefaultSortByField() {
		return CollectorsGroupSortCriteria.NAME;
	}
	
	@Override
	public CollectorsGroupComparator getComparator() {
		return new CollectorsGroupComparator(getSortCriterias());
	}

}
