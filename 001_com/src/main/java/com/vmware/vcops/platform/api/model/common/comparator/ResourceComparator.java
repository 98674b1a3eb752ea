/*
 * Orders Resource entries for paged listings by walking a list of sort criteria. The first
 * criterion that tells two resources apart decides, and its sign is flipped if that criterion is
 * descending. Most fields go straight to compareValues. Status and state are folded into bitmasks
 * over the resource's adapter instance infos, identifier columns are looked up through an optional
 * display-order map, and collector names put adapter instances after other kinds. When every
 * criterion ties, the resource's own compareTo settles the order.
 */
package com.vmware.vcops.platform.api.model.common.comparator;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.util.CommonConstants.ResourceKindType;
import com.galvarex.alive.common.util.CommonConstants.ResourceStateEnum;
import com.galvarex.alive.common.util.CommonConstants.ResourceStatusEnum;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam.ResourceField;
import com.vmware.vcops.platform.api.model.common.result.Resources.AdapterInstanceInfo;
import com.vmware.vcops.platform.api.model.common.result.Resources.Resource;
import com.vmware.vcops.platform.api.model.common.result.Resources.ResourceStateStatus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Resource Comparator
 */
public class ResourceComparator extends PaginationEntryComparator<ResourceField, Resource, UUID> {
    private static final long serialVersionUID = -5331598395000492592L;
    /**
     * Nested lookup from adapter kind to resource kind to zero-based display position to
     * identifier key. A null map, or a missing level, makes identifier columns fall back to the
     * identifier's position in the resource key's own list.
     */
    private Map<String, Map<String, Map<Integer, String>>> identsDisplayOrder;
	/**
	 * When true, the status and state masks count only the adapter instance info whose map key
	 * equals the resource's internalId, rather than the union over all instances.
	 */
	private boolean sortBySelfStateStatus = false;

    public ResourceComparator(List<SortCriteria<ResourceField>> criterias) {
        this(criterias, null);
    }

    /**
     * Chains to the map constructor with no display order and then sets the flag, so this form
     * always uses positional identifier lookup.
     */
    public ResourceComparator(List<SortCriteria<ResourceField>> criterias, boolean sortBySelfStateStatus) {
        this(criterias, null);
		this.sortBySelfStateStatus = sortBySelfStateStatus;
    }

    public ResourceComparator(List<SortCriteria<ResourceField>> criterias,
                              Map<String, Map<String, Map<Integer, String>>> identsDisplayOrder) {
        super(criterias);
        this.identsDisplayOrder = identsDisplayOrder;
    }

    @Override
    public int compare(Resource o1, Resource o2) {
        // fast check for the same instance
        if (o1 == o2) {
            return 0;
        }

        // check for null
        if (o1 == null) {
            // A null resource sorts before any non-null one; two nulls are already equal by the
            // identity check.
            return -1;
        }
        if (o2 == null) {
            return 1;
        }

        // perform element class specific assertions
        assert (o1 != null);
        assert (o2 != null);
        // With assertions enabled, both resources must carry a resourceKeyUuid with a non-null
        // resourceUuid, which RESOURCE_UUID sorting reads directly.
        assert (o1.resourceKeyUuid != null);
        assert (o2.resourceKeyUuid != null);
        assert (o1.resourceKeyUuid.resourceUuid != null);
        assert (o2.resourceKeyUuid.resourceUuid != null);

        // compare based on the criterias
        int ret = 0;

        if (criterias != null) {
            // ret is 0 at the start of each iteration, because a non-zero result ends the loop. A
            // field that reaches the default branch therefore counts as a tie.
            for (SortCriteria<ResourceField> sortCriteria : criterias) {
                // A criterion whose getSortBy() is null throws NullPointerException here, since
                // Java cannot switch on a null enum.
                switch (sortCriteria.getSortBy()) {
                    case RESOURCE_UUID:
                        ret = compareValues(o1.resourceKeyUuid.resourceUuid, o2.resourceKeyUuid.resourceUuid);
                        break;
                    case RESOURCE_NAME:
                        // A missing resourceKey gives a null name instead of failing, and
                        // compareValues decides where it goes.
                        String name1 = o1.resourceKeyUuid.resourceKey != null ? o1.resourceKeyUuid.resourceKey.getResourceName() : null;
                        String name2 = o2.resourceKeyUuid.resourceKey != null ? o2.resourceKeyUuid.resourceKey.getResourceName() : null;
                        ret = compareValues(name1, name2);
                        break;
                    case LDU_ID:
                        ret = compareValues(o1.lduId, o2.lduId);
                        break;
                    case RESOURCE_ID:
                        ret = compareValues(o1.internalId, o2.internalId);
                        break;
                    case RESOURCE_STATUS:
                        ret = compareStatuses(o1, o2);
                        break;
                    // The string values are used whenever either resource has one, and the numeric
                    // value is used only when both strings are null. For example, "high" against
                    // null compares the strings even if the numbers differ. A tie then falls
                    // through to badgeState.
                    case RESOURCE_HEALTH:
                        // for STRING metric value comparison
                        if ((o1.stringValue == null) && (o2.stringValue == null)) {
                            ret = compareValues(o1.value, o2.value);
                        } else {
                            ret = compareValues(o1.stringValue, o2.stringValue);
                        }
                        if (ret == 0) {
                            ret = compareValues(o1.badgeState, o2.badgeState);
                        }
                        break;
                    case RESOURCE_STATE:
                        ret = compareStates(o1, o2);
                        break;
                    // Follows the same rule as RESOURCE_HEALTH: strings are used if either side
                    // has one, and badgeState breaks a tie.
                    case METRIC_VALUE:
                        // for STRING metric value comparison
                        if ((o1.stringValue == null) && (o2.stringValue == null)) {
                            ret = compareValues(o1.value, o2.value);
                        } else {
                            ret = compareValues(o1.stringValue, o2.stringValue);
                        }
                        if (ret == 0) {
                            ret = compareValues(o1.badgeState, o2.badgeState);
                        }
                        break;
                    case ADAPTER_KIND:
                        ret = compareValues(o1.adapterKindName, o2.adapterKindName);
                        break;
                    case RESOURCE_KIND:
                        ret = compareValues(o1.resourceKindName, o2.resourceKindName);
                        break;
                    case CREDENTIAL_NAME:
                        ret = compareValues(o1.credentialName, o2.credentialName);
                        break;
                    case COLLECTOR_NAME:
                        ret = compareCollectorNames(o1, o2);
                        break;
                    case RESOURCE_IDENTIFIER1:
                        ret = compareValues(identifierValueAt(o1, 0), identifierValueAt(o2, 0));
                        break;
                    case RESOURCE_IDENTIFIER2:
                        ret = compareValues(identifierValueAt(o1, 1), identifierValueAt(o2, 1));
                        break;
                    case RESOURCE_IDENTIFIER3:
                        ret = compareValues(identifierValueAt(o1, 2), identifierValueAt(o2, 2));
                        break;
                    case RESOURCE_IDENTIFIER4:
                        ret = compareValues(identifierValueAt(o1, 3), identifierValueAt(o2, 3));
                        break;
                    case RESOURCE_IDENTIFIER5:
                        ret = compareValues(identifierValueAt(o1, 4), identifierValueAt(o2, 4));
                        break;
                    case RESOURCE_CREATION_TIME:
                        ret = compareValues(o1.creationTime, o2.creationTime);
                        break;
                    case RESOURCE_DESCRIPTION:
                        ret = compareValues(o1.description, o2.description);
                        break;
                    // Negated so that an ascending sort lists higher badge states first. A
                    // descending criterion negates again below, which gives the plain order.
                    case BADGE_STATE:
                        // invert the ordinal comparison
                        ret = -compareValues(o1.badgeState, o2.badgeState);
                        break;
                    case IMPORTANCE:
                        ret = compareValues(o1.rating, o2.rating);
                        break;
                    default:
                        break;
                }
                // Only the deciding criterion's direction is applied; for example, a result of -3
                // becomes 3 for a descending sort.
                if (ret != 0) {// compared differently, no need to check the
                               // other criteria
                    if (!sortCriteria.isAscending()) {
                        ret *= -1;
                    }
                    break;
                }
            }
        }

        // fall back to the resource's natural ordering
        if (ret == 0) {
            // This tie-break ignores every criterion's direction, so fully tied resources keep
            // Resource's own order even under descending criteria. It also applies when criterias
            // is null.
            ret = o1.compareTo(o2);
        }

        return ret;
    }

    /**
     * Returns the value of the identifier shown in column identPosition (0 to 4). If the
     * display-order map names a key for that column, the identifiers are searched for it ignoring
     * case, and a key with no match yields null. Otherwise the identifier at list index
     * identPosition is used, or null when the list is shorter; for example, position 1 with no
     * mapping reads identifiers.get(1).
     */
    private String identifierValueAt(Resource resource, int identPosition) {
        String result = null;

        List<ResourceIdentifierConfig> resIdents = resource.resourceKeyUuid.resourceKey.getIdentifiers();
        String resKndIdentKey = getIdentKindKeyAt(resource, identPosition);
        ResourceIdentifierConfig resIdent;

        if (resKndIdentKey != null) {
            if (resIdents != null) {
                for (Iterator<ResourceIdentifierConfig> it = resIdents.iterator(); it.hasNext(); ) {
                    resIdent = it.next();
                    if ((resIdent != null) && (resIdent.getKey().equalsIgnoreCase(resKndIdentKey))) {
                        result = resIdent.getValue();
                        break;
                    }
                }
            }
        } else {
            resIdent = (((resIdents != null) && (resIdents.size() > identPosition)) ? resIdents.get(identPosition) : null);
            if (resIdent != null) {
                result = resIdent.getValue();
            }
        }

        return result;
    }

    /**
     * Walks identsDisplayOrder by adapter kind, then resource kind, then the boxed position. A
     * null at any step returns null, which sends identifierValueAt to positional lookup.
     */
    private String getIdentKindKeyAt(Resource resource, int identPosition) {
        String result;

        if (identsDisplayOrder == null) {
            result = null;
        } else {
            ResourceKey resKey = resource.resourceKeyUuid.resourceKey;
            Map<String, Map<Integer, String>> resKindToIdents = identsDisplayOrder.get(resKey.getAdapterKind());
            if (resKindToIdents == null) {
                result = null;
            } else {
                Map<Integer, String> displayOrderToKey = resKindToIdents.get(resource.resourceKeyUuid.resourceKey.getResourceKind());
                if (displayOrderToKey == null) {
                    result = null;
                } else {
                    result = displayOrderToKey.get(identPosition);
                }
            }
        }

        return result;
    }

    /**
     * The masks are compared as plain longs, so the highest ordinal present dominates. For
     * example, ordinals 0 and 2 (value 5) sort before ordinal 3 alone (value 8). A resource with
     * no infos gets 0 and comes first in ascending order.
     */
    private int compareStatuses(Resource o1, Resource o2) {
        long statuses1 = getStatusesAsLong(o1.internalId, o1.getAdapterInstanceInfos());
        long statuses2 = getStatusesAsLong(o2.internalId, o2.getAdapterInstanceInfos());

        return compareValues(statuses1, statuses2);
    }

    /**
     * Uses the same bitmask comparison as compareStatuses, built from resource states instead.
     */
    private int compareStates(Resource o1, Resource o2) {
        long states1 = getStatesAsLong(o1.internalId, o1.getAdapterInstanceInfos());
        long states2 = getStatesAsLong(o2.internalId, o2.getAdapterInstanceInfos());

        return compareValues(states1, states2);
    }

    /**
     * ORs one bit per status ordinal across the adapter instance infos and skips infos that have
     * no state-status. Repeated statuses set the same bit once. Each bit is 1L shifted by the
     * ordinal, so distinct bits need an enum of at most 64 constants.
     */
    private long getStatusesAsLong(int resId, Map<Integer, AdapterInstanceInfo> adapterInstanceInfos) {
        long result = 0;
        if (adapterInstanceInfos != null) {
            for (Map.Entry<Integer, AdapterInstanceInfo> entry : adapterInstanceInfos.entrySet()) {
                ResourceStateStatus stateStatus = entry.getValue().getResourceStateStatus();
                if (stateStatus != null) {
					Integer aiId = entry.getKey();
					// The Integer key is unboxed against the int resId, so this compares numbers,
					// not references.
					if (sortBySelfStateStatus && aiId != resId) {
						continue;
					}
                    ResourceStatusEnum status = stateStatus.resourceStatus;
                    if (status != null) {
                        result = result | (1L << status.ordinal());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Mirrors getStatusesAsLong for resourceState, with the same filtering and bit layout.
     */
    private long getStatesAsLong(int resId, Map<Integer, AdapterInstanceInfo> adapterInstanceInfos) {
        long result = 0;
        if (adapterInstanceInfos != null) {
            for (Map.Entry<Integer, AdapterInstanceInfo> entry : adapterInstanceInfos.entrySet()) {
                ResourceStateStatus stateStatus = entry.getValue().getResourceStateStatus();
                if (stateStatus != null) {
					Integer aiId = entry.getKey();	
					if (sortBySelfStateStatus && aiId != resId) {
						continue;
					}
                    ResourceStateEnum state = stateStatus.resourceState;
                    if (state != null) {
                        result = result | (1L << state.ordinal());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Adapter instances sort after every other kind regardless of collector name. Collector names
     * are compared only within the same group.
     */
    private int compareCollectorNames(Resource o1, Resource o2) {
        if (o1.type == ResourceKindType.ADAPTER_INSTANCE) {
            if (o2.type == ResourceKindType.ADAPTER_INSTANCE) {
                return compareValues(o1.getCollectorName(), o2.getCollectorName());
            }
            // o1 is an adapter, o2 is not, so o1 > o2
            return 1;
        }

        if (o2.type == ResourceKindType.ADAPTER_INSTANCE) {
            // o2 is an adapter, o1 is not, so o1 < o2
            return -1;
        }

        return compareValues(o1.getCollectorName(), o2.getCollectorName());
    }
}
