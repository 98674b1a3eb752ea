/*
 * Paginated search criteria for collectors, sorted by a CollectorComparator built from the
 * inherited sort criteria, with UUID as the default sort field. The main filter maps each LDU id
 * to a set of collector ids, and a null map means no LDU filter; constructors that take only LDU
 * ids store each key with a null collector set. getLduIds and getCollectorIds read this map and
 * return null when it is absent. Optional Boolean flags and name or IP collections further narrow
 * the search, each left null when unset.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.comparator.CollectorComparator;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.result.Collectors;
import com.vmware.vcops.platform.common.LDUID;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CollectorSearchParam extends PaginationParam<CollectorSearchParam.CollectorField, Collectors.Collector, UUID> {

    private static final long serialVersionUID = -2418888483251382468L;
    /**
     * Collector filter per LDU id. null means no filter.
     */
    // e.g. 1 -> {1,2,3} 2 -> {4,5} , 3 -> {} means LDU 1 collectorIds 1,2,3 LDU 2 collectorIds 4,5 and LDU 3 empty set
    private Map<LDUID, Set<Integer>> lduIdToCollector;
    private Boolean getUngrouppedCollectors;
    
    // Can be null, true or false.
    private Boolean remoteCollectors;
    
    // Can be null, true or false.
    private Boolean upCollectors; 
    
    private Collection<String> collectorsNames;
    private Collection<String> collectorsIps;

    public enum CollectorField {
        NAME,
        INTERNAL_ID,
        UUID,
        IS_LOCAL,
        AI_COUNT,
        LDU_ID
    }

    /**
     * No filter: lduIdToCollector stays null, so getLduIds returns null.
     */
    public CollectorSearchParam() {
        this.lduIdToCollector = null;
    }

    /**
     * Always creates a map, empty when lduid is null, so a null lduid yields an empty filter
     * rather than no filter.
     */
    public CollectorSearchParam(final LDUID lduid) {
        this.lduIdToCollector = new HashMap<>();
        if (lduid != null) {
            this.lduIdToCollector.put(lduid, null);
        }
    }

    public CollectorSearchParam(final LDUID lduid, final Boolean getUngrouppedCollectors) {
        this(lduid);
        this.getUngrouppedCollectors = getUngrouppedCollectors;
    }

    /**
     * A null set leaves the map null, unlike the single-LDU constructor; null entries are skipped,
     * so {a, null} gives a map with only key a.
     */
    public CollectorSearchParam(final Set<LDUID> lduids) {
        if (lduids != null) {
            this.lduIdToCollector = new HashMap<LDUID, Set<Integer>>();
            for (final LDUID lduid : lduids) {
                if (lduid != null) {
                    this.lduIdToCollector.put(lduid, null);
                }
            }
        }
    }

    public CollectorSearchParam(final Set<LDUID> lduIds, final Boolean getUngrouppedCollectors) {
        this(lduIds);
        this.getUngrouppedCollectors = getUngrouppedCollectors;
    }

    /**
     * Rejects a null map through setLduIdToCollector, so this constructor cannot produce the
     * no-filter state.
     */
    public CollectorSearchParam(final Map<LDUID, Set<Integer>> lduIdToCollector) {
        this.setLduIdToCollector(lduIdToCollector);
    }
    public CollectorSearchParam(final Map<LDUID, Set<Integer>> lduIdToCollector, final Boolean getUngrouppedCollectors) {
        this(lduIdToCollector );
        this.getUngrouppedCollectors = getUngrouppedCollectors;
    }

    public Map<LDUID, Set<Integer>> getLduIdToCollectorIds() {
        return lduIdToCollector;
    }

    /**
     * Null is refused here, so the no-filter state comes only from the no-argument constructor or
     * the set-based constructors given a null set.
     */
    public void setLduIdToCollector(final Map<LDUID, Set<Integer>> lduIdToCollector) {
        if (lduIdToCollector == null) {
            throw new IllegalArgumentException("lduIdToCollector cannot be null");
        }
        this.lduIdToCollector = lduIdToCollector;
    }

    //default sort field
    @Override
    public CollectorField getDefaultSortByField() {
        return CollectorField.UUID;
    }

    /**
     * Returns a fresh copy of the key set, so changing it does not alter the filter; returns null
     * when no map is set.
     */
    public Set< LDUID > getLduIds() {
        Set< LDUID > lduIds = null;
        if (lduIdToCollector != null) {
            lduIds = new HashSet<>(lduIdToCollector.keySet());
        }
        return lduIds;
    }

    /**
     * Returns null when there is no map, when the LDU has no entry, or when its entry is null; the
     * stored set itself is returned, not a copy.
     */
    public Set< Integer > getCollectorIds(final LDUID lduid) {
        Set< Integer > collectorIds = null;
        if (lduIdToCollector != null) {
            collectorIds = lduIdToCollector.get(lduid);
        }
        return collectorIds;
    }
    
    @Override
    public PaginationEntryComparator<CollectorField, Collectors.Collector, UUID> getComparator() {
        // Built anew on each call from getSortCriterias().
        final CollectorComparator comparator = new CollectorComparator(getSortCriterias());
        return comparator;
    }

	public Boolean isGetUngrouppedCollectors() {
		return getUngrouppedCollectors;
	}

	public void setGetUngrouppedCollectors(final Boolean getUngrouppedCollectors) {
		this.getUngrouppedCollectors = getUngrouppedCollectors;
	}

	
	public Boolean getRemoteCollectors() {
		return remoteCollectors;
	}

	public void setRemoteCollectors(final Boolean remoteCollectors) {
		this.remoteCollectors = remoteCollectors;
	}

	public Boolean getUpCollectors() {
		return upCollectors;
	}

	public void setUpCollectors(final Boolean upCollectors) {
		this.upCollectors = upCollectors;
	}

	public Collection<String> getCollectorsNames() {
		return collectorsNames;
	}

	public void setCollectorsNames(final Collection<String> collectorsNames) {
		this.collectorsNames = collectorsNames;
	}

	public Collection<String> getCollectorsIps() {
		return collectorsIps;
	}

	public void setCollectorsIps(final Collection<String> collectorsIps) {
		this.collectorsIps = collectorsIps;
	}
}
