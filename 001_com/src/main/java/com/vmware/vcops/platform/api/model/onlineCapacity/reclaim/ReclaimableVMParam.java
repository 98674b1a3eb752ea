/*
 * Describes one query for VMs that can be reclaimed for a given reason, scoped either by a single
 * ancestor UUID or by an explicit set of VM UUIDs. Callers build the scope in a constructor, then
 * add fields to return and sort options; every sort option also registers its field as requested,
 * so the sort key is present in each result. getComparator turns the sort options into a
 * ReclaimableVMComparator, which the result's sortAndReduce uses to order entries before
 * pagination. When no sort option was added, ordering falls back to the entries' natural order.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.reclaim;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator.SortCriteria;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants.ReclamationReason;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants.ReclamationResourceContainer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ReclaimableVMParam extends
		PaginationParam<ReclaimableVMParam.ReclaimableVMFields, ReclaimableVMInfo, UUID> {
  
	private static final long serialVersionUID = 2645193068393656528L;

  /**
   * Only used to pick the ascending flag of a sort criterion; Ascending maps to true and
   * Descending to false.
   */
  public static enum SortOrder {
		Ascending, Descending;
	}

	/**
	 * Fields a caller can request or sort by. ReclamationResourceContainer is the only one that
	 * carries a container, and it may be requested once per container.
	 */
	public static enum ReclaimableVMFields {
		ResourceUuid,
		ResourceName,
		ReclamationDuration,
		ReclaimableCost,
		
		/**
		 * Requires the {@link ReclamationResourceContainer} parameter to be specified.
		 */
		ReclamationResourceContainer;
	}
	
	/**
	 * Exactly one of ancestor and vmUuids is set by each constructor; the other stays null.
	 */
	private final UUID ancestor;
	private final Set<UUID> vmUuids;

	private final ReclamationReason reclamationReason;
	private ReclaimableEntityFilter filter;
	
	// determine what is presented in the result for reclaimable VM objects
	private Map<ReclaimableVMFields, Set<ReclamationResourceContainer>> requestedFields 
		= new HashMap<ReclaimableVMParam.ReclaimableVMFields, Set<ReclamationResourceContainer>>();
	/**
	 * Stays null until the first sort option is added; while null, getComparator returns null.
	 */
	private List<ReclaimableVMSortCriteria> sortCriterias;

	// true by default: CPU values are retrieved as number of cores
	private boolean retrieveCpuAsCores = true;
	
	private ResourceKindKey excludeRelativesForSubKind;
	
	
	/**
	 * 	CTOR accepts a scope defined by a single ancestor uuid.<br>
	 * 	<br>
	 *	Does not accept any fields in the Constructor as all of them can be retrieved using the add*** methods<br>
	 *	Required params are the UUID of the {@link ReclaimableVMParam#ancestor} and {@link ReclaimableVMParam#reclamationReason}
	 * @param ancestor
	 * @param reclamationReason
	 */
	public ReclaimableVMParam(UUID ancestor, ReclamationReason reclamationReason) {
		this.requestedFields.put(ReclaimableVMFields.ResourceUuid, null);
		this.ancestor = ancestor;
		this.vmUuids = null;
		this.reclamationReason = reclamationReason;
	}

	/**
	 * 	CTOR accepts a scope defined by a single Set<UUID> vmUuids.<br>
	 * 	<br>
	 *	Does not accept any fields in the Constructor as all of them can be retrieved using the add*** methods<br>
	 *  <br>
	 *	Required params are the Set<UUID> of VM Uuids to check, and {@link ReclaimableVMParam#reclamationReason} the reclamation reason
	 * @param vmUuids
	 * @param reclamationReason
	 */
	public ReclaimableVMParam(Set<UUID> vmUuids, ReclamationReason reclamationReason) {
		this.requestedFields.put(ReclaimableVMFields.ResourceUuid, null);
		this.ancestor = null;
		this.vmUuids = vmUuids;
		this.reclamationReason = reclamationReason;
	}
	
	public UUID getAncestor() {
		return ancestor;
	}
	
	public Set<UUID> getVmUuids() {
		return vmUuids;
	}
	
	public ReclamationReason getReclamationReason() {
		return reclamationReason;
	}
	
	public ReclaimableEntityFilter getFilter() {
		return filter;
	}

	public void setFilter(ReclaimableEntityFilter filter) {
		this.filter = filter;
	}

	public void addSortField(ReclaimableVMFields sortField, SortOrder order){
		this.addSortOption(sortField, order, null);
	}

	/**
	 * Validation runs inside addRequestedField before the criterion is appended, so a rejected
	 * option changes neither the requested fields nor the sort list. Criteria are kept in call
	 * order, and the comparator applies them in that order.
	 */
	public void addSortOption(ReclaimableVMFields sortField, SortOrder order, ReclamationResourceContainer rrc) {
		this.addRequestedField(sortField, rrc);
	    if(sortCriterias == null) {
	    	sortCriterias = new ArrayList<ReclaimableVMParam.ReclaimableVMSortCriteria>();
	    }
	    sortCriterias.add(new ReclaimableVMSortCriteria(sortField, rrc, order == SortOrder.Ascending));
	}
	
	public void addRequestedField(ReclaimableVMFields field) {
		this.addRequestedField(field, null);
	}
	
	/**
	 * The view blocks changes to the map itself, but the container sets inside it are the live
	 * sets kept by this object.
	 */
	public Map<ReclaimableVMParam.ReclaimableVMFields, Set<ReclamationResourceContainer>> getRequestedFields() {
	    return Collections.unmodifiableMap(requestedFields);
	}
	
	/**
	 * For ReclamationResourceContainer the container is added to the field's set, created on first
	 * use, so repeated calls with different containers build up. For any other field the entry is
	 * reset to null and rrc is ignored.
	 */
	public void addRequestedField(ReclaimableVMFields field, ReclamationResourceContainer rrc) {
		this.validateFiled(field, rrc);
		Set<ReclamationResourceContainer> setRrc = this.requestedFields.get(field);
		if(field == ReclaimableVMFields.ReclamationResourceContainer) {
			setRrc = this.requestedFields.get(field);
			if(setRrc == null){
				setRrc = new HashSet<ReclamationResourceContainer>();
				this.requestedFields.put(field, setRrc);
			}												
			setRrc.add(rrc);
		}
		else
			this.requestedFields.put(field, null);
	}

	/**
	 * A null field is rejected, as is ReclamationResourceContainer without a container, since the
	 * comparator would have no container to read values for.
	 */
	private void validateFiled(ReclaimableVMFields field, ReclamationResourceContainer rrc) {
		if(field == null) throw new IllegalArgumentException("ReclaimableVMFields mast be specified");
		if(field == null) throw new IllegalArgumentException("SortOrder mast be specified");
		if(field == ReclaimableVMFields.ReclamationResourceContainer && rrc == null) 
			throw new IllegalArgumentException("ReclamationResourceContainer mast be specified for ReclaimableVMFields flag");
	}
	
	public boolean isRetrieveCpuAsCores() {
		return retrieveCpuAsCores;
	}

	public void setRetrieveCpuAsCores(boolean retrieveCpuAsCores) {
		this.retrieveCpuAsCores = retrieveCpuAsCores;
	}
	
	public ResourceKindKey getExcludeRelativesForSubKind() {
		return excludeRelativesForSubKind;
	}

	public void setExcludeRelativesForSubKind(ResourceKindKey excludeRelativesForSubKind) {
		this.excludeRelativesForSubKind = excludeRelativesForSubKind;
	}
	
	@Override
	public ReclaimableVMComparator getComparator() {
		
		if(sortCriterias != null) {
			List<SortCriteria<ReclaimableVMFields>> criterias = new ArrayList<SortCriteria<ReclaimableVMFields>>(sortCriterias.size());
			
			for(ReclaimableVMSortCriteria rvmsc : sortCriterias) {
				criterias.add(rvmsc);
			}
			
			return new ReclaimableVMComparator(criterias);
		}
		
		return null;
	}
	
	@Override
	public ReclaimableVMFields getDefaultSortByField() {
		return ReclaimableVMFields.ResourceUuid;
	}
	
	/**
	 * Adds the container that ReclamationResourceContainer criteria sort by. For other fields it
	 * is null when the option was added through addSortField.
	 */
	private static class ReclaimableVMSortCriteria extends SortCriteria<ReclaimableVMFields> {
		private static final long serialVersionUID = -4757872112319370203L;
		
		public final ReclamationResourceContainer sortFieldRRCDependant;
		
		private ReclaimableVMSortCriteria(ReclaimableVMFields sortField, ReclamationResourceContainer sortFieldRRCDependant, boolean ascending) {
			super(sortField, ascending);
			this.sortFieldRRCDependant = sortFieldRRCDependant;
		}
	}
	
	static class ReclaimableVMComparator extends
			PaginationEntryComparator<ReclaimableVMFields, ReclaimableVMInfo, UUID> {
	
	    private static final long serialVersionUID = -4613407980985118333L;

	    public ReclaimableVMComparator(List<SortCriteria<ReclaimableVMFields>> sortingCriterias) {
			super(sortingCriterias);
		}

		/**
		 * Null entries sort before non-null ones. Criteria are tried in order, and the first
		 * non-zero result decides. Example: with [ReclaimableCost descending, ResourceName
		 * ascending], if comparing costs yields a positive number it is negated, so the costlier
		 * VM comes first and names are never compared. Ties on every criterion fall back to the
		 * entries' own compareTo.
		 */
		@Override
		public int compare(ReclaimableVMInfo o1, ReclaimableVMInfo o2) {
	
			if (o1 == o2) {
				return 0;
			}
	
			if (o1 == null) {
				return -1;
			}
	
			if (o2 == null) {
				return 1;
			}
	
			int compareTo = 0;
	
			if (criterias != null) {
	            
				for (SortCriteria<ReclaimableVMFields> sc : criterias) {
					
					// The cast holds because getComparator fills the list only from
					// ReclaimableVMSortCriteria.
					ReclaimableVMSortCriteria criteria = (ReclaimableVMSortCriteria)sc;
					
					switch (criteria.getSortBy()) {
	
					case ResourceUuid:
						compareTo = compareValues(o1.getKey(), o2.getKey());
						break;
					case ResourceName:
						compareTo = compareValues(o1.getName(), o2.getName());
						break;
					case ReclaimableCost:
						compareTo = compareValues(o1.getReclaimableCost(), o2.getReclaimableCost());
						break;
					case ReclamationResourceContainer:
						compareTo = compareValues(o1.getValue(criteria.sortFieldRRCDependant), o2.getValue(criteria.sortFieldRRCDependant));
						break;
					case ReclamationDuration:
						compareTo = compareValues(o1.getDuration(), o2.getDuration());
						break;
					// An unhandled field leaves compareTo at 0, because the loop exits as soon as
					// it becomes non-zero, so such a field counts as a tie.
					default:
						break;
					}
	
					if (compareTo != 0) {
	                    if (!criteria.isAscending()) {
	                        compareTo = -compareTo;
	                    }
					      break;
					}
				}
			}
			if(compareTo == 0) {
				compareTo = o1.compareTo(o2);
			}
		    return compareTo;
		}
	}
}
