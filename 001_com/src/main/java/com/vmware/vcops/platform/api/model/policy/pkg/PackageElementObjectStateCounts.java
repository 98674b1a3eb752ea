/*
 * Counts how many entries of an element are in each inherited, manual and reference state, kept
 * separately for the plain state and, for metric attributes, the KPI and DT states. Each group is
 * a set of five counters filled by one pass over the entries, with a retriever choosing which
 * state to read. calculate needs a non-empty collection, since its first entry decides whether the
 * KPI and DT groups are recomputed.
 */
package com.vmware.vcops.platform.api.model.policy.pkg;

import com.vmware.vcops.platform.api.model.policy.ObjectState;

import java.io.Serializable;
import java.util.Collection;

/**
 * PackageElementObjectStateCounts caches the ObjectState counts of a PackageElement's entries
 * (plain, KPI and DT states).
 *
 * The data contained in this class is computed once by calculate; the counts
 * DO NOT get updated if a change is performed to an individual entry afterwards i.e. changing a metric from
 * inherited disabled to enabled will NOT update the count
 */
class PackageElementObjectStateCounts implements Serializable {

	private static final long serialVersionUID = -5741217631026651168L;

	/**
	 * Chooses which state of an entry a counter group reads, so one counting loop serves all three
	 * groups.
	 */
	private interface IStateRetriever {
		ObjectState getState(PackageEntry packageEntry);
	}
	
	private static IStateRetriever STATE_RETRIEVER = PackageEntry::getState;
	
	/**
	 * Only used after calculate has found a MetricAttribute as the first entry.
	 */
	private static IStateRetriever KPI_STATE_RETRIEVER = packageEntry -> {
		assert packageEntry instanceof MetricAttribute;
		return ((MetricAttributeData) packageEntry).getKpiState();
	};

	private static IStateRetriever DT_STATE_RETRIEVER = packageEntry -> {
		assert packageEntry instanceof MetricAttribute;
		return ((MetricAttributeData) packageEntry).getDtState();
	};
	
	ObjectStateCounts objectStateCounts = new ObjectStateCounts();
	ObjectStateCounts kpiObjectStateCounts = new ObjectStateCounts();
	ObjectStateCounts dtObjectStateCounts = new ObjectStateCounts();
	
	static class ObjectStateCounts implements Serializable {
		private static final long serialVersionUID = 2555415705182513922L;
		
		int inheritedEnabledCount;
		int inheritedDisabledCount;
		int manualEnabledCount;
		int manualDisabledCount;
		int refEnabledCount;
		
		void reset() {
			inheritedEnabledCount = 0;
			inheritedDisabledCount = 0;
			manualEnabledCount = 0;
			manualDisabledCount = 0;
			refEnabledCount = 0;
		}
		
		/**
		 * Counters are zeroed first, so repeated calls do not add up. Null states and states
		 * outside the five counted ones, such as default states, are skipped: MANUAL_ENABLED,
		 * null, INHERITED_DISABLED and DEFAULT_ENABLED give manual enabled 1 and inherited
		 * disabled 1.
		 */
		void calculate(Collection<PackageEntry> packageEntries, IStateRetriever retriever) {
			// first set all to 0
			reset();
			// count object states
			ObjectState objectState = null;
			
			for(PackageEntry packageEntry : packageEntries) {
				objectState = retriever.getState(packageEntry);
				if(objectState != null) {
					switch(objectState) {
						case INHERITED_ENABLED:
							++inheritedEnabledCount;
							break;
						case INHERITED_DISABLED:
							++inheritedDisabledCount;
							break;
						case MANUAL_ENABLED:
							++manualEnabledCount;
							break;
						case MANUAL_DISABLED:
							++manualDisabledCount;
							break;
						case REFERENCE_ENABLED:
							++refEnabledCount;
							break;
						default:
							break;
					}
				}
			}
		}
		

		ObjectStateCounts() {
		}

		ObjectStateCounts(ObjectStateCounts objectStateCounts) {
			inheritedEnabledCount = objectStateCounts.inheritedEnabledCount;
			inheritedDisabledCount = objectStateCounts.inheritedDisabledCount;
			manualEnabledCount = objectStateCounts.manualEnabledCount;
			manualDisabledCount = objectStateCounts.manualDisabledCount;
			refEnabledCount = objectStateCounts.refEnabledCount;
		}
		
		/**
		 * True when only inherited states, or no states at all, were counted.
		 */
		boolean isInherited() {
			return manualEnabledCount == 0 &&
				manualDisabledCount == 0 &&
				refEnabledCount == 0;
		}
		
		boolean hasReferenceEnabledEntries() {
			return refEnabledCount != 0;
		}
	}
	
    public PackageElementObjectStateCounts() {
    }

    /**
     * Copies all three groups into new objects, so a later calculate on either object leaves the
     * other unchanged.
     */
    public PackageElementObjectStateCounts(PackageElementObjectStateCounts packageElementObjectStateCounts) {
    	this.objectStateCounts = new ObjectStateCounts(packageElementObjectStateCounts.objectStateCounts);
    	this.kpiObjectStateCounts = new ObjectStateCounts(packageElementObjectStateCounts.kpiObjectStateCounts);
    	this.dtObjectStateCounts = new ObjectStateCounts(packageElementObjectStateCounts.dtObjectStateCounts);
    }

	public boolean isInherited() {
		return objectStateCounts.isInherited() && kpiObjectStateCounts.isInherited() && dtObjectStateCounts.isInherited();
	}
	
	public boolean hasReferenceEnabledEntries() {
		return objectStateCounts.hasReferenceEnabledEntries() || kpiObjectStateCounts.hasReferenceEnabledEntries() ||
			dtObjectStateCounts.hasReferenceEnabledEntries();
	}
	
	void calculate(Collection<PackageEntry> packageEntries) {
		objectStateCounts.calculate(packageEntries, STATE_RETRIEVER);
		// The first entry stands for the whole collection: if it is not a MetricAttribute, the KPI
		// and DT groups are not recomputed and keep their earlier values, which are zero for new
		// counters.
		PackageEntry packageEntry = packageEntries.iterator().next();
		if(packageEntry instanceof MetricAttribute) {
			kpiObjectStateCounts.calculate(packageEntries, KPI_STATE_RETRIEVER);
			dtObjectStateCounts.calculate(packageEntries, DT_STATE_RETRIEVER);
		}
	}
}
