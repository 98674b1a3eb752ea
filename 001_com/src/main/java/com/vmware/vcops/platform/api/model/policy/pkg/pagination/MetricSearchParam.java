/*
 * Collects filter values for a paged metric search: metric types, KPI, DT and instanced states,
 * and attribute group keys. It also supplies a MetricComparator built from the inherited sort
 * criteria. Every filter set stays null until its first add, so a getter returns null, not an
 * empty set, for a filter never used. Each add method creates a HashSet on demand, so repeated
 * values are kept once.
 */
package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.policy.ObjectState;
import com.vmware.vcops.platform.api.model.policy.pkg.MetricAttributeData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("serial")
public class MetricSearchParam extends PackageSearchParam {
    private static final long serialVersionUID = 1L;

    /**
     * Null until addMetricItemType is first called.
     */
    private Set<MetricItemType> metricItemTypes;

    // KPI related
    private Set<ObjectState> kpiStates;

    // DT related states
    private Set<ObjectState> dtStates;

    // instanced related states
    private Set<MetricAttributeData.InstancedState> instStates;

    // attribute group keys to filter by
    private Set<String> attrGroupKeys;

    public Set<MetricItemType> getMetricItemTypes() {
        return metricItemTypes;
    }

    /**
     * Creates the set on first use; adding the same type twice leaves one entry.
     */
    public void addMetricItemType(MetricItemType metricItemType) {
        if (metricItemTypes == null) {
            metricItemTypes = new HashSet<MetricItemType>();
        }
        metricItemTypes.add(metricItemType);
    }

    public Set<ObjectState> getKpiStates() {
        return kpiStates;
    }

    public void addKpiState(ObjectState kpiState) {
        if (kpiStates == null) {
            kpiStates = new HashSet<ObjectState>();
        }
        kpiStates.add(kpiState);
    }

    /**
     * addAll throws NullPointerException for a null collection, after the set has already been
     * created.
     */
    public void addKpiStates(Collection<ObjectState> kpiStates) {
        if (this.kpiStates == null) {
            this.kpiStates = new HashSet<ObjectState>();
        }
        this.kpiStates.addAll(kpiStates);
    }
    
	@Override
	public PaginationEntryComparator<PackageField, PackageItem, String> getComparator() {
		// Builds a new comparator on each call, using the current sort criteria.
		return new MetricComparator(getSortCriterias());
	}

    public Set<ObjectState> getDtStates() {
        return dtStates;
    }

    /**
     * Copies the given states into this object's own set instead of keeping the caller's set.
     */
    public void addDtStates(Set<ObjectState> dtStates) {
        if (this.dtStates == null) {
            this.dtStates = new HashSet<ObjectState>();
        }
        this.dtStates.addAll(dtStates);
    }

    public Set<MetricAttributeData.InstancedState> getInstStates() {
        return instStates;
    }

    public void addInstStates(Set<MetricAttributeData.InstancedState> instStates) {
        if (this.instStates == null) {
            this.instStates = new HashSet<MetricAttributeData.InstancedState>();
        }
        this.instStates.addAll(instStates);
    }

    public void addInstState(MetricAttributeData.InstancedState instState) {
        if (instStates == null) {
            instStates = new HashSet<MetricAttributeData.InstancedState>();
        }
        instStates.add(instState);
    }

    /**
     * Returns the live set or null, so callers who add through it change the filter.
     */
    public Set<String> getAttrGroupKeys() {
        return attrGroupKeys;
    }

    public void addAttrGroupKey(String attrGroupKey) {
        if (attrGroupKeys == null) {
            attrGroupKeys = new HashSet<String>();
        }
        attrGroupKeys.add(attrGroupKey);
    }



}
