/*
 * Groups per-group update requests into one serializable value. Each inner request names a
 * collector group by UUID and may rename it, change its description, and add or remove collector
 * ids. Its constructor rejects any id found in both the add and remove lists. Equality, hashing
 * and ordering of inner requests use only the group UUID, so a Set keeps at most one update per
 * group.
 */
package com.vmware.vcops.platform.api.model.common.param.collectorGroup;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class UpdateCollectorsGroupsParam implements Serializable {

	private static final long serialVersionUID = 8111410392903438936L;
	
	public static class UpdateCollectorsGroupParam implements Comparable<UpdateCollectorsGroupParam>, Serializable {

		private static final long serialVersionUID = -8513767224018052807L;
		
		public final UUID groupUuid;
		public final String name;
		public final String description;
		public final Collection<Integer> addCollectorsIds;
		public final Collection<Integer> removeCollectorsIds;
		
		public UpdateCollectorsGroupParam(UUID groupUuid, String name, String description, Collection<Integer> addCollectorsIds, Collection<Integer> removeCollectorsIds) {
			if (groupUuid == null) {
				throw new IllegalArgumentException("Collector group UUID cannot be null");
			}
			this.groupUuid = groupUuid;
			this.name = name;
			this.addCollectorsIds = addCollectorsIds;
			this.removeCollectorsIds = removeCollectorsIds;
			// Runs only after both id collections are assigned, because the check reads the
			// fields.
			this.validateCollectorsIds();
			this.description = description;
		}
		
		private void validateCollectorsIds() {
			// If either list is null or empty there can be no overlap, so the check is skipped.
			if (addCollectorsIds == null || addCollectorsIds.isEmpty() || removeCollectorsIds == null || removeCollectorsIds.isEmpty()) {
				return;
			}
			// Copies the add list into a HashSet and keeps only the ids that are also in the
			// remove list. Example: add [1, 2, 3] and remove [3, 4] leave [3], and the constructor
			// throws naming [3].
			Collection<Integer> collectorsIds = new HashSet<Integer>(addCollectorsIds);
			collectorsIds.retainAll(removeCollectorsIds);
			if (!collectorsIds.isEmpty()) {
				throw new IllegalArgumentException("Collectors ids: " + collectorsIds.toString() + " passed both to remove and add");
			}
		}
		
		@Override 
		public boolean equals(Object obj) {
			if (!(obj instanceof UpdateCollectorsGroupParam)) {
				return false;
			}
			UpdateCollectorsGroupParam other = (UpdateCollectorsGroupParam) obj;
			// Two updates for the same group are equal whatever their names or id lists, which
			// matches hashCode below.
			return this.groupUuid.equals(other.groupUuid);
		}

		@Override
		public int compareTo(UpdateCollectorsGroupParam other) {
			// A null argument sorts after this one rather than throwing.
			if (other == null) {
				return -1;
			} 
			if (this == other) {
				return 0;
			}
			return this.groupUuid.compareTo(other.groupUuid);
		}
		
		@Override 
		public int hashCode() {
			return this.groupUuid.hashCode();
		}
	}
	
	public final Set<UpdateCollectorsGroupParam> updateParams;
	
	/**
	 * Rejects a null or empty set; the set is stored as given.
	 */
	public UpdateCollectorsGroupsParam(Set<UpdateCollectorsGroupParam> updateParams) {
		if (updateParams  == null || updateParams.isEmpty()) {
			throw new IllegalArgumentException("updateParams cannot be null or empty");
		}
		this.updateParams = updateParams;
	}
	
}
