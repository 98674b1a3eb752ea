package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.AttributeKey;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents filters which should be applied to attribute's values search
 */
@SuppressWarnings("unused")
public class ResourceAttributeParam implements Serializable {

	private static final long serialVersionUID = 5392071887009173047L;
	/**
	 * Final and never null. Constructors add into it, so the caller's set is copied rather than
	 * kept.
	 */
	public final Set<AttributeKey> attrKeys = new HashSet<AttributeKey>();
	/**
	 * Null by default; the subclass assigns it directly.
	 */
	public Set<LDUID> lduIds = null;
	public Boolean onlyProperties;
	public boolean excludeHiddenAttributes = false; // Exclude attributes that are marked as hidden in the system
	/**
	 * True: retrieve localized attribute names (incl. metric and property values) 
	 * for the current locale. 
	 */
    public boolean retrieveLocalizedNames = true;
    /**
     * True: retrieve allLanguages array containing localized metric and property names
     */
    public boolean retrieveAllLocalizedNames = false;
	public boolean retrieveUnits = true; // True to retrieve attribute or metric unit associated with a value
	public String searchString = null;
	public String groupNameSearch=null;
	
	public ResourceAttributeParam() {
		super();
	}

	/**
	 * A null key leaves the set empty instead of adding null.
	 */
	public ResourceAttributeParam(AttributeKey attrKey) {
		super();
		if (attrKey != null) {
			this.attrKeys.add(attrKey);
		}
	}

	public ResourceAttributeParam(Set<AttributeKey> attrKeys) {
		super();
		// A null set throws NullPointerException from addAll.
		this.attrKeys.addAll(attrKeys);
	}

	public void setLduIds(Set<LDUID> lduIds) {
		this.lduIds = lduIds;
	}

	public Set<LDUID> getLduIds() {
		return lduIds;
	}

}
