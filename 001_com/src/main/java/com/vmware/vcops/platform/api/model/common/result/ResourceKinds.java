/*
 * Holds one page of resource kinds as a pagination result whose entries are ResourceKind objects
 * with String keys; the constructors only pass their arguments on to PaginationResult, and
 * getResourceKinds reads back the base class's elements. Each ResourceKind passes its LDUID and
 * resource kind key to PaginationEntry and keeps the adapter and kind details in final fields. It
 * may also carry a PowerStateDefination, which needs a metric key. Entries are never partial and
 * are ordered by their inherited key.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.l10n.LocaleUtils;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindSearchParam;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Result of getting resource kinds.
 */
public class ResourceKinds extends PaginationResult<ResourceKindSearchParam.ResourceKindField, ResourceKinds.ResourceKind, String> {

	private static final long serialVersionUID = 1995033807122969092L;
	
	
	/**
	 * Used when the caller already knows the total element count; the count and pagination
	 * parameters go to the base class unchanged.
	 */
	public ResourceKinds(List<ResourceKind> objects, int totalElementCount, PaginationParam<ResourceKindSearchParam.ResourceKindField, ResourceKind, String> paginationParam ) {
		super(objects, totalElementCount, paginationParam);
	}
	
	/**
	 * Takes the search parameters instead of an explicit total count; the base class receives both
	 * arguments as given.
	 */
	public ResourceKinds(List<ResourceKind> objects,  ResourceKindSearchParam searchParam ) {
		super(objects, searchParam);
	}
	
	/**
	 * Builds an error result with no elements from a message and the parent tracer.
	 */
	public ResourceKinds(String errorMessage, PlatformTracer parentTracer ) {
		super(errorMessage, parentTracer);
	}
	
	/**
	 * Returns the elements held by the base pagination result, typed as resource kinds.
	 */
	public Collection<ResourceKind> getResourceKinds(){
		return getElements();
	}
	
	/**
	 * Information about a resource kind.
	 */
	public static class ResourceKind extends PaginationEntry<ResourceKind, String>{
		private static final long serialVersionUID = 8951802612103174125L;
		/** adapter kind key */
		public final String adapterKind;
		public final String adapterKindName;
		/** resource kind name */
		public final String resourceKindName;
		public final CommonConstants.ResourceKindType type;
		public final CommonConstants.ResourceKindSubtype subtype;
		public final boolean earlyWarningEnabled;
		public final boolean dtEnabled;
		public final boolean showTag;
		public final boolean hasCredential;
		public final boolean isCredentialRequired;
		/** the power state definition */
		public final PowerStateDefination powerStateDefination;
		/** a map of locale name to adapter kind */
		public Map<String, LocaleUtils.LocalizedName> adapterKindAllNames;
		/** a map of locale name to resource kind */
		public Map<String, LocaleUtils.LocalizedName> resourceKindAllNames;
		/**
		 * Delegates to the full constructor with a null power state definition, so
		 * powerStateDefination can be null on entries built this way.
		 */
		public ResourceKind(LDUID lduId, String adapterKind, String adapterKindName, String resourceKindKey, String resourceKindName, CommonConstants.ResourceKindType type, CommonConstants.ResourceKindSubtype subtype, boolean earlyWarningEnabled, boolean dtEnabled, boolean showTag, boolean hasCredential, boolean isCredentialRequired){
			this(lduId, adapterKind, adapterKindName, resourceKindKey, resourceKindName, type, subtype, earlyWarningEnabled, dtEnabled, showTag, hasCredential, isCredentialRequired, null);			
		}
		public ResourceKind(LDUID lduId, String adapterKind, String adapterKindName, String resourceKindKey, String resourceKindName, CommonConstants.ResourceKindType type, CommonConstants.ResourceKindSubtype subtype, boolean earlyWarningEnabled, boolean dtEnabled, boolean showTag, boolean hasCredential, boolean isCredentialRequired, PowerStateDefination powerStateDefination){
			// The resource kind key is passed to PaginationEntry as the entry key along with the
			// LDUID, so this class keeps no separate field for it.
			super(lduId, resourceKindKey);
			this.adapterKind = adapterKind;
			this.adapterKindName = adapterKindName;
			this.resourceKindName = resourceKindName;
			this.type = type;
			this.subtype = subtype;
			this.earlyWarningEnabled = earlyWarningEnabled;
			this.dtEnabled = dtEnabled;
			this.showTag = showTag;
			this.hasCredential = hasCredential;
			this.isCredentialRequired = isCredentialRequired;
			this.powerStateDefination = powerStateDefination;
		}
		/**
		 * Pairs the metric key with a map from each power state to a string value.
		 */
		public static class PowerStateDefination implements Serializable {
			private static final long serialVersionUID = -6293868564604599685L;
			public final MetricKey metricKey;
			public final Map<PlatformConstants.PowerStateEnum, String> powerStateValues;
			
			public PowerStateDefination(MetricKey metricKey, Map<PlatformConstants.PowerStateEnum, String> powerStateValues) {
				// Only metricKey is checked; powerStateValues is stored as given and may be null.
				if (metricKey == null) {
					throw new IllegalArgumentException("metricKey cannot be null or empty");
				}
				this.metricKey = metricKey;
				this.powerStateValues = powerStateValues;
			}			
		}

		@Override
		public boolean isPartial() {
			return false;
		}
		
		@Override
		public boolean isPartialVersionOf(PaginationEntry<ResourceKind, String> entry) {
			return false;
		}

		@Override
		public int compareTo(ResourceKind t) {
			if(this == t){
		         return 0;
		      }
		      
		      if(t == null){
		         return 1;
		      }
		      
		      return PaginationEntryComparator.compareValues(this.key, t.key);
			
		}
		
	}

}
