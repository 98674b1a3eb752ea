/*
 * Pagination settings for listing the child UUIDs under one parent resource, where the only
 * sortable field is the child UUID. The search object builds a comparator from its sort criteria.
 * That comparator walks the criteria in order and compares child keys for the relationship field.
 * It flips the sign for a descending criterion and falls back to the entries' natural order when
 * every criterion ties.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.common.LDUID;

import java.util.List;
import java.util.UUID;

/**
 * Represents search parameters which can be applied to resource relationship hierarchy UUID retrieval
 *   
 * Sorting is performed by child UUID
 *
 */
public class RelationshipSearchParam extends PaginationParam<RelationshipSearchParam.ResourceRelationshipField, RelationshipSearchParam.RelationshipChild, UUID> {
	private static final long serialVersionUID = 7213667812414026880L;
	
	/**
	 * UUID of parent resource, for which relationships are retrieved
	 */
	public final UUID parentUuid;
	
	public RelationshipSearchParam(UUID parentUuid) {
		if (parentUuid == null) {
			throw new IllegalArgumentException("parent UUID is null");
		}
		this.parentUuid = parentUuid;
	}
	
	@Override
    public ResourceRelationshipField getDefaultSortByField() {
        return ResourceRelationshipField.RELATIONSHIP_CHILD;
    }
	
	public static enum ResourceRelationshipField {
		RELATIONSHIP_CHILD;
	}
	
	@Override
	public PaginationEntryComparator<ResourceRelationshipField, RelationshipChild, UUID> getComparator() {
		// A new comparator is built on each call from whatever criteria are set at that moment.
		return new RelationshipComparator(getSortCriterias());
	}
	
	public static class RelationshipChild extends PaginationEntry<RelationshipChild, UUID> {
		private static final long serialVersionUID = 2398651869692401668L;
		
		public RelationshipChild(LDUID lduId, UUID key) {
			super(lduId, key);
		}

        @Override
        public boolean isPartial() {
            return false;
        }

        @Override
        public boolean isPartialVersionOf(PaginationEntry<RelationshipChild, UUID> anotherInstance) {
            return false;
        }
		
        @Override
		public int compareTo(RelationshipChild other) {
			// A non-null entry sorts after null; otherwise the keys decide, through the
			// comparator's static helper.
			if (this == other) {
				return 0;
			}
			
			if (other == null) {
				return 1;
			}
			
			return RelationshipComparator.compareValues(this.key, other.key);
		}
	}
	
	/**
	 * Provides sort by field comparison for child UUIDs
	 *
	 */
	public static class RelationshipComparator extends PaginationEntryComparator<ResourceRelationshipField, RelationshipChild, UUID> {
		private static final long serialVersionUID = 1407472846198237939L;

		public RelationshipComparator(List<SortCriteria<ResourceRelationshipField>> sortingCriterias) {
			super(sortingCriterias);
		}

		@Override
		public int compare(RelationshipChild rc1, RelationshipChild rc2) {
			// Nulls sort first: the same instance or two nulls compare equal, and a null first
			// argument is less than the second.
			if (rc1 == rc2) {
				return 0;
			}
			
			if (rc1 == null) {
				return -1;
			}
			
			if (rc2 == null) {
				return 1;
			}
			
			assert(rc1 != null);
			assert(rc2 != null);
			
			int compareTo = 0;
			
			// With null or empty criteria the loop is skipped and the fallback below decides.
			if (criterias != null) {
				for (SortCriteria<ResourceRelationshipField> criteria : this.criterias) {
					switch (criteria.getSortBy()) {
						case RELATIONSHIP_CHILD:
							compareTo = compareValues(rc1.key, rc2.key);
							break;
					}
					
					// The first criterion that separates the entries wins; for a descending
					// criterion, a result of -1 becomes 1.
					if (compareTo != 0) {
						if (!criteria.isAscending()) {
							compareTo *= -1;
						}
						break;
					}
				}
			}
			
			// Falls back to the entry's natural order, which compares the same keys with no regard
			// to the sort direction.
			if (compareTo == 0) {
				compareTo = rc1.compareTo(rc2);
			}
			
			return compareTo;
		}
	}

}
