package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.vmware.vcops.platform.api.model.policy.ObjectState;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;

/**
 * All the fields of a custom profile which can be used in the search.
 */
public class CustomProfileItem extends PackageItem {

	private static final long serialVersionUID = 1L;

	/** The name. */
	private String name;

	public CustomProfileItem(LDUID lduId, String key, ObjectState state,
			ResourceKindKey resourceKindKey, String localizedAdapterKind,
			String localizedResourceKind, String name) {
		super(lduId, key, state, resourceKindKey, localizedAdapterKind, localizedResourceKind);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
