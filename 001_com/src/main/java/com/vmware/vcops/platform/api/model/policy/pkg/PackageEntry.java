/*
 * Holds one id with an optional ObjectState, where a null state means the entry has no setting of
 * its own. Its static helpers map states between forms: getInheritedObjectState turns own states
 * into inherited ones when values pass down from a parent, getDBObjectState keeps only the states
 * that are stored, and resolveObjectState decides whether an enable or disable still needs an
 * explicit state. The apply, merge and resolve methods change the state in place and are called by
 * PackageElement when it layers elements.
 */
package com.vmware.vcops.platform.api.model.policy.pkg;

import com.vmware.vcops.platform.api.model.policy.ObjectState;

import java.io.Serializable;
import java.util.EnumSet;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * base class for the value stored against one metric id (alert id, SM id)
 */

public class PackageEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected ObjectState state;

	public PackageEntry(String id) {
		this.id = id;
	}

	public PackageEntry(String id, ObjectState state) {
		this.id = id;
		this.state = state;
	}

	public PackageEntry(PackageEntry packageEntry) {
		this.id = packageEntry.id;
		this.state = packageEntry.state;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ObjectState getState() {
		return state;
	}

	public void setState(ObjectState state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("id", id).append("state", state).toString();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 31).append(this.id).append(this.state).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof PackageEntry)) {
			return false;
		}
		PackageEntry otherObject = (PackageEntry)obj;
		return new EqualsBuilder().append(this.id, otherObject.id).append(this.state, otherObject.state).isEquals();  
	}
	
	/**
	 * Returns a new entry carrying only the stored form of the state; inherited and default states
	 * become null.
	 */
	public PackageEntry convertToDBData() {
		ObjectState tmpState = getDBObjectState(state);
		return new PackageEntry(this.id, tmpState); 
	}

	public void applyDBData(PackageEntry dataPackageEntry) {
		this.state = dataPackageEntry.getState();
	}

	/**
	 * A REFERENCE_ENABLED state is never copied in, while a null state is, clearing this entry's
	 * own state.
	 */
	public void applyPackageEntry(PackageEntry unCommittedPackageEntry) {
		if(unCommittedPackageEntry.state != ObjectState.REFERENCE_ENABLED) {
			this.state = unCommittedPackageEntry.state;
		}
		return;
	}
	
	/**
	 * Unlike applyPackageEntry, a null incoming state leaves the current state in place.
	 */
	public void mergePackageEntry(PackageEntry unCommittedPackageEntry) {
		if(unCommittedPackageEntry.state != null) {
			this.state = unCommittedPackageEntry.state;
		}
		return;
	}

	public void applyParentPackageEntry(PackageEntry parentPackageEntry) {
		this.state = getInheritedObjectState(this.state);
	}

	// helper function: only an entry without own state takes the parent's state,
	// converted to its inherited form; an entry with own state is left unchanged
	public boolean applyHelperParentPackageEntry(PackageEntry parentPackageEntry) {
		boolean isUpdated = false;
		if(this.state == null) {
			// Example: a parent state of MANUAL_DISABLED gives INHERITED_DISABLED here; a null
			// parent state leaves this entry null and the result false.
			this.state = getInheritedObjectState(parentPackageEntry.state);
			if(this.state != null) {
				isUpdated = true;
			}
		}
		return isUpdated;
	}

	@Override
	public PackageEntry clone() {
		return new PackageEntry(this);
	}

	public void convertStatesToInherited() {
		this.state = getInheritedObjectState(this.state);
	}


	/**
	 * In this class the result depends only on whether this entry holds its own state.
	 */
	public boolean isComputed(PackageEntry computedPackageEntry) {
		return this.state != null;
	}

	/**
	 * An entry with no state counts as inherited.
	 */
	public boolean isInherited() {
		return (this.state == null) || this.state.isInherited();
	}

	public boolean isLocal() {
		return (this.state != null) && this.state.isLocal();
	}

	public boolean isEnabled() {
		return (this.state != null) && this.state.isEnabled();
	}

	public boolean isLocalOrDefaultEnabled() {
		return (this.state != null) && this.state.isLocalOrDefaultEnabled();
	}

	public boolean isLocalOrDefaultDisabled() {
		return (this.state != null) && this.state.isLocalOrDefaultDisabled();
	}

	/**
	 * An entry with no state or a disabled state becomes REFERENCE_ENABLED; an enabled one keeps
	 * its state.
	 */
	public void setReferenceEnabledState() {
		if(!this.isEnabled()) {
			this.state = ObjectState.REFERENCE_ENABLED;
		}
	}

	/**
	 * When the default is a different object it must be non-null; its clone keeps the default's id
	 * and takes this entry's state through applyDBData.
	 */
	public PackageEntry getApiFormatEntry(PackageEntry defaultApiPackageEntry) {
		PackageEntry apiPackageEntry = null;
		if(defaultApiPackageEntry == this) {
			apiPackageEntry = defaultApiPackageEntry;
		} else {
			apiPackageEntry = defaultApiPackageEntry.clone();
			apiPackageEntry.applyDBData(this);
		}
		return apiPackageEntry;
	}

	public boolean isEmpty() {
		return this.state == null;
	}

	/**
	 * This entry's own state must be set; its enabled flag tells whether the operation is an
	 * enable or a disable. A null result marks the setting for removal, which isEmpty then
	 * reports.
	 */
	public void resolve(PackageEntry currentPackageEntry, PackageEntry parentPackageEntry) {
		assert(this.state != null);
		this.state = resolveObjectState(currentPackageEntry.getState(), parentPackageEntry.state, this.state.isEnabled());
	}

	/**
	 * Trace: enabling with current MANUAL_DISABLED under an enabled parent returns null, so the
	 * entry falls back to the parent; under a disabled parent it returns MANUAL_ENABLED. When the
	 * current state is already the inherited state matching the operation, the result is null.
	 */
	protected static ObjectState resolveObjectState(ObjectState currentObjectState, ObjectState parentObjectState, boolean toEnable) {
		boolean isEnabledIfRevertedToParent = parentObjectState.isEnabled();
		if(toEnable) {
			// this is an enable operation
			if(! ObjectState.INHERITED_ENABLED.equals(currentObjectState)) {
				// state was explicitly enabled -> need to make sure to remain enabled
				if(isEnabledIfRevertedToParent) {
					// reverting to parent state will result eventually in an enabled state
					// therefore remove explicit setting
					// removal to be done at the calling function level (see isEmpty)
					return null;
				} else {
					return ObjectState.MANUAL_ENABLED;
				}
			}
		} else {
			// this is a disable operation
			if(! ObjectState.INHERITED_DISABLED.equals(currentObjectState)) {
				// state was explicitly disabled -> need to make sure to remain disabled
				if(isEnabledIfRevertedToParent) {
					return ObjectState.MANUAL_DISABLED;
				} else {
					// reverting to parent state will result eventually in a disabled state
					// therefore remove explicit setting
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * MANUAL_ENABLED and DEFAULT_ENABLED become INHERITED_ENABLED; MANUAL_DISABLED,
	 * DEFAULT_DISABLED and REFERENCE_ENABLED become INHERITED_DISABLED, so a reference-enabled
	 * entry passes down as disabled. Null and any other state are returned unchanged.
	 */
	protected static ObjectState getInheritedObjectState(ObjectState objectState) {
		if(objectState != null) {
			if((objectState == ObjectState.MANUAL_ENABLED) || (objectState == ObjectState.DEFAULT_ENABLED)){
				return ObjectState.INHERITED_ENABLED;
			}
			if((objectState == ObjectState.MANUAL_DISABLED) || (objectState == ObjectState.DEFAULT_DISABLED) || (objectState == ObjectState.REFERENCE_ENABLED)) {
				return ObjectState.INHERITED_DISABLED;
			}
		}
		return objectState;
	}

	static ObjectState getDBObjectState(ObjectState state) {
		// A null state gives null, since an EnumSet never contains null.
		return EnumSet.of(ObjectState.MANUAL_ENABLED, ObjectState.MANUAL_DISABLED, ObjectState.REFERENCE_ENABLED).contains(state) ? state : null;
	}
}
