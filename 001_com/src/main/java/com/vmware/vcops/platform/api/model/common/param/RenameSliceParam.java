/*
 * Immutable request to give a slice a new name. The constructor rejects a null identifier, a null
 * slice id and a null or empty new name, in that order, so the first bad field is the one
 * reported. A name made only of spaces passes.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;

/**
 * Parameters for renaming a slice.
 *
 */
@SuppressWarnings("unused")
public class RenameSliceParam implements Serializable {

	private static final long serialVersionUID = -5520833224331339114L;
	
	public final LDUID lduId;
	public final String sliceId;
	public final String sliceNewName;
	
	public RenameSliceParam(LDUID lduId, String sliceId, String sliceNewName) {
		if (lduId == null) {
			throw new IllegalArgumentException("lduId is null.");
		}
		
		if (sliceId == null) {
			throw new IllegalArgumentException("sliceId is null.");
		}
		
		if ((sliceNewName == null) || sliceNewName.isEmpty()) {
			throw new IllegalArgumentException("sliceNewName is null or empty.");
		}
		
		this.lduId = lduId;
		this.sliceId = sliceId;
		this.sliceNewName = sliceNewName;
	}

}
