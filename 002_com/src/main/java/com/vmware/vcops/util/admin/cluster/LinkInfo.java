/*
 * Immutable, serializable pair of rel and href strings, fixed in the constructor and read through
 * public final fields.
 */
package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;

public final class LinkInfo implements Serializable {
		
    private static final long serialVersionUID = -7342324259221622327L;
    
    public final String rel, href;
		
	public LinkInfo(String aRel, String anHref)
	{
		super();
		this.rel = aRel;
        this.href = anHref;
	}
	
}
