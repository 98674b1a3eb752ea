/*
 * Collects the filters, sort settings and fetch options for a paginated resource search into one
 * serializable object, whose adders and most setters return the same object for chaining. Each
 * filter field starts as null, which means the filter is not set. The add methods create a
 * collection on the first non-empty input and afterwards only grow it, while the set methods
 * replace the stored value outright. The nested types hold compound filters: search keys with
 * their string conditions, parent or child relation sets, grouped resource keys, badge states and
 * relationship-fetch limits, and each of them checks its arguments when it is built. Sorting goes
 * through getComparator, which reads the sort criteria and the identifier display order at the
 * moment it is called.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.PlatformConstants.ConjuctiveOperator;
import com.galvarex.alive.common.PlatformConstants.PowerStateEnum;
import com.galvarex.alive.common.PlatformConstants.ResourceImportanceEnum;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum;
import com.galvarex.alive.common.util.CommonConstants.HealthState;
import com.galvarex.alive.common.util.CommonConstants.ResourceKindSubtype;
import com.galvarex.alive.common.util.CommonConstants.ResourceKindType;
import com.galvarex.alive.common.util.CommonConstants.ResourceStateEnum;
import com.galvarex.alive.common.util.CommonConstants.ResourceStatusEnum;
import com.vmware.vcops.alerts.badges.BadgeThresholdSettings.BadgeState;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.comparator.ResourceComparator;
import com.vmware.vcops.platform.api.model.common.param.conditions.ICondition;
import com.vmware.vcops.platform.api.model.common.param.conditions.MetricValueConditions;
import com.vmware.vcops.platform.api.model.common.param.conditions.NegativeCondition;
import com.vmware.vcops.platform.api.model.common.param.conditions.StringValueCondition;
import com.vmware.vcops.platform.api.model.common.param.conditions.StringValueCondition.StringConditionOperator;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.common.ResourceTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The type arguments bind the pagination base to ResourceField as the sort field type and
 * Resources.Resource as the entry type, with UUID as the third argument.
 */
public class ResourceSearchParam extends
		PaginationParam<ResourceSearchParam.ResourceField, Resources.Resource, UUID> {

	private static final long serialVersionUID = -5019998370619520382L;
	/**
	 * Defaults to the health badge metric key. setResultMetricKey ignores null, so this default
	 * survives a null argument.
	 */
	private MetricKey resultMetricKey = VMConstants.BadgeMetricEnum.HEALTH.getMetricKey();
	/**
	 * Null means no text search. setSearchKeys, setSearchString and setSearchKey each replace the
	 * whole value and never merge keys.
	 */
	private SearchKeys searchKeys;
	private Set<LDUID> lduIds;
	/**
	 * Once created this is a case-insensitive TreeSet, so names that differ only in letter case
	 * count as one entry.
	 */
	private Set<String> collectorNames;
	private Set<Integer> collectorIds;
	/**
	 * adapterKinds, excludeAdapterKinds and resourceKinds also become case-insensitive TreeSets,
	 * unlike the HashSets used for ids and enums.
	 */
	private Set<String> adapterKinds;
	private Set<String> excludeAdapterKinds;
	private Set<String> resourceKinds;
	private Set<ResourceKindKey> resourceKindKeys;// (adapterKind,resourceKind)
													// pairs.
	private Set<ResourceKindKey> excludeResourceKindKeys;// (adapterKind,resourceKind)
														 // pairs.
	@Deprecated
	private Set<UUID> maintenanceScheduleIds;
	/**
	 * Groups of adapter instance keys. The add methods and setAIResourceKeyUuids touch only the
	 * group at index 0.
	 */
	private List<ResourceKeyUuids> aiResourceKeyUuids;
	/**
	 * Null means unset. setRecentlyAdded keeps this either null or positive.
	 */
	private Long recentlyAdded;
	private Set<ResourceKindType> resourceTypes;
	private Set<ResourceKindSubtype> resourceSubTypes;
	/**
	 * Groups of resource keys. The adders fill group 0, while setResourceKeyUuids inserts a new
	 * group in front and shifts the earlier groups back.
	 */
	private List<ResourceKeyUuids> resourceKeyUuids;
	private Set<ResourceStateEnum> resourceStates;
	/**
	 * Boxed, so null can stand for the option not being given, which is distinct from false.
	 */
	private Boolean onlyExistingResources;
	private boolean sortBySelfStateStatus = false;
	private Set<ResourceStatusEnum> resourceStatuses;
	@Deprecated
	private Set<HealthState> resourceHealths;
	/**
	 * The list only grows. Parent and child filters from the convenience methods end up here too.
	 */
	private List<RelationResources> relationResources;
	/**
	 * There is one operator for the whole list. Each non-empty addRelationResources call
	 * overwrites it.
	 */
	private ConjuctiveOperator relationResourcesConjunctiveOperator;
	private Set<UUID> credentialIds;
	@Deprecated
	private ResourcePropertyFilter resourcePropertyFilter;
	private MetricValueConditions propertyValueConditions;
	private MetricValueConditions metricValueConditions;
	/**
	 * Conditions for a single resource kind, set one key at a time. They are held beside the
	 * global conditions in propertyValueConditions and do not replace them.
	 */
	private Map<ResourceKindKey, MetricValueConditions> rkPropertyValueConditions;
	private Map<ResourceKindKey, MetricValueConditions> rkMetricValueConditions;
	private Set<ResourceTag> resourceTagFilter;
	/**
	 * Maps each badge metric to the states it accepts. The single-state adder merges into an
	 * entry, while the map adders replace it.
	 */
	private Map<BadgeMetricEnum, BadgeStates> badgeMetricStates;
	private Set<PowerStateEnum> powerStates;
	/**
	 * Nested as adapter kind, then resource kind, then display order, then identifier key. It is
	 * passed to ResourceComparator whenever a comparator is built.
	 */
	private Map<String, Map<String, Map<Integer, String>>> identsDisplayOrder;

	/**
	 * Assigned directly, since this class has no setter for it. When it is set, its constructor
	 * has ensured that at least one of parents and children is non-null.
	 */
	public FetchRelationshipsParam fetchRelationshipsParam;
	private Set<ResourceImportanceEnum> resourceImportanceLevels;

	/**
	 * Public flags read directly. retrieveMetricAndStatus defaults to false and has no accessor in
	 * this class.
	 */
	public boolean retrieveMetricAndStatus = false;
	public Set<SelectiveFieldsEnum> fieldsToFetch;
	public Set<AdvancedFieldEnum> advancedFieldsToFetch;

	@Override
	public PaginationEntryComparator<ResourceField, Resources.Resource, UUID> getComparator() {
		// A new comparator is built on every call. A later setIdentifiersOrder replaces the field,
		// not the map an already built comparator was given, so the order must be set before this
		// is called.
		return new ResourceComparator(getSortCriterias(), identsDisplayOrder);
	}

	@Override
	public ResourceField getDefaultSortByField() {
		return ResourceField.RESOURCE_UUID;
	}

	public MetricKey getResultMetricKey() {
		return resultMetricKey;
	}

	public ResourceSearchParam setResultMetricKey(MetricKey metricKey) {
		// A null argument leaves the current key in place, so the health default can never be
		// cleared to null.
		if (metricKey != null) {
			this.resultMetricKey = metricKey;
		}
		return this;
	}

	/**
	 * @see #setSearchKey
	 */
	public ResourceSearchParam setSearchKeys(SearchKeys searchKeys) {
		this.searchKeys = searchKeys;
		return this;
	}

	/**
	 * NOTE: careful to use the method. Any search keys set before are replaced
	 * by the given search string.
	 *
	 * @see #setSearchKeys
	 */
	public ResourceSearchParam setSearchString(String searchString) {
    	// Null clears any text search. Otherwise every earlier key is dropped, including several
    	// keys set together through setSearchKeys.
    	if (searchString == null) {
    		this.searchKeys = null;
    	} else {
	        // No field is given, so the SearchKey constructor picks CONTAINS, because only
	        // RESOURCE_ID defaults to EQUALS.
	        SearchKey searchKey = new SearchKey(searchString, null);
	        // The single-key SearchKeys leaves its conjunctive operator null and holds an
	        // immutable one-element list.
	        searchKeys = new SearchKeys(searchKey);
    	}

		return this;
	}

	/**
	 * @see #setSearchKeys
	 */
	public ResourceSearchParam setSearchKey(SearchKey searchKey) {
		// The null check keeps null away from the single-key SearchKeys constructor, which throws
		// IllegalArgumentException on null.
		this.searchKeys = searchKey != null ? new SearchKeys(searchKey) : null;
		return this;
	}

	public SearchKeys getSearchKeys() {
		return searchKeys;
	}

	public ResourceSearchParam addLduId(LDUID lduId) {
		if (lduId != null) {
			addLduIds(Collections.singleton(lduId));
		}
		return this;
	}

	public ResourceSearchParam addLduIds(Collection<LDUID> lduIds) {
		// Null or empty input leaves the field untouched, so this path never turns an unset filter
		// into an empty set. The other collection adders follow the same rule.
		if ((lduIds != null) && (lduIds.size() > 0)) {
			if (this.lduIds == null) {
				this.lduIds = new HashSet<LDUID>();
			}
			this.lduIds.addAll(lduIds);
		}
		return this;
	}

	public Set<LDUID> getLduIds() {
		return lduIds;
	}

	public ResourceSearchParam addCollectorName(String collectorName) {
		// Empty names are skipped here, but addCollectorNames checks only for a null collection.
		if (collectorName != null && !collectorName.isEmpty()) {
			addCollectorNames(Collections.singleton(collectorName));
		}
		return this;
	}

	public ResourceSearchParam addCollectorNames(Collection<String> collectorNames) {
		if (collectorNames != null) {
			if (this.collectorNames == null) {
				// Case-insensitive order means that adding "Node" after "node" keeps a single
				// entry. A null element makes this comparator throw NullPointerException.
				this.collectorNames = new TreeSet<String>(
						String.CASE_INSENSITIVE_ORDER);
			}
			this.collectorNames.addAll(collectorNames);
		}
		return this;
	}

	public Set<String> getCollectorNames() {
		return collectorNames;
	}

	/**
	 * @see #addResourceKeys(List)
	 */
	public ResourceSearchParam addResourceKey(ResourceKeyUuid resourceKey) {
		if (resourceKey != null) {
			addResourceKeys(Collections.singletonList(resourceKey));
		}
		return this;
	}

	/**
	 * Adds the keys to the first group of resource keys.
	 *
	 * @see #addAdapterInstances(Collection)
	 */
	public ResourceSearchParam addResourceKeys(List<ResourceKeyUuid> resourceKeys) {
		// The outer list and an empty first group are created on demand, so the keys always land
		// in index 0 and later groups stay untouched. For example, calls with [k1] and then [k2]
		// give [[k1, k2]].
		if (resourceKeys != null && !resourceKeys.isEmpty()) {
			if (resourceKeyUuids == null) {
				resourceKeyUuids = new ArrayList<ResourceKeyUuids>();
			}
			if (resourceKeyUuids.isEmpty()) {
				resourceKeyUuids.add(new ResourceKeyUuids());
			}
			resourceKeyUuids.get(0).addAll(resourceKeys);
		}
		return this;
	}

	/**
	 * Sets the resource keys. If used along with addResourceKeys, the given keys
	 * are put in front of the keys added before.
	 *
	 * @see #addAdapterInstances(Collection)
	 */
	public ResourceSearchParam setResourceKeyUuids(ResourceKeyUuids resourceKeys) {
		// The given group is stored by reference and becomes index 0. After addResourceKeys([k1])
		// the list is [[k1]]. setResourceKeyUuids(g) makes it [g, [k1]], and a further
		// addResourceKeys([k2]) then appends k2 to g itself.
		if (resourceKeys != null) {
			if (resourceKeyUuids == null) {
				resourceKeyUuids = new ArrayList<ResourceKeyUuids>();
			}
			if (resourceKeyUuids.isEmpty()) {
				resourceKeyUuids.add(resourceKeys);
			} else {
				resourceKeyUuids.add(0, resourceKeys);
			}
		}
		return this;
	}

	public List<ResourceKeyUuid> getResourceKeys() {
		// Only the first group is returned, or null when no group exists. getResourceKeyUuids
		// shows every group.
		return ((resourceKeyUuids != null) && (!resourceKeyUuids.isEmpty())) ? resourceKeyUuids
				.get(0) : null;
	}

	public List<ResourceKeyUuids> getResourceKeyUuids() {
		return resourceKeyUuids;
	}

	public ResourceSearchParam addCollectorId(Integer collectorId) {
		if (collectorId != null) {
			addCollectorIds(Collections.singletonList(collectorId));
		}
		return this;
	}

	public ResourceSearchParam addCollectorIds(Collection<Integer> collectorIds) {
		if ((collectorIds != null) && (collectorIds.size() > 0)) {
			if (this.collectorIds == null) {
				this.collectorIds = new HashSet<Integer>();
			}
			this.collectorIds.addAll(collectorIds);
		}
		return this;
	}

	public Set<Integer> getCollectorIds() {
		return collectorIds;
	}

	public ResourceSearchParam addAdapterKind(String adapterKind) {
		if (adapterKind != null) {
			addAdapterKinds(Collections.singleton(adapterKind));
		}
		return this;
	}

	public ResourceSearchParam addAdapterKinds(Collection<String> adapterKinds) {
		if ((adapterKinds != null) && (adapterKinds.size() > 0)) {
			if (this.adapterKinds == null) {
				this.adapterKinds = new TreeSet<String>(
						String.CASE_INSENSITIVE_ORDER);
			}
			this.adapterKinds.addAll(adapterKinds);
		}
		return this;
	}

	public Set<String> getAdapterKinds() {
		return adapterKinds;
	}

	public ResourceSearchParam addExcludeAdapterKind(String excludeAdapterKind) {
		if (excludeAdapterKind != null) {
			addExcludeAdapterKinds(Collections.singleton(excludeAdapterKind));
		}
		return this;
	}

	public ResourceSearchParam addExcludeAdapterKinds(
			Collection<String> excludeAdapterKinds) {
		if ((excludeAdapterKinds != null) && (excludeAdapterKinds.size() > 0)) {
			if (this.excludeAdapterKinds == null) {
				this.excludeAdapterKinds = new TreeSet<String>(
						String.CASE_INSENSITIVE_ORDER);
			}
			this.excludeAdapterKinds.addAll(excludeAdapterKinds);
		}
		return this;
	}

	public Set<String> getExcludeAdapterKinds() {
		return excludeAdapterKinds;
	}

	public ResourceSearchParam addResourceKind(String resourceKind) {
		if (resourceKind != null) {
			addResourceKinds(Collections.singleton(resourceKind));
		}
		return this;
	}

	public ResourceSearchParam addResourceKinds(Collection<String> resourceKinds) {
		if ((resourceKinds != null) && (resourceKinds.size() > 0)) {
			if (this.resourceKinds == null) {
				this.resourceKinds = new TreeSet<String>(
						String.CASE_INSENSITIVE_ORDER);
			}
			this.resourceKinds.addAll(resourceKinds);
		}
		return this;
	}

	public Set<String> getResourceKinds() {
		return resourceKinds;
	}

	public ResourceSearchParam addResourceKindKey(ResourceKindKey resourceKindKey) {
		if (resourceKindKey != null) {
			addResourceKindKeys(Collections.singleton(resourceKindKey));
		}
		return this;
	}

	public ResourceSearchParam addResourceKindKeys(Collection<ResourceKindKey> resourceKindKeys) {
		if ((resourceKindKeys != null) && (resourceKindKeys.size() > 0)) {
			if (this.resourceKindKeys == null) {
				this.resourceKindKeys = new HashSet<ResourceKindKey>();
			}
			// Duplicates are decided by ResourceKindKey equality in a HashSet, not by the
			// case-insensitive order used for the plain kind-name sets.
			this.resourceKindKeys.addAll(resourceKindKeys);
		}
		return this;
	}

	public Set<ResourceKindKey> getResourceKindKeys() {
		return resourceKindKeys;
	}

	public ResourceSearchParam addExcludeResourceKindKey(ResourceKindKey excludeResourceKindKey) {
		if (excludeResourceKindKey != null) {
			addExcludeResourceKindKeys(Collections
					.singleton(excludeResourceKindKey));
		}
		return this;
	}

	public ResourceSearchParam addExcludeResourceKindKeys(
			Collection<ResourceKindKey> excludeResourceKindKeys) {
		if ((excludeResourceKindKeys != null)
				&& (excludeResourceKindKeys.size() > 0)) {
			if (this.excludeResourceKindKeys == null) {
				this.excludeResourceKindKeys = new HashSet<ResourceKindKey>();
			}
			this.excludeResourceKindKeys.addAll(excludeResourceKindKeys);
		}
		return this;
	}

	public Set<ResourceKindKey> getExcludeResourceKindKeys() {
		return excludeResourceKindKeys;
	}

	@Deprecated
	public ResourceSearchParam addMaintenanceScheduleId(UUID maintenanceScheduleId) {
		//deprecated resource search param will not support adding of maintenance schedule id.
		return this;
	}

	@Deprecated
	public ResourceSearchParam addMaintenanceScheduleIds(
			Collection<UUID> maintenanceScheduleIds) {
		//deprecated resource search param will not support adding of maintenance schedule ids.
		return this;
	}

	@Deprecated
	public Set<UUID> getMaintenanceScheduleIds() {
		return maintenanceScheduleIds;
	}

	public ResourceSearchParam addAdapterInstance(ResourceKeyUuid aiResourceKeyUuid) {
		if (aiResourceKeyUuid != null) {
			addAdapterInstances(Collections.singletonList(aiResourceKeyUuid));
		}
		return this;
	}

	/**
	 * Adds the adapter instance keys to the first group of adapter instance keys.
	 */
	public ResourceSearchParam addAdapterInstances(
			Collection<ResourceKeyUuid> aiResourceKeyUuids) {
		// Follows the same first-group rule as addResourceKeys: the input is merged into index 0,
		// which is created if it is missing.
		if ((aiResourceKeyUuids != null)
				&& (aiResourceKeyUuids.size() > 0)) {
			if (this.aiResourceKeyUuids == null) {
				this.aiResourceKeyUuids = new ArrayList<ResourceKeyUuids>();
			}
			if (this.aiResourceKeyUuids.isEmpty()) {
				this.aiResourceKeyUuids.add(new ResourceKeyUuids());
			}
			this.aiResourceKeyUuids.get(0).addAll(aiResourceKeyUuids);
		}
		return this;
	}

	/**
	 * @see #addAdapterInstances(Collection)
	 * 
	 */
	public ResourceSearchParam setAIResourceKeyUuids(
			ResourceKeyUuids aiResKeyUuids) {
		// Unlike setResourceKeyUuids, this replaces group 0 instead of inserting in front. [[a1],
		// [a2]] becomes [g, [a2]], so a1 is dropped and the later groups stay.
		if (aiResKeyUuids != null) {
			if (this.aiResourceKeyUuids == null) {
				this.aiResourceKeyUuids = new ArrayList<ResourceKeyUuids>();
			}
			if (this.aiResourceKeyUuids.isEmpty()) {
				this.aiResourceKeyUuids.add(aiResKeyUuids);
			} else {
				this.aiResourceKeyUuids.set(0, aiResKeyUuids);
			}
		}
		return this;
	}

	/**
	 * @see #addAdapterInstances(Collection)
	 * 
	 */
	public List<ResourceKeyUuid> getAdapterInstances() {
		// Only the first group is returned, or null when no group exists.
		return ((aiResourceKeyUuids != null) && (!aiResourceKeyUuids.isEmpty())) ? aiResourceKeyUuids
				.get(0) : null;
	}

	/**
	 * @see #addAdapterInstances(Collection)
	 * 
	 */
	public List<ResourceKeyUuids> getAIResourceKeyUuids() {
		return aiResourceKeyUuids;
	}

	/**
	 * Non-positive values are ignored; null clears the filter.
	 */
	public ResourceSearchParam setRecentlyAdded(Long recentlyAdded) {
		// For example, setRecentlyAdded(60000L) followed by setRecentlyAdded(0L) leaves 60000,
		// while a later null resets it.
		if ((recentlyAdded == null) || (recentlyAdded > 0)) {
			this.recentlyAdded = recentlyAdded;
		}
		return this;
	}

	/**
	 * @see #setRecentlyAdded
	 */
	public Long getRecentlyAdded() {
		return recentlyAdded;
	}

	public ResourceSearchParam addResourceType(ResourceKindType resourceType) {
		if (resourceType != null) {
			addResourceTypes(Collections.singleton(resourceType));
		}
		return this;
	}

	public ResourceSearchParam addResourceTypes(
			Collection<ResourceKindType> resourceTypes) {
		if ((resourceTypes != null) && (resourceTypes.size() > 0)) {
			if (this.resourceTypes == null) {
				this.resourceTypes = new HashSet<ResourceKindType>();
			}
			this.resourceTypes.addAll(resourceTypes);
		}
		return this;
	}

	public Set<ResourceKindType> getResourceTypes() {
		return resourceTypes;
	}

	public ResourceSearchParam addResourceSubType(
			ResourceKindSubtype resourceSubType) {
		if (resourceSubType != null) {
			addResourceSubTypes(Collections.singleton(resourceSubType));
		}
		return this;
	}

	public ResourceSearchParam addResourceSubTypes(
			Collection<ResourceKindSubtype> resourceSubTypes) {
		if ((resourceSubTypes != null) && (resourceSubTypes.size() > 0)) {
			if (this.resourceSubTypes == null) {
				this.resourceSubTypes = new HashSet<ResourceKindSubtype>();
			}
			this.resourceSubTypes.addAll(resourceSubTypes);
		}
		return this;
	}

	public Set<ResourceKindSubtype> getResourceSubTypes() {
		return resourceSubTypes;
	}

	public ResourceSearchParam addResourceState(ResourceStateEnum resourceState) {
		if (resourceState != null) {
			addResourceStates(Collections.singleton(resourceState));
		}
		return this;
	}

	public ResourceSearchParam addResourceStates(
			Collection<ResourceStateEnum> resourceStates) {
		if ((resourceStates != null) && (resourceStates.size() > 0)) {
			if (this.resourceStates == null) {
				this.resourceStates = new HashSet<ResourceStateEnum>();
			}
			this.resourceStates.addAll(resourceStates);
		}
		return this;
	}

	public Set<ResourceStateEnum> getResourceStates() {
		return resourceStates;
	}

	/**
	 * Returns void, so unlike most setters here it cannot be chained.
	 */
	public void setOnlyExistingResources(Boolean onlyExistingResources) {
		this.onlyExistingResources = onlyExistingResources;
	}

	public Boolean getOnlyExistingResources() {
		return onlyExistingResources;
	}

	/**
	 * Returns void and cannot be chained. The flag defaults to false.
	 */
	public void setSortBySelfStateStatus(boolean sortBySelfStateStatus) {
		this.sortBySelfStateStatus = sortBySelfStateStatus;
	}

	public boolean isSortBySelfStateStatus() {
		return sortBySelfStateStatus;
	}

	public ResourceSearchParam addResourceStatus(
			ResourceStatusEnum resourceStatus) {
		if (resourceStatus != null) {
			addResourceStatuses(Collections.singleton(resourceStatus));
		}
		return this;
	}

	public ResourceSearchParam addResourceStatuses(
			Collection<ResourceStatusEnum> resourceStatuses) {
		if ((resourceStatuses != null) && (resourceStatuses.size() > 0)) {
			if (this.resourceStatuses == null) {
				this.resourceStatuses = new HashSet<ResourceStatusEnum>();
			}
			this.resourceStatuses.addAll(resourceStatuses);
		}
		return this;
	}

	public Set<ResourceStatusEnum> getResourceStatuses() {
		return resourceStatuses;
	}

	public Set<ResourceImportanceEnum> getResourceImportanceLevels() {
		return resourceImportanceLevels;
	}

	public ResourceSearchParam addResourceImportanceLevel(
			ResourceImportanceEnum resourceImportanceLevel) {
		if (resourceImportanceLevel != null) {
			addResourceImportanceLevels(Collections
					.singleton(resourceImportanceLevel));
		}
		return this;
	}

	public ResourceSearchParam addResourceImportanceLevels(
			Set<ResourceImportanceEnum> resourceImportanceLevels) {
		if ((resourceImportanceLevels != null)
				&& (resourceImportanceLevels.size() > 0)) {
			if (this.resourceImportanceLevels == null) {
				this.resourceImportanceLevels = new HashSet<ResourceImportanceEnum>();
			}
			this.resourceImportanceLevels.addAll(resourceImportanceLevels);
		}
		return this;
	}

	@Deprecated
	public ResourceSearchParam addResourceHealth(HealthState resourceHealth) {
		if (resourceHealth != null) {
			addResourceHealths(Collections.singleton(resourceHealth));
		}
		return this;
	}

	@Deprecated
	public ResourceSearchParam addResourceHealths(Collection<HealthState> resourceHealths) {
		if ((resourceHealths != null) && (resourceHealths.size() > 0)) {
			if (this.resourceHealths == null) {
				this.resourceHealths = new HashSet<HealthState>();
			}
			this.resourceHealths.addAll(resourceHealths);
		}
		return this;
	}

	@Deprecated
	public Set<HealthState> getResourceHealths() {
		return resourceHealths;
	}

	/**
	 * Depth is set to 1
	 * 
	 * @see {@link #addParentResources(Set, int, boolean)}
	 */
	public ResourceSearchParam addParentResources(Set<UUID> parentResources) {
		// Delegates with depth 1 and inclusive false, and through addRelationResources(List) it
		// also sets the AND operator. An empty set passes the null check but makes the
		// RelationResources constructor throw, because no side then has elements.
		return addParentResources(parentResources, 1, false);
	}

	/**
	 * Depth is taken into account.
	 * 
	 * @see {@link #addRelationResources(List)}
	 * 
	 */
	public ResourceSearchParam addParentResources(Set<UUID> parentResources, int depth, boolean inclusive) {
		if (parentResources != null) {
			// Parents only: children stay null, which the constructor accepts because parents are
			// given.
			addRelationResources(new RelationResources(parentResources, null, depth, inclusive));
		}
		return this;
	}

	/**
	 * Depth is set to 1
	 * 
	 * @see {@link #addChildResources(Set, int, boolean)}
	 */
	public ResourceSearchParam addChildResources(Set<UUID> childResources) {
		return addChildResources(childResources, 1, false);
	}

	/**
	 * Depth is taken into account.
	 * 
	 * @see {@link #addRelationResources(List)}
	 * 
	 */
	public ResourceSearchParam addChildResources(Set<UUID> childResources, int depth, boolean inclusive) {
		if (childResources != null) {
			// Children only: parents stay null, which is accepted as long as this set is
			// non-empty.
			addRelationResources(new RelationResources(null, childResources, depth, inclusive));
		}
		return this;
	}

	/**
	 * @see {@link #addRelationResources(List)}
	 */
	public ResourceSearchParam addRelationResources(RelationResources relationResources) {
		if (relationResources != null) {
			addRelationResources(Collections.singletonList(relationResources));
		}
		return this;
	}

	/**
	 * Conjunctive operator is considered as {@link ConjuctiveOperator#AND} operator when
	 * conjunctive operator is not specified in
	 * {@link #addRelationResources(List, ConjuctiveOperator)}.
	 * 
	 * @see {@link #addRelationResources(List, ConjuctiveOperator)}
	 */

	public ResourceSearchParam addRelationResources(
			List<RelationResources> relationResources) {
		// Because AND is passed here, a convenience call made after an OR call resets the operator
		// for every relation already collected.
		return addRelationResources(relationResources, ConjuctiveOperator.AND);
	}

	public ResourceSearchParam addRelationResources(
			List<RelationResources> relationResources,
			ConjuctiveOperator relationResourcesConjunctiveOperator) {
		// Empty input changes neither the list nor the operator. Otherwise the operator comes from
		// this call even when it is null. For example, adding A with OR and then calling
		// addChildResources leaves A and the new entry joined by AND.
		if ((relationResources != null) && (!relationResources.isEmpty())) {
			if (this.relationResources == null) {
				this.relationResources = new ArrayList<RelationResources>();
			}
			this.relationResources.addAll(relationResources);
			this.relationResourcesConjunctiveOperator = relationResourcesConjunctiveOperator;
		}
		return this;
	}

	public List<RelationResources> getRelationResources() {
		return relationResources;
	}

	public ConjuctiveOperator getRelationResourcesConjunctiveOperator() {
		return relationResourcesConjunctiveOperator;
	}

	public boolean containsAdapterResource() {
		// False both when no type filter is set and when the set lacks ADAPTER_INSTANCE.
		return (getResourceTypes() != null)
				&& (getResourceTypes().contains(ResourceKindType.ADAPTER_INSTANCE));
	}

	public ResourceSearchParam addCredentialId(UUID credentialId) {
		if (credentialId != null) {
			addCredentialIds(Collections.singleton(credentialId));
		}
		return this;
	}

	public ResourceSearchParam addCredentialIds(Collection<UUID> credentialIds) {
		if ((credentialIds != null) && (credentialIds.size() > 0)) {
			if (this.credentialIds == null) {
				this.credentialIds = new HashSet<UUID>();
			}
			this.credentialIds.addAll(credentialIds);
		}
		return this;
	}

	public Set<UUID> getCredentialIds() {
		return credentialIds;
	}

	@Deprecated
	public ResourceSearchParam setResourcePropertyFilter(
			ResourcePropertyFilter resourcePropertyFilter) {
		this.resourcePropertyFilter = resourcePropertyFilter;
		return this;
	}

	@Deprecated
	public ResourcePropertyFilter getResourcePropertyFilter() {
		return resourcePropertyFilter;
	}

	public ResourceSearchParam setMetricValueConditions(MetricValueConditions metricValueConditions) {
		this.metricValueConditions = metricValueConditions;
		return this;
	}

	/**
	 * The map is created lazily. A second call with an equal key replaces the earlier conditions
	 * instead of merging them, and HashMap also accepts a null key or null conditions.
	 */
	public ResourceSearchParam setMetricValueConditions(ResourceKindKey resourceKindKey, MetricValueConditions metricValueConditions) {
		if (rkMetricValueConditions == null) {
			rkMetricValueConditions = new HashMap<ResourceKindKey, MetricValueConditions>();
		}
		rkMetricValueConditions.put(resourceKindKey, metricValueConditions);
		return this;
	}

	public ResourceSearchParam setPropertyValueConditions(MetricValueConditions propertyValueConditions) {
		this.propertyValueConditions = propertyValueConditions;
		return this;
	}

	/**
	 * Same per-kind map rules as setMetricValueConditions, kept in a separate map for property
	 * conditions.
	 */
	public ResourceSearchParam setPropertyValueConditions(ResourceKindKey resourceKindKey, MetricValueConditions propertyValueConditions) {
		if (rkPropertyValueConditions == null) {
			rkPropertyValueConditions = new HashMap<ResourceKindKey, MetricValueConditions>();
		}
		rkPropertyValueConditions.put(resourceKindKey, propertyValueConditions);
		return this;
	}

	/**
	 * Stores the caller's set itself, not a copy. Null clears the tag filter.
	 */
	public ResourceSearchParam setResourceTagFilter(Set<ResourceTag> resourceTagFilter) {
		this.resourceTagFilter = resourceTagFilter;
		return this;
	}

	public MetricValueConditions getMetricValueConditions() {
		return metricValueConditions;
	}

	public MetricValueConditions getPropertyValueConditions() {
		return propertyValueConditions;
	}

	public Map<ResourceKindKey, MetricValueConditions> getRKMetricValueConditions() {
		return rkMetricValueConditions;
	}

	public Map<ResourceKindKey, MetricValueConditions> getRKPropertyValueConditions() {
		return rkPropertyValueConditions;
	}

	public Set<ResourceTag> getResourceTagFilter() {
		return resourceTagFilter;
	}

	public ResourceSearchParam addBadgeMetricState(BadgeMetricEnum badgeMetricEnum, BadgeState badgeState) {
		if ((badgeMetricEnum != null)
				&& (badgeState != null)) {
			if (badgeMetricStates
					!= null) {
				// An existing entry is updated in place, so a BadgeStates object the caller passed
				// earlier through the map adders is changed as well.
				BadgeStates badgeStates = badgeMetricStates.get(badgeMetricEnum);
				if (badgeStates == null) {
					// The new set already holds the state, so the add below only repeats it, and a
					// set ignores the duplicate.
					badgeStates = new BadgeStates(badgeState);
					badgeMetricStates.put(badgeMetricEnum, badgeStates);
				}
				badgeStates.add(badgeState);
			} else {
				// On first use, routing through addBadgeMetricStates creates the HashMap. The
				// singleton map only carries the entry; its mutable BadgeStates is what gets
				// stored.
				BadgeStates badgeStates = new BadgeStates(badgeState);
				addBadgeMetricStates(Collections.singletonMap(badgeMetricEnum, badgeStates));
			}
		}
		return this;
	}

	public ResourceSearchParam addBadgeMetricState(BadgeMetricEnum badgeMetricEnum, BadgeStates badgeStates) {
		if ((badgeMetricEnum != null)
				&& (badgeStates != null)) {
			// Unlike the single-state overload, this replaces any states already stored for the
			// metric instead of merging with them.
			addBadgeMetricStates(Collections.singletonMap(badgeMetricEnum, badgeStates));
		}
		return this;
	}

	public ResourceSearchParam addBadgeMetricStates(
			Map<BadgeMetricEnum, BadgeStates> badgeMetricStates) {
		if ((badgeMetricStates != null) && (badgeMetricStates.size() > 0)) {
			if (this.badgeMetricStates == null) {
				this.badgeMetricStates = new HashMap<BadgeMetricEnum, BadgeStates>();
			}
			// putAll keeps the given BadgeStates objects by reference and overwrites entries for
			// metrics already present.
			this.badgeMetricStates.putAll(badgeMetricStates);
		}
		return this;
	}

	public Map<BadgeMetricEnum, BadgeStates> getBadgeMetricStates() {
		return badgeMetricStates;
	}

	public ResourceSearchParam addPowerStates(Collection<PowerStateEnum> powerStates) {
		// Goes element by element, so null entries are skipped and the set is created only when a
		// non-null state arrives.
		if (powerStates != null) {
			for (PowerStateEnum powerState : powerStates) {
				addPowerState(powerState);
			}
		}
		return this;
	}


	public ResourceSearchParam addPowerState(PowerStateEnum powerState) {
		if (powerState != null) {
			if (powerStates == null) {
				powerStates = new HashSet<PowerStateEnum>();
			}
			powerStates.add(powerState);
		}
		return this;
	}

	public ResourceSearchParam setPowerStates(Set<PowerStateEnum> powerStates) {
		// Replaces the whole set with the caller's own. addPowerState afterwards adds into that
		// same set, and after a null here the next add starts a fresh HashSet.
		this.powerStates = powerStates;
		return this;
	}
	
	public Set<PowerStateEnum> getPowerStates() {
		return powerStates;
	}

	public ResourceSearchParam setFieldsToFetch(Set<SelectiveFieldsEnum> fieldsToFetch) {
		this.fieldsToFetch = fieldsToFetch;
		return this;
	}

	public Set<SelectiveFieldsEnum> getFieldsToFetch() {
		return fieldsToFetch;
	}

	public ResourceSearchParam addFieldToFetch(SelectiveFieldsEnum fieldToFetch) {
		// Creates the set on first use. A set stored earlier by setFieldsToFetch is added to in
		// place.
		if (this.fieldsToFetch == null) {
			this.fieldsToFetch = new HashSet<SelectiveFieldsEnum>();
		}

		this.fieldsToFetch.add(fieldToFetch);

		return this;
	}

	public ResourceSearchParam setAdvancedFields(Set<AdvancedFieldEnum> advancedFieldsToFetch) {
		this.advancedFieldsToFetch = advancedFieldsToFetch;
		return this;
	}

	public Set<AdvancedFieldEnum> getAdvancedFields() {
		return advancedFieldsToFetch;
	}

	private boolean isEmptyCombination = false;

	public boolean isEmptyCombination() {
		return isEmptyCombination;
	}

	/**
	 * Merges l2 into l1 in place, either intersecting or uniting them. When a side is null or
	 * empty, nothing changes and the result is true only if the other side has elements: (null,
	 * {a}) gives true and (null, null) gives false. Otherwise l1 is modified and the result tells
	 * whether it ended up empty. Intersecting {a, b} with {b, c} leaves {b} and returns false,
	 * while intersecting {a} with {c} leaves l1 empty and returns true.
	 */
	public static <T> boolean joinFilters(Collection<T> l1,
										  Collection<T> l2, boolean isIntersection) {
		boolean l1IsEmpty = l1 == null || l1.isEmpty();
		boolean l2IsEmpty = l2 == null || l2.isEmpty();

		// Returning here, before either argument is touched, means a null l1 is never
		// dereferenced.
		if(l1IsEmpty || l2IsEmpty) {
			return (!l1IsEmpty || !l2IsEmpty);
		}

		if(isIntersection) {
			// l1 must be mutable, because retainAll and addAll change the caller's collection
			// directly.
			l1.retainAll(l2);
		} else {
			l1.addAll(l2);
		}

		return l1.isEmpty();
	}

	/**
	 * Replaces the whole map with the caller's own. A later addIdentifierDisplayOrder writes into
	 * that map.
	 */
	public ResourceSearchParam setIdentifiersOrder(Map<String, Map<String, Map<Integer, String>>> identsOrder) {
		this.identsDisplayOrder = identsOrder;
		return this;
	}

	public Map<String, Map<String, Map<Integer, String>>> getIdentsDisplayOrder() {
		return identsDisplayOrder;
	}

	/**
	 * Records the identifier key shown at the given display order for the
	 * adapter kind and resource kind. Nothing is recorded if any argument is null.
	 */
	public ResourceSearchParam addIdentifierDisplayOrder(String adapterKind, String resourceKind,
			Integer order, String identKey) {
		if (adapterKind == null || resourceKind == null || order == null || identKey == null) {
			return this;
		}

		if (identsDisplayOrder == null) {
			identsDisplayOrder = new HashMap<String, Map<String, Map<Integer, String>>>();
		}

		// Keys here are exact strings, unlike the case-insensitive adapter and resource kind
		// filter sets.
		Map<String, Map<Integer, String>> resKindToIdentOrder = identsDisplayOrder.get(adapterKind);
		if (resKindToIdentOrder == null) {
			resKindToIdentOrder = new HashMap<String, Map<Integer, String>>();
			identsDisplayOrder.put(adapterKind, resKindToIdentOrder);
		}

		Map<Integer, String> orderToIdentKey = resKindToIdentOrder.get(resourceKind);
		if (orderToIdentKey == null) {
			orderToIdentKey = new HashMap<Integer, String>();
			resKindToIdentOrder.put(resourceKind, orderToIdentKey);
		}

		// A repeated order for the same kinds overwrites the earlier key. ("K1", "R1", 1, "name")
		// followed by ("K1", "R1", 1, "ip") leaves {K1={R1={1=ip}}}.
		orderToIdentKey.put(order, identKey);

		return this;
	}

	/////////////////////////////////////
	//resources' containing objects
	/////////////////////////////////////

	/**
	 * Search keys joined by a conjunctive operator.
	 */
	public static class SearchKeys implements Serializable {
		private static final long serialVersionUID = -2337444833325069133L;
		public ConjuctiveOperator conjunctiveOperator;
		public Collection<SearchKey> searchKeyFilters;

		/**
		 * Leaves the operator and the filters null, to be filled through the public fields.
		 */
		public SearchKeys() {}

		public SearchKeys(SearchKey searchKeyFilter) {
			if (searchKeyFilter == null) {
				throw new IllegalArgumentException("searchKeyFilter cannot be null.");
			}
			// With an immutable one-element list, any later attempt to add filters through this
			// field throws UnsupportedOperationException.
			this.searchKeyFilters = Collections.singletonList(searchKeyFilter);
		}

		public SearchKeys(ConjuctiveOperator conjunctiveOperator, Collection<SearchKey> searchKeyFilters) {

			// Stored as given, without checks, so a null or empty collection is accepted here.
			this.conjunctiveOperator = conjunctiveOperator;
			this.searchKeyFilters = searchKeyFilters;
		}
	}

	/**
	 * One string match: the text, the targeted field, the operator and a ready-built condition,
	 * which is negated when isPositiveCheck is false.
	 */
	public static class SearchKey implements Serializable {
		private static final long serialVersionUID = -4522896406308637273L;
		public final String searchString;
		public final ResourceField searchFor;
		public final ICondition<String> condition;
		public final StringConditionOperator conditionOperator;
		public final boolean isPositiveCheck;

		public SearchKey(String searchString) {
			this(searchString, null);
		}

		public SearchKey(String searchString, ResourceField searchFor) {
			this(searchString, searchFor, (StringConditionOperator) null);
		}

		public SearchKey(
				String searchString,
				ResourceField searchFor,
				StringConditionOperator conditionOperator) {
			this(searchString, searchFor, conditionOperator, true);
		}

		public SearchKey(
				String searchString,
				ResourceField searchFor,
				StringConditionOperator conditionOperator,
				boolean positiveCheck) {
			if (searchString == null) {
				throw new IllegalArgumentException("searchString cannot be null or empty");
			}
			// A null field skips this check. A field whose searchable flag is false, such as
			// COLLECTOR_NAME, is rejected.
			if ((searchFor != null) && (!searchFor.searchable)) {
				throw new IllegalArgumentException(
						"Resource field '" + searchFor + "' is not searchable.");
			}
			this.searchString = searchString;
			this.searchFor = searchFor;
			if (conditionOperator != null) {
				this.conditionOperator = conditionOperator;
			} else {
				// Only RESOURCE_ID defaults to EQUALS. SearchKey("42", RESOURCE_ID) is built with
				// EQUALS, while SearchKey("42", RESOURCE_NAME) or a null field gets CONTAINS.
				this.conditionOperator =
						(searchFor == ResourceField.RESOURCE_ID)
							? StringConditionOperator.EQUALS : StringConditionOperator.CONTAINS;
			}
			this.isPositiveCheck = positiveCheck;
			// The condition is built from the final operator, after any default has been applied,
			// so it always agrees with conditionOperator.
			StringValueCondition conditionTmp = StringValueCondition.createCondition(
					this.searchString, this.conditionOperator);
			// A negative key wraps the same condition in NegativeCondition and leaves searchString
			// and conditionOperator as they were given.
			this.condition = isPositiveCheck ? conditionTmp : new NegativeCondition<String>(conditionTmp);
		}

		/**
		 * Takes a ready condition. searchString and conditionOperator stay null, so code reading
		 * those fields must allow for null, and positiveCheck is only recorded without wrapping
		 * the condition.
		 */
		public SearchKey(
				ResourceField searchFor,
				ICondition<String> condition,
				boolean positiveCheck) {
			if ((searchFor != null) && (!searchFor.searchable)) {
				throw new IllegalArgumentException(
						"Resource field '" + searchFor + "' is not searchable.");
			}
			this.searchFor = searchFor;
			this.isPositiveCheck = positiveCheck;
			this.condition = condition;
			this.searchString = null;
			this.conditionOperator = null;
		}
	}

	/**
	 * One relation filter over parent UUIDs, child UUIDs or both, with a depth and an inclusive
	 * flag.
	 */
	public static class RelationResources implements Serializable {
		private static final long serialVersionUID = -1355577138773782310L;
		public final Set<UUID> parentResources;
		public final Set<UUID> childResources;
		public int depth;
		public boolean inclusive;

		/**
		 * @see {@link #RelationResources(Set, Set, int, boolean)} with depth 1 and
		 *      inclusive = false
		 */
		public RelationResources(Set<UUID> parentResources, Set<UUID> childResources) {
			this(parentResources, childResources, 1, false);
		}

		public RelationResources(Set<UUID> parentResources, Set<UUID> childResources, int depth, boolean inclusive) {

			// At least one side must be non-empty, and depth must lie between 1 and 10, so a depth
			// of 0 or 11 throws.
			if ((parentResources == null || parentResources.isEmpty())
					&& (childResources == null || childResources.isEmpty())) {
				throw new IllegalArgumentException("Either parents or children should be specified.");
			} else if (depth < 1 || depth > 10) {
				throw new IllegalArgumentException("depth should be between 1 and 10.");
			}
			// The sets are kept by reference, so later changes to the caller's sets show up here.
			this.parentResources = parentResources;
			this.childResources = childResources;
			this.depth = depth;
			this.inclusive = inclusive;
		}
	}

	/**
	 * One group of resource keys. The param's outer lists hold one of these per group, and index 0
	 * is the group the add methods fill.
	 */
	public static class ResourceKeyUuids extends ArrayList<ResourceKeyUuid> {
		private static final long serialVersionUID = 1832775567578064244L;
		
		public ResourceKeyUuids() {
		}
		
		public ResourceKeyUuids(Collection<ResourceKeyUuid> collection) {
			super(collection);
		}
	}

	public static class ResourcePropertyFilter implements Serializable {
		private static final long serialVersionUID = -3547044554661416740L;
		public final MetricKey propertyKey;
		public final String propertyValue;

		public ResourcePropertyFilter(MetricKey propertyKey) {
			this(propertyKey, null);
		}

		/**
		 * propertyKey is required. The one-argument constructor leaves propertyValue null.
		 */
		public ResourcePropertyFilter(MetricKey propertyKey, String propertyValue) {
			if (propertyKey == null) {
				throw new IllegalArgumentException("propertyKey cannot be null.");
			}
			this.propertyKey = propertyKey;
			this.propertyValue = propertyValue;
		}
	}

	/**
	 * A mutable HashSet of states that addBadgeMetricState adds into after it has been stored.
	 */
	public static class BadgeStates extends HashSet<BadgeState> {
		private static final long serialVersionUID = 5294071569666785876L;
		public BadgeStates() {
		}
		public BadgeStates(BadgeState badgeState) {
			this(Collections.singleton(badgeState));
		}

		public BadgeStates(Collection<BadgeState> badgeStates) {
			super(badgeStates);
		}
	}

	/**
	 * Every constructor ends in the two-spec one, which rejects the case where both specs are
	 * null.
	 */
	public static class FetchRelationshipsParam implements Serializable {
		private static final long serialVersionUID = -2147244777001271261L;
		public final RelationshipsToFetch parents;
		public final RelationshipsToFetch children;

		/**
		 * @see {@link #FetchRelationshipsParam(boolean, boolean, int, Set, Set)}
		 */
		public FetchRelationshipsParam(boolean parentsRequired, boolean childrenRequired) {
			// Uses depth 1 and null for both sets.
			this(parentsRequired, childrenRequired, 1, null, null);
		}

		public FetchRelationshipsParam(
				boolean parentsRequired,
				boolean childrenRequired,
				int depth,
				Set<Integer> levelsToSkip,
				Set<UUID> interestedRelationships) {
			// When both flags are set, two separate specs are built from the same arguments and
			// share the levelsToSkip and interestedRelationships sets. With both flags false, both
			// specs are null and the check below throws.
			this(
					parentsRequired
						? new RelationshipsToFetch(depth, levelsToSkip, interestedRelationships)
						: null,
					childrenRequired
						? new RelationshipsToFetch(depth, levelsToSkip, interestedRelationships)
						: null);
		}

		public FetchRelationshipsParam(
				RelationshipsToFetch parents,
				RelationshipsToFetch children) {
			if (parents == null && children == null) {
				throw new IllegalArgumentException("Non of parent and child relationships are requested.");
			}
			this.parents = parents;
			this.children = children;
		}
	}

	public static class RelationshipsToFetch implements Serializable {
		private static final long serialVersionUID = -2419779521900586311L;
		public final int depth;
		public final Set<Integer> levelsToSkip;
		public final Set<UUID> interestedRelationships;

		public RelationshipsToFetch() {
			this(1, null, null);
		}

		public RelationshipsToFetch(int depth, Set<Integer> levelsToSkip,
				Set<UUID> interestedRelationships) {
			// Accepts depth 1 through 10 and nothing outside that range.
			if (!(0 < depth) || !(depth <= 10)) {
				throw new IllegalArgumentException("The allowed depth range is (1, 10]");
			}
			if (levelsToSkip != null && !levelsToSkip.isEmpty()) {
				for (Integer skipLevel : levelsToSkip) {
					// Each skip level must lie strictly between 0 and depth. With depth 3 only 1
					// and 2 pass, and with depth 1 no level can be skipped.
					if (!(skipLevel > 0 && skipLevel < depth)) {
						throw new IllegalArgumentException("Skip level should be less then depth"
								+ " and greater then 0.");
					}
				}
			}
			// Null is accepted, but an empty set is rejected.
			if (interestedRelationships != null && interestedRelationships.isEmpty()) {
				throw new IllegalArgumentException("interestedRelationships cannot be empty.");
			}

			// Both sets are stored as given, not copied.
			this.depth = depth;
    		this.levelsToSkip = levelsToSkip;
    		this.interestedRelationships = interestedRelationships;
		}
	}

	/**
	 * Both SearchKey constructors read searchable to reject keys on fields such as LDU_ID or
	 * BADGE_STATE. The fields also serve as sort keys, with RESOURCE_UUID as the default.
	 */
	public enum ResourceField {
		LDU_ID(false),// not searchable
		RESOURCE_UUID(true),
		RESOURCE_NAME(true),
		@Deprecated
		RESOURCE_HEALTH(false),// not searchable
		METRIC_VALUE(false),//to sort based on metric value, not searchable
		RESOURCE_STATUS(false),// not searchable
		RESOURCE_STATE(false),// not searchable
		ADAPTER_KIND(true),
		RESOURCE_KIND(true),
		CREDENTIAL_NAME(true),
		@Deprecated
		MAINTENANCE_SCHEDULE_NAME(false),
		COLLECTOR_NAME(false),
		RESOURCE_IDENTIFIER1(true),
		RESOURCE_IDENTIFIER2(true),
		RESOURCE_IDENTIFIER3(true),
		RESOURCE_IDENTIFIER4(true),
		RESOURCE_IDENTIFIER5(true),
		RESOURCE_CREATION_TIME(false),// not searchable
		RESOURCE_DESCRIPTION(true),
		RESOURCE_ID(true),
		BADGE_STATE(false),// not searchable
		IMPORTANCE(false);// not searchable

		public final boolean searchable;

		private ResourceField(boolean searchable) {
			this.searchable = searchable;
		}
	}

	/**
	 * The values collected in fieldsToFetch through setFieldsToFetch and addFieldToFetch.
	 */
	public enum SelectiveFieldsEnum {
		RESOURCE_KEY,
		ADAPTER_KIND_NAME,
		RESOURCE_KIND_NAME,
		COLLECTOR_NAME,
		COLLECTOR_ID,
		@Deprecated
		MAINTENANCE_SCHEDULE_ID,
		@Deprecated
		MAINTENANCE_SCHEDULE_NAME,
		TYPE, SUB_TYPE,
		CREDENTIAL_UUID,
		CREDENTIAL_NAME;
	}

	/**
	 * The values held in advancedFieldsToFetch, set only as a whole through setAdvancedFields.
	 */
	public enum AdvancedFieldEnum {
		DT_ENABLED,
		MONITORING_INTERVAL,
		EARLY_WARNING_ENABLED,
		LATITUDE,
		LONGITUDE,
		FLAG,
		LAST_MAINTENANCE_TIME,
		MAINT_EXPIRATION_TIME,
		DESCRIPTION,
		TRUSTED_CERTIFICATE_IDS,
		MAINTENANCE_UUID
	}
}
