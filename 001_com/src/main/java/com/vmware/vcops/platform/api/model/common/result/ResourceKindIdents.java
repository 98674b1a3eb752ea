package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains information about identifiers for resources.
 */
public class ResourceKindIdents extends PlatformResult {

	private static final long serialVersionUID = 1239166356163533550L;
	/**
	 * Maps each resource kind to its identifiers, kept in insertion order. Stays null until the
	 * first add, so read it through the getters, which return empty in that case.
	 */
	private Map<ResourceKindKey, Collection<ResourceKindIdent>> resourceKindIdentifiers;
	
	/**
	 * Information about an identifier for a resource kind.
	 */
	public static class ResourceKindIdent implements Serializable {
		private static final long serialVersionUID = 8951802612103174125L;
		public final String key;
		public final String localizedName;
		public final String localizedDescription;
		public String valueType;
		public Integer valueLength;    // How long the input field should be
		public boolean required;
		public boolean readOnly;
		public boolean hidden;
		public boolean advanced;
		public Integer displayOrder;
		
		public String defaultValue;
		public Boolean enumerated;  // enumValueList only has values if this is true
		public Boolean enumMultiSelect;  // if true allow multiple selections
		
		/** use enumLocalizedMap instead */	
		@Deprecated
		public Collection<String> enumValueList;
		/** optional field */
		public Map<String, String> enumLocalizedMap;
		public CommonConstants.IdentifierType identType;
		
		/**
		 * @param key key of the identifier
		 * @param localizedName localized name for the identifier
		 */
		public ResourceKindIdent(String key, String localizedName) {
			this.key = key;
			this.localizedName = localizedName;
			this.localizedDescription = null;
		}
		/**
		 * @param key key of the identifier
		 * @param localizedName localized name for the identifier
		 * @param localizedDescription localized description for the identifier
		 */
		public ResourceKindIdent(String key, String localizedName, String localizedDescription) {
			this.key = key;
			this.localizedName = localizedName;
			this.localizedDescription = localizedDescription;
		}
		
		/**
		 * @return true if no identifier type is set or the type is IDENTIFYING
		 */
		public boolean isIdentifying() {
		    // A missing identifier type counts as identifying, so only an explicit non-IDENTIFYING
		    // type makes this false.
		    return (null == identType)
		            || identType == CommonConstants.IdentifierType.IDENTIFYING;
		}
	}
	
	
	
	/**
	 * Default constructor
	 */
	public ResourceKindIdents(){
		super();
	}
	
	/**
	 * @param errorMessage error message
	 * @param parentTracer parent tracer object
	 */
	public ResourceKindIdents(String errorMessage, PlatformTracer parentTracer ) {
		super(errorMessage, parentTracer);
	}
	
	/**
	 * Add information about an identifier used for connecting to resources of the specified resource kind.
	 * @param resourceKindKey resource kind
	 * @param resourceKindIdent the identifier information
	 */
	public void addResourceKindIdentifier(ResourceKindKey resourceKindKey, ResourceKindIdent resourceKindIdent) {
		if(resourceKindIdentifiers == null){
			resourceKindIdentifiers = new HashMap<ResourceKindKey, Collection<ResourceKindIdent>>();
		}
		
		Collection<ResourceKindIdent> idents = resourceKindIdentifiers.get(resourceKindKey);
		if(idents == null){
			idents = new ArrayList<ResourceKindIdent>();
			resourceKindIdentifiers.put(resourceKindKey, idents);
		}
		// Duplicates are kept, so adding the same identifier twice lists it twice.
		idents.add(resourceKindIdent);
	}
	
	/**
	 * Add information about identifiers used for connecting to resources of the specified resource kind.
	 * @param resourceKindKey resource kind
	 * @param resourceKindIdents the identifier information
	 */
	public void addResourceKindIdentifiers(ResourceKindKey resourceKindKey, Collection<ResourceKindIdent> resourceKindIdents) {
		if (null == resourceKindIdentifiers) {
			resourceKindIdentifiers = new HashMap<ResourceKindKey, Collection<ResourceKindIdent>>();
		}
		
		Collection<ResourceKindIdent> idents = resourceKindIdentifiers.get(resourceKindKey);
		if(idents == null){
			idents = new ArrayList<ResourceKindIdent>();
			resourceKindIdentifiers.put(resourceKindKey, idents);
		}
		// resourceKindIdents must not be null. Its elements are copied into this result's own
		// list, so the passed collection is never stored.
		idents.addAll(resourceKindIdents);
	}

	/**
	 * Get the identifier information of the specified resource kind.
	 * @param resKndKey resource kind
	 * @return the identifiers of the resource kind
	 */
	public Collection<ResourceKindIdent> getResourceKindIdentifiers(ResourceKindKey resKndKey) {
		// A null key or no identifiers at all gives an empty list. A map that exists but lacks the
		// kind gives null from get, so callers must handle both.
		if (null != resKndKey && null != resourceKindIdentifiers) {
			return resourceKindIdentifiers.get(resKndKey);
		}
		return Collections.emptyList();
	}
	
	/**
	 * Get the identifier information of all resource kinds.
	 * @return the identifier information
	 */	
	public Map<ResourceKindKey, Collection<ResourceKindIdent>> getResourceKindIdentifiers(){
		if(resourceKindIdentifiers != null){
			// This is the live internal map. The empty map below is immutable, so add through the
			// add methods, not through the return value.
			return resourceKindIdentifiers;
		}
		return Collections.emptyMap();
	}

	@Override
	public void merge( PlatformResult obj ) {
		// Identifiers are appended, not deduplicated: kind A with [host] merged with A [host,
		// port] gives [host, host, port]. A result of another type is ignored entirely; not even
		// super.merge runs.
		if (obj instanceof ResourceKindIdents) {
			ResourceKindIdents resourceKindIdentsObj = (ResourceKindIdents)obj;
			if (resourceKindIdentsObj != null) {
				Map<ResourceKindKey, Collection<ResourceKindIdent>> resourceKindIdentifiers = 
					resourceKindIdentsObj.getResourceKindIdentifiers(); 
				for(Map.Entry<ResourceKindKey, Collection<ResourceKindIdent>> resourceKindIdentEntry : resourceKindIdentifiers.entrySet()){
					addResourceKindIdentifiers(resourceKindIdentEntry.getKey(), resourceKindIdentEntry.getValue());
				}
			}
			super.merge(obj);
		}
		
	}

	
}
