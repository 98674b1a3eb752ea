/*
 * Maps each LDU id to the set of slice ids wanted for it. The two single-id constructors build a
 * one-entry map, while the map constructor keeps the caller's map by reference. getLduIds copies
 * the keys into a new set. getSliceIds returns the stored set itself, or null when the id has no
 * entry or the map is null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Defines a set of parameters for accessing adapter info records, mapping each
 * LDU id to its slice ids.
 */
public class AdapterInfoParam implements Serializable
{

	private static final long serialVersionUID = 892161772145907008L;
	private Map<LDUID, Set<String>> lduIdToSlices;

	public AdapterInfoParam(LDUID lduId, String sliceId)
	{
		lduIdToSlices = new HashMap<LDUID, Set<String>>();
		// Collections.singleton is immutable, so the set getSliceIds returns from this form cannot
		// be modified.
		lduIdToSlices.put(lduId, Collections.singleton(sliceId));
	}

	public AdapterInfoParam(LDUID lduId, Collection<String> sliceIds)
	{
		lduIdToSlices = new HashMap<LDUID, Set<String>>();
		// Copies the collection into a new set, which drops duplicate slice ids.
		lduIdToSlices.put(lduId, new HashSet<String>(sliceIds));
	}

	public AdapterInfoParam(Map<LDUID, Set<String>> lduIdToSlices)
	{
		this.lduIdToSlices = lduIdToSlices;
	}

	public Set<LDUID> getLduIds()
	{
		Set<LDUID> lduIds = null;
		if (lduIdToSlices != null)
		{
			lduIds = new HashSet<LDUID>(lduIdToSlices.keySet());
		}
		return lduIds;
	}

	public Set<String> getSliceIds(LDUID lduid)
	{
		Set<String> sliceIds = null;
		if (lduIdToSlices != null)
		{
			sliceIds = lduIdToSlices.get(lduid);
		}
		return sliceIds;
	}
}
