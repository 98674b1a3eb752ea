/*
 * Extends the attribute filter with sets of adapter kinds and resource kinds, kept in order and
 * matched without regard to letter case. The constructors that take single names skip null or
 * empty ones, and the set-based constructor skips null sets. The LDUID accessors read and write
 * the field inherited from the parent.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.AttributeKey;
import com.vmware.vcops.platform.common.LDUID;

import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("unused")
public class ResourceKindAttributeParam extends ResourceAttributeParam {
	
	private static final long serialVersionUID = -406610944348172754L;
	
	/**
	 * Case-insensitive order makes "Host" and "host" one entry; adding a null element throws,
	 * because this comparator cannot handle null.
	 */
	public final Set<String>    adapterKinds   = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	public final Set<String>    resourceKinds  = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

	public ResourceKindAttributeParam() {
		super();
	}
	
	public ResourceKindAttributeParam(String adapterKind) {
		// Passes a null attribute key, which the parent constructor ignores, so the attribute set
		// stays empty.
		this(adapterKind, null, null);	
	}
	
	public ResourceKindAttributeParam(String adapterKind, String resourceKind) {
		this(adapterKind, resourceKind, null);	
	}

	public ResourceKindAttributeParam(Set<String> adapterKinds, Set<String> resourceKinds) {
		super();
		if (adapterKinds != null) {
			this.adapterKinds.addAll(adapterKinds);
		}
		
		if (resourceKinds != null) {
			this.resourceKinds.addAll(resourceKinds);
		}
	}
	
	public ResourceKindAttributeParam(String adapterKind, String resourceKind, AttributeKey attrKey) {
		super(attrKey);
		if (adapterKind != null && !adapterKind.isEmpty()) {
			this.adapterKinds.add(adapterKind);
		}
		
		if (resourceKind != null && !resourceKind.isEmpty()) {
			this.resourceKinds.add(resourceKind);
		}
	}
	
	@Override
	public void setLduIds(Set<LDUID> lduIds) {
		this.lduIds = lduIds;
	}

	/**
	 * Gets a set of LDUIDs embedded in this instance of ResourceKindAttributeParam
	 */
	@Override
	public Set<LDUID> getLduIds() {
		return this.lduIds;
	}
	

}
