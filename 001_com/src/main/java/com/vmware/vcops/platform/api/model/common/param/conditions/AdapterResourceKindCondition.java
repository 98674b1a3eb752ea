/*
 * Decides whether a pair of adapter kind and resource kind passes a set of include and exclude
 * filters. The constructor copies each non-empty filter set, using case-insensitive TreeSets for
 * the string filters, and leaves a null or empty input as null, meaning no restriction. filter
 * applies the present filters in turn and stops at the first one that rejects the pair. matchAny
 * and match compare the pair against ResourceKindKey entries, ignoring case.
 */
package com.vmware.vcops.platform.api.model.common.param.conditions;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class AdapterResourceKindCondition implements Serializable {

	private static final long serialVersionUID = -7440540932803146748L;
	
	/**
	 * A null field means that filter is absent; a field set by the constructor is never empty.
	 */
	private Set<String> adapterKinds;
	private Set<String> excludeAdapterKinds;
	private Set<String> resourceKinds;
	private Set<ResourceKindKey> resourceKindKeys;
	private Set<ResourceKindKey> excludeResourceKindKeys;
	
	public AdapterResourceKindCondition(Set<String> adapterKinds, Set<String> excludeAdapterKinds, Set<String> resourceKinds, Set<ResourceKindKey> resourceKindKeys,
			Set<ResourceKindKey> excludeResourceKindKeys) {
		
		if (adapterKinds != null && !adapterKinds.isEmpty()) {
			// CASE_INSENSITIVE_ORDER makes contains ignore case, so "ABC" matches a stored "abc".
			this.adapterKinds = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
			this.adapterKinds.addAll(adapterKinds);
		}
		
		if (excludeAdapterKinds != null && !excludeAdapterKinds.isEmpty()) {
			this.excludeAdapterKinds = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
			this.excludeAdapterKinds.addAll(excludeAdapterKinds);
		}
		
		if (resourceKinds != null && !resourceKinds.isEmpty()) {
			this.resourceKinds = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
			this.resourceKinds.addAll(resourceKinds);
		}
		
		if (resourceKindKeys != null && !resourceKindKeys.isEmpty()) {
			this.resourceKindKeys = new HashSet<ResourceKindKey>();
			this.resourceKindKeys.addAll(resourceKindKeys);
		}
		
		if (excludeResourceKindKeys != null && !excludeResourceKindKeys.isEmpty()) {
			this.excludeResourceKindKeys = new HashSet<ResourceKindKey>();
			this.excludeResourceKindKeys.addAll(excludeResourceKindKeys);
		}
	}
	
	/**
	 * Starts true and lets each present filter narrow it, in this order: adapter include, adapter
	 * exclude, resource kind include, key include, key exclude. Example: with adapterKinds {"a"}
	 * and excludeResourceKindKeys holding (a, vm), the pair ("A", "VM") passes the first check and
	 * is rejected at the last.
	 */
	public boolean filter(String adapterKind, String resourceKind) {
		boolean result = true;
		if (adapterKinds != null) {
			result = adapterKinds.contains(adapterKind);
		}
		if (result && excludeAdapterKinds != null) {
			result = !excludeAdapterKinds.contains(adapterKind);
		}
		if (result && resourceKinds != null) {
			result = resourceKinds.contains(resourceKind);
		}
		if (result && resourceKindKeys != null) {
			result = matchAny(resourceKindKeys, adapterKind, resourceKind);
		}
		if (result && excludeResourceKindKeys != null) {
			result = !matchAny(excludeResourceKindKeys, adapterKind, resourceKind);
		}
		return result;
	}
	
	/**
	 * Returns true as soon as one key matches; an empty set yields false.
	 */
	private boolean matchAny(Set<ResourceKindKey> resourceKindKeys, String adapterKind, String resourceKind) {
		boolean result = false;
		for (ResourceKindKey resourceKindKey : resourceKindKeys) {
			result = match(resourceKindKey, adapterKind, resourceKind);
			if (result) {
				break;
			}
		}
		return result;
	}
	
	private boolean match(ResourceKindKey resourceKindKey, String adapterKind, String resourceKind) {
		// Compares resource kind first and checks adapter kind only when the resource kinds are
		// equal ignoring case; both must match.
		int result = resourceKind.compareToIgnoreCase(resourceKindKey.resourceKind);
		if (result == 0) {
			result = adapterKind.compareToIgnoreCase(resourceKindKey.adapterKind);
		}
		return result == 0;
	}
}
