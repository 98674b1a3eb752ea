/*
 * Describes a paged query for per-VM rightsizing data, scoped either by an ancestor resource or by
 * an explicit set of VM UUIDs, together with a rightsizing reason. Callers register the fields
 * they want and the sort options, and each sort option also registers its field as requested. The
 * sort options collect in call order, and getComparator turns them into a comparator: the first
 * criterion that differs decides the order, and RightsizingVMInfo's own ordering breaks ties.
 * RightsizingVMFilter holds the name, duration and excluded-VM selections that travel with the
 * query.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class RightsizingVMParam extends PaginationParam<RightsizingVMParam.RightsizingVMFields, RightsizingVMInfo, UUID> {

	private static final long serialVersionUID = 2645193068393656528L;
	
	public enum RightsizingVMFields {
		ResourceUuid, 
		ResourceName, 
		RightsizingDuration, 
		RightsizingResourceContainer
	}
	
	public enum SortOrder { Ascending, Descending }
	
	private final UUID ancestor;
	private final Set<UUID> vmUuids;
	private final RightsizingConstants.RightsizingReason RightsizingReason;
	/**
	 * Presence of a key means the field is requested. The value stays null for every field except
	 * RightsizingResourceContainer, where it is the set of containers asked for.
	 */
	private Map<RightsizingVMFields, Set<RightsizingConstants.RightsizingResourceContainer>> requestedFields = new HashMap<RightsizingVMFields, Set<RightsizingConstants.RightsizingResourceContainer>>(); 
	private RightsizingVMFilter filter;
	/**
	 * Stays null until the first sort option is added, and while it is null getComparator returns
	 * null.
	 */
	private List<RightsizingVMSortCriteria> sortCriterias;
	private boolean retrieveCpuAsCores = true;
	private ResourceKindKey excludeRelativesForSubKind;
	
	/**
	 * Ancestor-scoped form: vmUuids is left null, so each constructor sets exactly one of ancestor
	 * and vmUuids; neither argument is checked for null.
	 */
	public RightsizingVMParam(UUID ancestor, RightsizingConstants.RightsizingReason RightsizingReason)
	{
		// ResourceUuid is requested from construction, which matches getDefaultSortByField.
		requestedFields.put(RightsizingVMFields.ResourceUuid, null);
		this.ancestor = ancestor;
		this.vmUuids= null;
		this.RightsizingReason = RightsizingReason;
	}
	
	public RightsizingVMParam(Set<UUID> vmUuids, RightsizingConstants.RightsizingReason RightsizingReason)
	{
		requestedFields.put(RightsizingVMFields.ResourceUuid, null);
		this.ancestor = null;
		this.vmUuids = vmUuids;
		this.RightsizingReason = RightsizingReason;
	}

	
	public UUID getAncestor()
	{
	 return this.ancestor;
	}
	
	public Set<UUID> getVmUuids()
	{
		return this.vmUuids;
	}
	
	public RightsizingConstants.RightsizingReason getRightsizingReason()
	{
	return this.RightsizingReason;
	}
	
	public RightsizingVMFilter getFilter() {
		return filter;
	}

	public void setFilter(RightsizingVMFilter filter) {
		this.filter = filter;
	}

	/**
	 * Passes a null container, so calling this with RightsizingResourceContainer throws
	 * IllegalArgumentException from validateFiled; use addSortOption for that field.
	 */
	public void addSortField(RightsizingVMFields sortField, SortOrder order)
	{
		addSortOption(sortField, order, null);
	}
	
	/**
	 * The field is validated and requested before the criterion is appended, so a rejected field
	 * adds no criterion. Call order sets priority, and a repeated field only matters when earlier
	 * criteria tie.
	 */
	public void addSortOption(RightsizingVMFields sortField, SortOrder order, RightsizingConstants.RightsizingResourceContainer rrc)
	{
		addRequestedField(sortField, rrc);
		if (sortCriterias==null)
		{
			sortCriterias = new ArrayList<RightsizingVMSortCriteria>();
		}
		// Only SortOrder.Ascending gives an ascending criterion; any other value, including null,
		// gives descending.
		sortCriterias.add(new RightsizingVMSortCriteria(sortField, rrc, order == SortOrder.Ascending));
	}
	
	public void addRequestedField(RightsizingVMFields field)
	{
		addRequestedField(field, null);
	}

	/**
	 * Read-only view over the live map, so later addRequestedField calls show through it.
	 */
	public Map<RightsizingVMFields, Set<RightsizingConstants.RightsizingResourceContainer>> getRequestedFields() {
		return Collections.unmodifiableMap(requestedFields);
	}

	/**
	 * For RightsizingResourceContainer, containers build up in a set made on first use: adding A,
	 * then B, then A again leaves {A, B}. Other fields map to null, so repeating them changes
	 * nothing.
	 */
	public void addRequestedField(RightsizingVMFields field, RightsizingConstants.RightsizingResourceContainer rrc)
	{
		validateFiled(field, rrc);
		Set<RightsizingConstants.RightsizingResourceContainer> setRrc = requestedFields.get(field);
		if (field==RightsizingVMFields.RightsizingResourceContainer)
		{
			setRrc = requestedFields.get(field);
			if (setRrc==null)
			{
				setRrc = new HashSet<RightsizingConstants.RightsizingResourceContainer>();
				requestedFields.put(field, setRrc);
			}
			setRrc.add(rrc);
		}
		else
		{
			requestedFields.put(field, null);
		}
	}
	
	/**
	 * A null field is rejected, and RightsizingResourceContainer also needs a non-null container;
	 * for every other field the container argument is ignored here.
	 */
	private void validateFiled(RightsizingVMFields field, RightsizingConstants.RightsizingResourceContainer rrc)
	{
		if (field==null)
		{
			throw new IllegalArgumentException("RightsizingVMFields mast be specified" );
		}
		if (field== null){
			throw new IllegalArgumentException("SortOrder mast be specified");
		}
		if (field==RightsizingVMFields.RightsizingResourceContainer && rrc==null)
		{
			throw new IllegalArgumentException("RightsizingResourceContainer mast be specified for RightsizingVMFields flag");
		}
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

	/**
	 * Plain holder of filter settings; it applies no filtering itself.
	 */
	public static class RightsizingVMFilter implements Serializable
	{
		private static final long serialVersionUID = 7147035809176789846L;
		
		public enum ExcludedVMFilter { Non_Excluded_VMs, Excluded_VMs }
		
		private String name;
		private Long duration;
		private TimeUnit durationTimeUnit;
		
		private ExcludedVMFilter excludedVMFilter;
		
		public void setName(String name)
		{
			this.name = name;
		}
		
		public String getName()
		{
			return this.name;
		}
		
		/**
		 * A non-null duration needs a unit and a null duration does not. The fields are assigned
		 * before the check, so they already hold the arguments when it throws.
		 */
		public void setAgeMillis(Long ageMillis, TimeUnit ageTimeUnit)
		{
			this.duration = ageMillis;
			this.durationTimeUnit = ageTimeUnit;
			if (ageMillis!=null && ageTimeUnit==null)
				throw new IllegalArgumentException("TimeUnit must be specified");
		}
		
		public Long getDuration() 
		{
			return duration;
		}

		public TimeUnit getDurationTimeUnit() 
		{
			return durationTimeUnit;
		}

		public ExcludedVMFilter getExcludedVMFilter() {
			return excludedVMFilter;
		}

		public void setExcludedVMFilter(ExcludedVMFilter excludedVMFilter) {
			this.excludedVMFilter = excludedVMFilter;
		}
	}

	/**
	 * Adds the container whose value is compared when the sort field is
	 * RightsizingResourceContainer; it is null for other fields. It is built only by
	 * addSortOption, because its constructor is private.
	 */
	private static class RightsizingVMSortCriteria extends PaginationEntryComparator.SortCriteria<RightsizingVMFields>
	{
		private static final long serialVersionUID = -4757872112319370203L;
		public final RightsizingConstants.RightsizingResourceContainer sortFieldRRCDependant;
		
		private RightsizingVMSortCriteria(RightsizingVMFields sortField, RightsizingConstants.RightsizingResourceContainer sortFieldRRCDependant, boolean ascending) {
			super(sortField, ascending);
			this.sortFieldRRCDependant = sortFieldRRCDependant;
		}
	}
	
	//simple implementation
	static class RightsizingVMComparator extends PaginationEntryComparator<RightsizingVMFields, RightsizingVMInfo, UUID> {

		private static final long serialVersionUID = -4613407980985118333L;
		
		public RightsizingVMComparator(List<PaginationEntryComparator.SortCriteria<RightsizingVMFields>> sortingCriterias) {
			super(sortingCriterias);
		}


		/**
		 * Identical references compare equal and null sorts first. Example with criteria
		 * [ResourceName ascending, container X descending]: equal names give 0, so X is compared,
		 * and if compareValues returns -1 the negation makes it 1, placing o1 after o2.
		 */
		@Override
		public int compare(RightsizingVMInfo o1, RightsizingVMInfo o2) {
			if (o1 == o2)
				return 0;
			else if (o1 == null)
				return -1;
			else if (o2 == null)
				return 1;
			int compareTo = 0;
			if (criterias != null) {
				for (PaginationEntryComparator.SortCriteria<RightsizingVMFields> sc : criterias) 
				{
					// This cast needs every criterion to be a RightsizingVMSortCriteria; lists
					// built by getComparator always satisfy that.
					RightsizingVMSortCriteria criteria = (RightsizingVMSortCriteria) sc;
					switch (criteria.getSortBy())
					{
						case ResourceUuid:
							compareTo = compareValues(o1.getKey(), o2.getKey());
							break;
						case ResourceName:
							compareTo = compareValues(o1.getName(), o2.getName());
							break;
						case RightsizingResourceContainer:
							compareTo = compareValues(o1.getValue(criteria.sortFieldRRCDependant), o2.getValue(criteria.sortFieldRRCDependant));
							break;
						// RightsizingDuration has no case, so it leaves compareTo at 0 and the
						// loop moves to the next criterion.
						default:
							break;
					}
					if (compareTo!=0)
					{
						// the deciding criterion sets the direction
						if (!criteria.isAscending()) {
							compareTo = -compareTo;
						}
						break;
					}
				}
			}
			// Reached when no criterion differs or none were given, and falls back to
			// RightsizingVMInfo's own compareTo.
			if (compareTo == 0) {
				compareTo = o1.compareTo(o2);
			}
		    return compareTo;
		}
	}
	
	/**
	 * Copies the criteria into a list of the base SortCriteria type that the constructor accepts,
	 * and builds a new comparator on each call. It returns null when no sort option was added, and
	 * sortAndReduce then uses natural ordering.
	 */
	@Override
	public RightsizingVMComparator getComparator() {
		if (sortCriterias!=null)
		{
			List<PaginationEntryComparator.SortCriteria<RightsizingVMFields>> criterias = new ArrayList<PaginationEntryComparator.SortCriteria<RightsizingVMFields>>(sortCriterias.size());
			for (RightsizingVMSortCriteria rvmsc : sortCriterias)
			{
				criterias.add(rvmsc);
			}
			return new RightsizingVMComparator(criterias);
		}
		
		return null;
	}

	@Override
	public RightsizingVMFields getDefaultSortByField() {
		return RightsizingVMFields.ResourceUuid;
	}
	
}
