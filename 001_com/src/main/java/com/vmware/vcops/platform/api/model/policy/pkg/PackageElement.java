/*
 * Holds one policy section as a map from entry id to PackageEntry, where a null value marks an id
 * to be removed when the element is applied as an update. Elements are combined in layers:
 * applyPackageElement overlays pending changes, applyParentPackageElement fills gaps from a parent
 * using inherited states, and mergePackageElement folds uncommitted edits back in. convertToDBData
 * cuts the map down to the states that are stored, and getApiPackageElement rebuilds a full view
 * by laying those states over a default element. Cached elements carry state counters that are
 * refreshed by calculatePackageEntryStateCount, while data elements have no counters and report
 * zero for every count.
 */
package com.vmware.vcops.platform.api.model.policy.pkg;

import com.vmware.vcops.platform.api.model.policy.ObjectState;
import com.vmware.vcops.platform.api.model.policy.PolicyElementBase;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Define the contents of one element/section of a policy (metrics, alerts)
 */
public class PackageElement extends PolicyElementBase implements Serializable {

	private static Logger logger = LogManager.getLogger(PackageElement.class);
	private static final long serialVersionUID = -248578745125661130L;

	// the map holds the id - PackageEntry entries
	// if PackageEntry it is null in the map, the id is removed 
	private Map<String, PackageEntry> settings;
	
	// number of entries which count as computed (see calculateComputedPackageEntriesCount);
	// compared by isComputed to decide whether the parent needs to be applied
	private Integer computedPackageEntriesCount = 0;

	// the state counters are valid only for cached elements.
	// Null if this is a data/db package element.
	private PackageElementObjectStateCounts stateCounts;

    /**
     * The no-argument constructor creates counters, so an element built this way is treated as a
     * cached element rather than a data element.
     */
    public PackageElement() {
        this.settings = new HashMap<String, PackageEntry>();
        this.stateCounts = new PackageElementObjectStateCounts();
    }

    /**
     * initialSize is an expected entry count, turned into a map capacity by
     * PackageSettings.hashMapInitialSize; counters are created here as well.
     */
    public PackageElement(int initialSize, long lastModifiedTime, Integer computedPackageEntriesCount) {
        super(lastModifiedTime);
        this.computedPackageEntriesCount = computedPackageEntriesCount;
        this.settings = new HashMap<String, PackageEntry>(PackageSettings.hashMapInitialSize(initialSize));
        this.stateCounts = new PackageElementObjectStateCounts();
    }

	/**
	 * Deep copy: each entry is cloned and re-keyed by its own id, and counters are copied only
	 * when the source has them, so a copied data element stays without counters.
	 */
	public PackageElement(PackageElement packageElement) {
		this.lastModifiedTime = packageElement.lastModifiedTime;
		this.computedPackageEntriesCount = packageElement.computedPackageEntriesCount;
		this.settings = new HashMap<String, PackageEntry>(
				PackageSettings.hashMapInitialSize(packageElement.getSettings().size()));
		for (PackageEntry packageEntry : packageElement.settings.values()) {
			this.settings.put(packageEntry.id, packageEntry.clone());
		}
		if (packageElement.stateCounts != null) {
			this.stateCounts = new PackageElementObjectStateCounts(packageElement.stateCounts);
		}
	}

	public Map<String, PackageEntry> getSettings() {
		return settings;
	}

    /**
     * A null argument empties the current map in place, so any holder of the old map sees it
     * cleared; a non-null map is adopted as is, so later edits here also show in the caller's map.
     */
    public void setSettings(Map<String, PackageEntry> settings) {
    	if (settings == null) {
    		this.settings.clear();
    	} else {
    		this.settings = settings;
    	}
    }

    public void setComputedPackageEntriesCount(Integer computedPackageEntriesCount) {
        this.computedPackageEntriesCount = computedPackageEntriesCount;
    }

    /**
     * Afterwards the count getters return 0 as for a data element, and isComputed needs a non-null
     * computed count, so set it again before that call.
     */
    public void resetCount() {
    	this.stateCounts = null;
    	this.computedPackageEntriesCount = null;
    }

    /**
     * Counters are a snapshot and are not kept in step with later entry changes, so call this
     * after the map is edited. An empty map gets fresh zero counters because the counting code
     * reads the first entry to pick which groups to fill.
     */
    public void calculatePackageEntryStateCount() {
    	if(stateCounts != null) {
    		if(!settings.isEmpty()) {
    			Collection<PackageEntry> packageEntries = settings.values();
    			stateCounts.calculate(packageEntries);
    		} else {
    			stateCounts = new PackageElementObjectStateCounts();
    		}
    	} else {
    		logger.error("code error: calculatePackageEntryStateCount should not be called on data/db package elements");
    	}
    }

    /**
     * Counts the entries here that PackageEntry.isComputed accepts against the entry with the same
     * id in the given element; for the base entry type that means the entry holds its own state,
     * so three entries with states and one without give 3.
     */
    public void calculateComputedPackageEntriesCount(PackageElement computedPackageElement) {
    	computedPackageEntriesCount = 0;
    	for(PackageEntry packageEntry : settings.values()) {
    		if(packageEntry.isComputed(computedPackageElement.getPackageEntry(packageEntry.getId()))) {
    			computedPackageEntriesCount++;
    		}
    	}
    }

	@Override
	public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
        	append("settings", settings).append("lastModifiedTime", lastModifiedTime).toString();
	}

	/**
	 * Overlays pending changes onto this element. Example with isMergePolicyAction false: {a:
	 * null, b: E} removes a, then applies E's state to an existing b, or stores E itself when b is
	 * absent. With the flag true, a null for a known id is ignored and a null for an unknown id is
	 * stored as a null value.
	 */
	public void applyPackageElement(PackageElement newPackageElement, boolean isMergePolicyAction) {
		// a null entry removes the id, unless this is a merge policy action
		for(Entry<String, PackageEntry> entry : newPackageElement.getSettings().entrySet()) {
			PackageEntry newPackageEntry = entry.getValue();
			if((! isMergePolicyAction) && (newPackageEntry == null)) {
				settings.remove(entry.getKey());
				continue;
			}
			PackageEntry existingPackageEntry = settings.get(entry.getKey());
			if(existingPackageEntry != null) {
				if(newPackageEntry != null) {
					existingPackageEntry.applyPackageEntry(newPackageEntry);
				}
			} else {
				// The new entry object is stored without cloning, so it is then shared with
				// newPackageElement.
				settings.put(entry.getKey(), newPackageEntry);
			}
		}
	}

	/**
	 * Returns true when any entry was added or took a state from the parent. Nothing happens when
	 * this element's computed count already equals that of computedPackageElement.
	 */
	public boolean applyParentPackageElement(PackageElement parentPackageElement, PackageElement computedPackageElement) {
		boolean isUpdated = false;
		if(!isComputed(computedPackageElement)) {
			Map<String, PackageEntry> parentPackageEntryMap = parentPackageElement.getSettings();
			for(Entry<String, PackageEntry> entry :  parentPackageEntryMap.entrySet()) {
				String packageEntryId = entry.getKey();
				PackageEntry packageEntry = settings.get(packageEntryId);
				PackageEntry parentPackageEntry = entry.getValue();
				PackageEntry computedPackageEntry = computedPackageElement.getPackageEntry(packageEntryId);
				if(parentPackageEntry != null) {
					if(packageEntry != null) {
						// An existing entry with its own state keeps it; only an entry with no
						// state takes the parent's state, in inherited form.
						if(! packageEntry.isComputed(computedPackageEntry)) {
							isUpdated |= packageEntry.applyHelperParentPackageEntry(parentPackageEntry);
						}
					} else {
						// The parent entry is reused unconverted only when it is the very object
						// held by computedPackageElement and is already inherited; otherwise a
						// converted clone is stored so the parent's own entry is not changed.
						if((computedPackageEntry != parentPackageEntry) || (! parentPackageEntry.isInherited())) {
							parentPackageEntry = parentPackageEntry.clone();
							parentPackageEntry.convertStatesToInherited();
						}
						settings.put(packageEntryId, parentPackageEntry);
						isUpdated = true;
					}
				}
			}
		}
		return isUpdated;
	}
	
	// applies the uncommitted entries; an entry set to null in the uncommitted element
	// is converted to its inherited state if the parent holds that entry
	public void mergePackageElement(PackageElement unCommittedPackageElement, PackageElement parentPackageElement) {
		for(Entry<String, PackageEntry> entry : unCommittedPackageElement.getSettings().entrySet()) {
			String id = entry.getKey();
			PackageEntry unCommittedPackageEntry = entry.getValue();
			PackageEntry packageEntry = settings.get(id);
			// Ids absent here are skipped, so an uncommitted element can only change entries this
			// element already holds.
			if(packageEntry == null) {
				continue;
			}
			if(unCommittedPackageEntry == null) {
				PackageEntry parentPackageEntry =  parentPackageElement.getPackageEntry(id);
				if(parentPackageEntry != null) {
					// For the base entry type this turns the entry's own state into its inherited
					// form; the parent entry is checked here only for presence.
					packageEntry.applyParentPackageEntry(parentPackageEntry);
				}
			} else {
				// mergePackageEntry ignores a null state on the uncommitted entry and keeps the
				// current one.
				packageEntry.mergePackageEntry(unCommittedPackageEntry);
			}
		}
	}

	public void addOrUpdatePackageEntry(PackageEntry packageEntry) {
		settings.put(packageEntry.getId(), packageEntry);
	}

	// for removal: stores null as packageEntry for the id
	public void addOrUpdatePackageEntry(String id) {
		settings.put(id, null);
	}

	public PackageEntry removePackageEntry(String id) {
		return settings.remove(id);
	}

	public PackageEntry getPackageEntry(String id) {
		return settings.get(id);
	}
	
	public boolean isEmpty() {
		return settings.isEmpty();
	}

	public ObjectState getState(String id) {
		PackageEntry packageEntry = settings.get(id);
		if(packageEntry != null) {
			return packageEntry.getState();
		}
		return null;
	}

	/**
	 * Prepares the map for storage. Null keys are dropped; null values are kept only when isUpdate
	 * is true, as removal markers; every other entry is replaced by its DB form, which keeps only
	 * manual or reference states and otherwise holds no state.
	 */
	public void convertToDBData(boolean isUpdate) {
		Iterator<Entry<String, PackageEntry>> settingsIter = settings.entrySet().iterator();
		while(settingsIter.hasNext()) {
			Entry<String, PackageEntry> settingsMapEntry = settingsIter.next();
			if(settingsMapEntry.getKey() == null) {
				// Removing through the iterator keeps the walk over the entry set valid; removing
				// through the map during the loop would throw ConcurrentModificationException.
				settingsIter.remove();
			} else {
				PackageEntry packageEntry = settingsMapEntry.getValue();
				if(packageEntry == null) {
					if(!isUpdate) {
						settingsIter.remove();
					}
				} else {
					PackageEntry dbPackageEntry = packageEntry.convertToDBData();
					settingsMapEntry.setValue(dbPackageEntry);
				}
			}
		}
	}
	
	/**
	 * Each count getter reads one of the three counter groups (plain, KPI, DT) and returns 0 for a
	 * data element without counters.
	 */
	public int getInheritedEnabledCount() {
		return stateCounts != null ? stateCounts.objectStateCounts.inheritedEnabledCount : 0;
	}

	public int getInheritedDisabledCount() {
		return stateCounts != null ? stateCounts.objectStateCounts.inheritedDisabledCount: 0;
	}

	public int getManualEnabledCount() {
		return stateCounts != null ? stateCounts.objectStateCounts.manualEnabledCount : 0;
	}

	public int getManualDisabledCount() {
		return stateCounts != null ? stateCounts.objectStateCounts.manualDisabledCount : 0;
	}


	public int getRefEnabledCount() {
		return stateCounts != null ? stateCounts.objectStateCounts.refEnabledCount: 0;
	}	
	
	public int getInheritedEnabledKpiCount() {
		return stateCounts != null ? stateCounts.kpiObjectStateCounts.inheritedEnabledCount : 0;
	}

	public int getInheritedDisabledKpiCount() {
		return stateCounts != null ? stateCounts.kpiObjectStateCounts.inheritedDisabledCount: 0;
	}

	public int getManualEnabledKpiCount() {
		return stateCounts != null ? stateCounts.kpiObjectStateCounts.manualEnabledCount : 0;
	}

	public int getManualDisabledKpiCount() {
		return stateCounts != null ? stateCounts.kpiObjectStateCounts.manualDisabledCount : 0;
	}


	public int getRefEnabledKpiCount() {
		return stateCounts != null ? stateCounts.kpiObjectStateCounts.refEnabledCount: 0;
	}
	
	public int getInheritedEnabledDtCount() {
		return stateCounts != null ? stateCounts.dtObjectStateCounts.inheritedEnabledCount : 0;
	}

	public int getInheritedDisabledDtCount() {
		return stateCounts != null ? stateCounts.dtObjectStateCounts.inheritedDisabledCount: 0;
	}

	public int getManualEnabledDtCount() {
		return stateCounts != null ? stateCounts.dtObjectStateCounts.manualEnabledCount : 0;
	}

	public int getManualDisabledDtCount() {
		return stateCounts != null ? stateCounts.dtObjectStateCounts.manualDisabledCount : 0;
	}


	public int getRefEnabledDtCount() {
		return stateCounts != null ? stateCounts.dtObjectStateCounts.refEnabledCount: 0;
	}	
	
	/**
	 * A missing id or a null entry reads as disabled.
	 */
	public boolean isPackageEntryStateEnabled(String id) {
		PackageEntry packageEntry = settings.get(id);
		if(packageEntry != null) {
			return packageEntry.isEnabled();
		}
		return false;
	}

	@Override
	public PackageElement clone() {
		return new PackageElement(this);
	}

	/**
	 * Entries are shared with this element rather than cloned, while the counters are new and
	 * empty, so recalculate them on the copy if counts are needed.
	 */
	public PackageElement shallowCopy() {
		PackageElement cpyPackageElement = new PackageElement(PackageSettings.hashMapInitialSize(settings.size()),
		lastModifiedTime, computedPackageEntriesCount);
		cpyPackageElement.getSettings().putAll(settings);
		return cpyPackageElement;
	}

	public void convertStatesToInherited() {
		for(PackageEntry packageEntry : settings.values()) {
			packageEntry.convertStatesToInherited();
		}
	}

	/**
	 * Compares only the two computed counts, not the entries themselves; equal counts, including
	 * both being zero, mean the element counts as computed.
	 */
	public boolean isComputed(PackageElement computedPackageElement) {
		return computedPackageEntriesCount.equals(computedPackageElement.computedPackageEntriesCount);
	}

	/**
	 * If this element is the default itself, the default is returned as is. Otherwise each entry
	 * here is rebuilt from the default entry with the same id with this entry's state written over
	 * it, so every id here must also exist in the default element.
	 */
	public PackageElement getApiPackageElement(PackageElement defaultPackageElement) {
		PackageElement apiPackageElement = null;
		if(defaultPackageElement == this) {
			apiPackageElement = defaultPackageElement;
		} else {
			apiPackageElement = new PackageElement(defaultPackageElement.settings.size(), lastModifiedTime,
					computedPackageEntriesCount);
			for(Entry<String, PackageEntry> entry : settings.entrySet()) {
				String id = entry.getKey();
				PackageEntry packageEntry = entry.getValue();
				PackageEntry defaultPackageEntry = defaultPackageElement.getPackageEntry(id);
				PackageEntry apiPackageEntry = packageEntry.getApiFormatEntry(defaultPackageEntry);
				apiPackageElement.addOrUpdatePackageEntry(apiPackageEntry);
			}
		}
		return apiPackageElement;
	}

	/**
	 * True only for a cached element whose plain, KPI and DT counters hold no manual or reference
	 * states; a data element always reports false.
	 */
	public boolean isInherited() {
		return stateCounts != null ? stateCounts.isInherited() : false;
	}

	public boolean hasReferenceEnabledEntries() {
		return stateCounts != null ? stateCounts.hasReferenceEnabledEntries() : false;
	}
	
	@Override
	public int hashCode() {
		// Hash and equality both use only the settings map, so elements equal under equals get the
		// same hash.
		return new HashCodeBuilder(277, 397).append(settings).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
    	// Note: the lastModifiedTime and computedPackageEntriesCount is not compared
		if (this == obj){
			return true;
		} // Not strictly necessary, but often a good optimization
		if (!(obj instanceof PackageElement)){
			return false;
		}
		PackageElement packageElement = (PackageElement)obj;
		return new EqualsBuilder().append(settings, packageElement.settings).isEquals();
	}
}
