/*
 * Gathers, per LDUID, the integer resource ids that each analytics instance holds as primary and
 * as redundant, and prints them as an indented report. Both constructors create the outer map, so
 * it is never null. merge works two levels deep: a new LDUID is added as it is, while a known
 * LDUID gets the other's analytics-instance entries put into its existing SliceResourceCacheInfo.
 * toString walks LDU, then instance, then resource info, indenting each level with one more tab.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Used to send slice cache info of resources with analytics instance. the nested structure of this object is :
 * {@literal <<LDUID, <AnalyticsInstanceName, Info>> }
 */
public class SliceResourceCacheResult extends PlatformResult {
	private static final long serialVersionUID = -7251239064617709476L;
	/**
	 * The reference is final but the contents are not: merge adds to this map and to the nested
	 * maps.
	 */
	public final Map<LDUID,SliceResourceCacheInfo> lduResourceCacheInfo;

	public SliceResourceCacheResult(LDUID lduid, SliceResourceCacheInfo sliceResourceCacheInfo) {
		this.lduResourceCacheInfo = new HashMap<LDUID, SliceResourceCacheResult.SliceResourceCacheInfo>();
		lduResourceCacheInfo.put(lduid, sliceResourceCacheInfo);
	}

	public SliceResourceCacheResult(String errMsg, PlatformTracer tracer) {
		super(errMsg, tracer);
		// An error result carries an empty map, so merge and toString need no null check.
		this.lduResourceCacheInfo = new HashMap<LDUID, SliceResourceCacheResult.SliceResourceCacheInfo>();
	}

	@Override
	public void merge(PlatformResult obj) {
		if (obj instanceof SliceResourceCacheResult) {
			SliceResourceCacheResult other = (SliceResourceCacheResult) obj;
			for (Map.Entry<LDUID, SliceResourceCacheInfo> entryExt : other.lduResourceCacheInfo.entrySet()) {
				LDUID key = entryExt.getKey();
				SliceResourceCacheInfo info = entryExt.getValue();
				SliceResourceCacheInfo sliceResourceCacheInfoMap = this.lduResourceCacheInfo.get(key);
				// Example: this result holds L1 with instance A, and the other holds L1 with A and
				// B. After the merge, L1 maps A to the other's value and also holds B, and the
				// other's L1 object itself is not stored.
				if (sliceResourceCacheInfoMap == null) {
					// The other result's info object becomes the value for this key.
					this.lduResourceCacheInfo.put(key, info);
				}
				else {
					sliceResourceCacheInfoMap.sliceResourceCacheInfo.putAll(info.sliceResourceCacheInfo);
				}
			}
			super.merge(obj);
		}
	}

	@Override
	public String toString() {
		String str = "";
		for (Map.Entry<LDUID, SliceResourceCacheInfo> entry : lduResourceCacheInfo.entrySet()) {
			// Each LDU block starts with its id line. The info text follows with no separator, and
			// each analytics entry ends with its own newline.
			str += "LDU id " + entry.getKey() + "\n";
			str+= entry.getValue();
		}
		return str;
	}

	/**
	 * Maps analytics instance names to their resource cache info for one LDU. It starts with
	 * exactly one entry and gains more only through merge.
	 */
	public static class SliceResourceCacheInfo implements Serializable {
		private static final long serialVersionUID = 7860436609177406596L;
		public final Map<String,ResourceCacheInfo> sliceResourceCacheInfo;

		public SliceResourceCacheInfo(String analyticsInstance, ResourceCacheInfo resourceCacheInfo) {
			this.sliceResourceCacheInfo = new HashMap<String, ResourceCacheInfo>();
			sliceResourceCacheInfo.put(analyticsInstance, resourceCacheInfo);
		}

		@Override
		public String toString() {
			String str = "";
			for (Map.Entry<String, ResourceCacheInfo> entry : sliceResourceCacheInfo.entrySet()) {
				str += "\t" + entry.getKey() + "\n";
				str+=entry.getValue();
				str+="\n";
			}
			return str;
		}

		public static class ResourceCacheInfo implements Serializable {
			private static final long serialVersionUID = 1L;
			public final String analyticsResourceName;
			public final Set<Integer> primaryResources;
			public final Set<Integer> redundantResources;

			public ResourceCacheInfo(String resourceName, Set<Integer> primaryResources, Set<Integer> redundantResources) {
				this.analyticsResourceName = resourceName;
				this.primaryResources = primaryResources;
				this.redundantResources = redundantResources;
			}

			@Override
			public String toString(){
			    String primary = "{";
			    int counter = 0;
			    for (Integer res : primaryResources){
				primary += res;
				// A comma follows every id except the last one iterated, so ids 3 and 7 print as
				// {3,7} and an empty set prints as {}. The order is the set's iteration order.
				if ( counter != (primaryResources.size() - 1))
				    primary += ",";
				counter++;
			    }
			    primary += "}";

                            counter = 0;
			    String redundant = "{";
			    for (Integer res : redundantResources){
				redundant += res;
				if ( counter != (redundantResources.size() - 1))
				    redundant += ",";
				counter++;
			    }
			    redundant += "}";
			    // Two tabs put these lines under the instance name, which SliceResourceCacheInfo
			    // prints with one tab.
			    String str = "\t\tAnalytics resource name: " + analyticsResourceName + "\n";
			    str +=  "\t\tPrimary resources: " + primary + "\n";
			    str += "\t\tRedundant resources: " + redundant;
			    
			    return str;
			}
		}
	}
}
