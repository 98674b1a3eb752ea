/*
 * Extends a package entry's single state with three more dimensions: a kpi state, a dt state, and
 * an instanced state paired with an ordered set of instance name conditions. Each override first
 * delegates to the base class for the main state, then applies its own rules to the extra
 * dimensions. Conversion to database data keeps only manually set values (and reference-enabled
 * ones for dt and the main state), while the apply, merge, resolve and parent methods copy
 * dimensions back in from another entry. Copies share the condition set by reference. The nested
 * condition type is immutable and comparable so it can live in a TreeSet.
 */
package com.vmware.vcops.platform.api.model.policy.pkg;

import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.vmware.vcops.platform.api.model.policy.ObjectState;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.TreeSet;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Class used to indicate metric state on object(package entity).
 * In addition to base class options, it contains also dimension info (for example metric kpi state).
 */
public class MetricAttributeData extends PackageEntry implements Serializable
{
	/**
	 * NOT_APPLICABLE stops convertToDBData from persisting the instanced settings and stops
	 * applyDBData from overwriting them.
	 */
	public static enum InstancedState {NOT_APPLICABLE, ENABLED, DISABLED};
    private static final long serialVersionUID = 1L;
    protected ObjectState kpiState;
    protected ObjectState dtState;
    protected InstancedState instancedState;
    /**
     * Ordered by InstNameCondition.compareTo and may be null; the setter, copy constructor and
     * apply/merge/resolve methods store the given set itself, so the same instance can be shared
     * by several entries.
     */
    private TreeSet<InstNameCondition> instCustomConditions;
    
    /**
     * All dimension fields stay null here, so isComputed returns false for this entry until they
     * are filled in.
     */
    public MetricAttributeData(final String id)
    {
        super(id);
    }
    public MetricAttributeData(final String id, final ObjectState state, final ObjectState kpiState, final ObjectState dtState, final InstancedState instState, final TreeSet<InstNameCondition> nameConditions)
    {
        super(id, state);
        this.kpiState = kpiState;
        this.dtState = dtState;
        this.instancedState = instState;
        this.instCustomConditions = nameConditions;
    }
    /**
     * The dt state, instanced state and name conditions stay null.
     */
    public MetricAttributeData(final String id, final ObjectState state, final ObjectState kpiState)
    {
        super(id, state);
        this.kpiState = kpiState;
    }

    /**
     * This is a shallow copy: the condition set is the same TreeSet instance, so changing it
     * through the clone also changes it in the source.
     */
    public MetricAttributeData(final MetricAttributeData metricAttributeData)
    {
        super(metricAttributeData);
        this.kpiState = metricAttributeData.kpiState;
        this.dtState = metricAttributeData.dtState;
        this.instancedState = metricAttributeData.instancedState;
        this.instCustomConditions = metricAttributeData.instCustomConditions;
    }

    public ObjectState getKpiState()
    {
        return this.kpiState;
    }

    public void setKpiState(final ObjectState kpiState)
    {
        this.kpiState = kpiState;
    }

    public ObjectState getDtState() {
        return dtState;
    }
    
    public void setDtState(final ObjectState dtState) {
        this.dtState = dtState;
    }
    
    public InstancedState getInstancedState()
    {
        return this.instancedState;
    }

    public void setInstancedState(InstancedState instancedStateState)
    {
        this.instancedState = instancedStateState;
    }
    public TreeSet<InstNameCondition> getInstCustomConditions()
    {
        return instCustomConditions;
	}
	public void setInstCustomConditions(TreeSet<InstNameCondition> instCustomConditions)
	{
		this.instCustomConditions = instCustomConditions;
	}
	/*
     *
     * @return True in case of KPI enabled, false otherwise
     */
    public boolean isKpiEnabled()
    {
        // A null kpi state counts as disabled.
        return this.kpiState != null && this.kpiState.isEnabled();
    }

    public boolean isDtEnabled() {
        return this.dtState != null && this.dtState.isEnabled();
    }

    /**
     * Calling equals on the constant keeps a null instanced state from throwing; null gives false.
     */
    public boolean isInstancedEnabled()
    {
        return InstancedState.ENABLED.equals(this.instancedState);
    }
    @Override
    public boolean isLocal()
    {
        // The entry is local if any one of its states reports local, and a null dimension is
        // skipped rather than counted.
        return super.isLocal() || (this.dtState != null && this.dtState.isLocal()) || (this.kpiState != null && this.kpiState.isLocal());
    }


    @Override
    public boolean isLocalOrDefaultEnabled()
    {
        return super.isLocalOrDefaultEnabled() || (this.dtState != null && this.dtState.isLocalOrDefaultEnabled()) || (this.kpiState != null && this.kpiState.isLocalOrDefaultEnabled());
    }

    @Override
    public boolean isLocalOrDefaultDisabled()
    {
        return super.isLocalOrDefaultDisabled() || (this.dtState != null && this.dtState.isLocalOrDefaultDisabled()) || (this.kpiState != null && this.kpiState.isLocalOrDefaultDisabled());
    }

    @Override
    public boolean isInherited()
    {
        // Unlike isLocal this needs all states to agree, but a null dimension does not block the
        // result; for example, a null kpi with an inherited main and dt state returns true.
        return super.isInherited() && (this.dtState == null || this.dtState.isInherited()) && (this.kpiState == null || this.kpiState.isInherited());
    }

    @Override
    public PackageEntry convertToDBData()
    {
        // Only the state of the base result is used; a fresh entry is built so the extra
        // dimensions can be filtered.
        final PackageEntry packageEntry = super.convertToDBData();

        ObjectState tmpKpiState = null;
        ObjectState tmpDtState = null;
        InstancedState tmpInstState = null;
        TreeSet<InstNameCondition> tmpInstNameCondition = null;

        // EnumSet.contains returns false for null, so a null kpi stays null; an inherited kpi such
        // as INHERITED_ENABLED is also dropped.
        if (EnumSet.of(ObjectState.MANUAL_ENABLED, ObjectState.MANUAL_DISABLED).contains(this.kpiState))
        {
            tmpKpiState = this.kpiState;
        }
        // REFERENCE_ENABLED is kept for dt as well, which preserves what setReferenceEnabledState
        // set.
        if (EnumSet.of(ObjectState.MANUAL_ENABLED, ObjectState.MANUAL_DISABLED, ObjectState.REFERENCE_ENABLED).contains(this.dtState))
        {
            tmpDtState = this.dtState;
        }
        // This tests this entry's own main state, not the converted one. A null instanced state
        // passes the second check and is carried over as null.
        if(EnumSet.of(ObjectState.MANUAL_ENABLED, ObjectState.MANUAL_DISABLED, ObjectState.REFERENCE_ENABLED).contains(this.state) && !InstancedState.NOT_APPLICABLE.equals(this.instancedState))
        {
            tmpInstState= this.instancedState;
            tmpInstNameCondition = this.instCustomConditions;
        }
        return new MetricAttributeData(this.id, packageEntry.getState(), tmpKpiState, tmpDtState, tmpInstState, tmpInstNameCondition);
    }

    @Override
    public void applyDBData(final PackageEntry dataPackageEntry)
    {
        super.applyDBData(dataPackageEntry);
        // The cast throws ClassCastException if another kind of PackageEntry is passed.
        final MetricAttributeData metricAttributeData = (MetricAttributeData) dataPackageEntry;
        this.kpiState = metricAttributeData.kpiState;
        this.dtState = metricAttributeData.dtState;
        // The guard reads this entry's current instanced state, not the incoming one, so once it
        // is NOT_APPLICABLE the database data cannot change the instanced settings.
        if(!InstancedState.NOT_APPLICABLE.equals(this.instancedState) )
        {
        	this.instancedState= metricAttributeData.instancedState;
        	this.instCustomConditions = metricAttributeData.instCustomConditions;
        }
    }

    /**
     * Applies the uncommitted entry: the kpi state is always taken, the dt state unless it is
     * reference enabled, and the instanced settings only when the uncommitted state is manual.
     */
    @Override
    public void applyPackageEntry(final PackageEntry unCommittedPackageEntry)
    {
        super.applyPackageEntry(unCommittedPackageEntry);
        final MetricAttributeData uncommittedMetricAttribute = (MetricAttributeData) unCommittedPackageEntry;
        // Copied unconditionally, so a null kpi in the uncommitted entry clears the current one.
        this.kpiState = uncommittedMetricAttribute.getKpiState();
        // A REFERENCE_ENABLED dt is not taken and the existing dt is kept; any other value, null
        // included, replaces it.
        if (uncommittedMetricAttribute.getDtState() != ObjectState.REFERENCE_ENABLED)
        {
        	this.dtState = uncommittedMetricAttribute.getDtState();
        }
        // The manual check uses the uncommitted entry's main state, so inherited or reference
        // states leave the instanced settings unchanged.
        ObjectState state = unCommittedPackageEntry.getState(); 
        if(state == ObjectState.MANUAL_ENABLED || state == ObjectState.MANUAL_DISABLED)
        {
        	this.instancedState = uncommittedMetricAttribute.instancedState;
        	this.instCustomConditions = uncommittedMetricAttribute.instCustomConditions;
        }
    }

    /**
     * Merges the uncommitted entry: only its non-null kpi and dt states are taken, and the
     * instanced settings only when its state is manual and an instanced state is set.
     */
    @Override
    public void mergePackageEntry(final PackageEntry unCommittedPackageEntry)
    {
        super.mergePackageEntry(unCommittedPackageEntry);
        final MetricAttributeData unCommitedDBMetricAttributeData = (MetricAttributeData) unCommittedPackageEntry;
        // Here null means not set and keeps the current value, unlike applyPackageEntry, where a
        // null kpi overwrites it.
        if (unCommitedDBMetricAttributeData.kpiState != null)
        {
            this.kpiState = unCommitedDBMetricAttributeData.kpiState;
        }
        if (unCommitedDBMetricAttributeData.dtState != null)
        {
            this.dtState = unCommitedDBMetricAttributeData.dtState;
        }
        ObjectState state = unCommitedDBMetricAttributeData.getState();
        // The condition set is copied together with the instanced state even when it is null, as
        // long as the instanced state itself is non-null.
        if (state == ObjectState.MANUAL_ENABLED || state == ObjectState.MANUAL_DISABLED)
        {
	        if(unCommitedDBMetricAttributeData.getInstancedState() != null)
	        {
	            this.instancedState = unCommitedDBMetricAttributeData.instancedState;
	            this.instCustomConditions = unCommitedDBMetricAttributeData.instCustomConditions;
	        }
        }
    }

    @Override
    public void applyParentPackageEntry(final PackageEntry parentPackageEntry)
    {
        super.applyParentPackageEntry(parentPackageEntry);
        final MetricAttributeData metricAttrData = (MetricAttributeData) parentPackageEntry;
        // The parent's kpi is reduced to enabled or disabled; a null parent kpi gives
        // INHERITED_DISABLED. The instanced settings below are taken from the parent as they are.
        if (metricAttrData.isKpiEnabled())
        {
            this.kpiState = ObjectState.INHERITED_ENABLED;
        }
        else
        {
            this.kpiState = ObjectState.INHERITED_DISABLED;
        }

        if (metricAttrData.isDtEnabled())
        {
            this.dtState = ObjectState.INHERITED_ENABLED;
        }
        else
        {
            this.dtState = ObjectState.INHERITED_DISABLED;
        }
        this.instancedState = metricAttrData.instancedState;
        this.instCustomConditions = metricAttrData.instCustomConditions;
    }

    /**
     * Method to apply the reference package entity state to current package entity.
     *
     * @param parentPackageEntry
     *            Reference package entity.
     *
     * @return Calculates if there is any change between the state of current package entity and parent package entity and returns true if there is any dirty node else false.
     */

    @Override
    public boolean applyHelperParentPackageEntry(final PackageEntry parentPackageEntry)
    {
        // The base result decides whether the instanced settings are refreshed from the parent;
        // they are also filled when none are set yet.
        boolean isUpdated = super.applyHelperParentPackageEntry(parentPackageEntry);

        final MetricAttributeData metricAttributeData = (MetricAttributeData) parentPackageEntry;
        if (isUpdated || instancedState == null)
        {
        	this.instancedState = metricAttributeData.instancedState;
        	this.instCustomConditions = metricAttributeData.instCustomConditions;
        }
        
        // Only missing dimensions are filled, so values already set are kept. A non-null derived
        // state marks the entry as updated; for example, a null kpi with a derived non-null value
        // turns isUpdated to true even if the base returned false.
        if (this.kpiState == null)
        {
            this.kpiState = getInheritedObjectState(metricAttributeData.kpiState);
            isUpdated |= (this.kpiState != null);
        }

        if (this.dtState == null)
        {
            this.dtState = getInheritedObjectState(metricAttributeData.dtState);
            isUpdated |= (this.dtState != null);
        }

        return isUpdated;
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.policy.pkg.PackageEntry#clone()
     */
    @Override
    public MetricAttributeData clone()
    {
        // Shallow copy, so the clone shares the condition set.
        return new MetricAttributeData(this);
    }

    @Override
    public void convertStatesToInherited()
    {
        super.convertStatesToInherited();
        // The instanced state and conditions are not converted.
        this.kpiState = getInheritedObjectState(this.kpiState);
        this.dtState = getInheritedObjectState(this.dtState);
    }

    @Override
    public boolean isComputed(final PackageEntry computedPackageEntry)
    {
        // Requires every one of the three dimensions to be non-null on top of the base check; the
        // computed entry passed in is used only by the base.
        return super.isComputed(computedPackageEntry) && this.kpiState != null && this.dtState != null && this.instancedState != null;
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.policy.pkg.PackageEntry#toString()
     */
    @Override
    public String toString()
    {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .appendSuper(super.toString())
        .append("kpiState", this.kpiState)
        .append("dtState", this.dtState)
        .append("instState",this.instancedState)
        .append("instCustomCondition",this.instCustomConditions)
        .toString();
    }
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal entries hash alike.
        return new HashCodeBuilder(17, 31).
                appendSuper(super.hashCode()).
                append(kpiState).
                append(dtState).
                append(instancedState).
                append(instCustomConditions).
                toHashCode();
    }
    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        // instanceof accepts subclasses, and only the base fields plus the four listed here are
        // compared.
        if (!(obj instanceof MetricAttributeData)) {return false;}

         final MetricAttributeData metricAttributeData = (MetricAttributeData) obj;

         return new EqualsBuilder().appendSuper(super.equals(obj)).
                 append(kpiState, metricAttributeData.kpiState).
                 append(dtState, metricAttributeData.dtState).
                 append(instancedState,metricAttributeData.instancedState).
                 append(instCustomConditions,metricAttributeData.instCustomConditions).
                 isEquals();
    }

    @Override
    public void setReferenceEnabledState()
    {
        super.setReferenceEnabledState();

        // A null dt becomes REFERENCE_ENABLED without the exclusion check. Otherwise a disabled dt
        // switches only when it is not MANUAL_DISABLED and the id is not an excluded metric; for
        // example, INHERITED_DISABLED on a non-excluded id becomes REFERENCE_ENABLED, while
        // MANUAL_DISABLED stays.
        if ((this.dtState == null) || ((!this.dtState.isEnabled()) && (this.dtState != ObjectState.MANUAL_DISABLED) && (!VMConstants.isExcludeMetric(id))))
        {
            this.dtState = ObjectState.REFERENCE_ENABLED;
        }
    }

    @Override
    public boolean isEmpty()
    {
        // The instanced state and conditions do not affect emptiness.
        return super.isEmpty() && this.kpiState == null && this.dtState == null;
    }

    /*
     * apply the current selection on given metric also valid for dt
     */
    @Override
    public void resolve(final PackageEntry currentPackageEntry, final PackageEntry parentPackageEntry)
    {
        super.resolve(currentPackageEntry, parentPackageEntry);

        final MetricAttributeData currentMetricAttributeData = (MetricAttributeData) currentPackageEntry;
        // Both dimensions pass through getDBObjectState, while the instanced fields are copied
        // directly from the current entry.
        this.kpiState = getDBObjectState(currentMetricAttributeData.kpiState);
        this.dtState = getDBObjectState(currentMetricAttributeData.dtState);
        this.instancedState = currentMetricAttributeData.instancedState;
        this.instCustomConditions = currentMetricAttributeData.instCustomConditions;
    }
    /**
     * An immutable name condition; compareTo, equals and hashCode use the same three fields, so
     * TreeSet ordering and equality agree.
     */
    static public class InstNameCondition implements Serializable,Comparable<InstNameCondition>
    {
    	private static final long serialVersionUID = -3722270478906291644L;
    	public static enum Operator implements Serializable {ALL,NONE,EQUALS,NOT_EQUALS,CONTAINS,NOT_CONTAINS,REGEX};
    	private final int index;
    	private final String condValue;
    	private final Operator operator;
    	
    	/**
    	 * The key argument is stored as the index shown as groupIndex in toString.
    	 */
    	public InstNameCondition(int key, final String condValue, final Operator operator)
    	{
    		this.index = key;
    		this.condValue = condValue;
    		this.operator = operator;
    	}
    	public int getIndex()
		{
			return index;
		}
		public String getCondValue()
		{
			return condValue;
		}
		public Operator getOperator()
		{
			return operator;
		}
		@Override
        public int compareTo(InstNameCondition o)
		{
			// Ordered by index, then by operator declaration order, then by value, with null
			// sorting first; for example, (1, REGEX, "x") comes before (2, ALL, "a").
			return new CompareToBuilder().append(this.index, o.index)
										.append(this.operator, o.operator)
										.append(this.condValue, o.condValue)
										.toComparison();
        }
		@Override
        public String toString()
		{
			return new StringBuilder("Instanced group name condition:")
										.append(" groupIndex: ").append(this.index)
										.append(", operator: ").append(this.operator)
										.append(", conditionValue: ").append(this.condValue)
										.toString();
				
		}
		@Override
		public boolean equals(Object obj)
		{
		    // No separate null check is needed because instanceof is false for null.
		    if ( this == obj ) return true;
		    if ( !(obj instanceof InstNameCondition) ) return false;
		    InstNameCondition that = (InstNameCondition)obj;
		    return new EqualsBuilder()
		                    .append(this.index,that.index)
		                    .append(this.condValue,that.condValue)
		                    .append(this.operator,that.operator)
		                    .isEquals();
		}
		@Override
		public int hashCode()
		{
		    return new HashCodeBuilder(17,31)
		                    .append(this.index)
		                    .append(this.condValue)
		                    .append(this.operator)
		                    .toHashCode();
		}
    }

}
