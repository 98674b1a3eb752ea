/*
 * Publishes cloud-level metrics for one resource: processMetrics reports the count last given to
 * setDCCount, and addCalculatedMetrics merges per-VDC storage profiles into one profile per name
 * plus a grand total. setVCDClients must be called before addCalculatedMetrics, which does nothing
 * while the clients are null or empty. A client whose VDC id has no entry in the given map adds
 * nothing.
 */
package com.vmware.vcops.adapter3.vchs;

import com.vmware.vcops.adapter3.hcm.MetricProcessor;
import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.vcops.adapter3.vchs.client.VCDClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Metric processor for a vCloud resource
 * 
 */
public class VCloudMetricProcessor extends MetricProcessor<VCHSAdapter> {
	
	/**
	 * Stays 0 if setDCCount is never called before processMetrics.
	 */
	private int vdcCount;
	private Collection<VCDClient> vCloudClients = null;

	public VCloudMetricProcessor(AdapterBase adapter, ResourceConfig resConf) {
		super(adapter, resConf);
	}

	@Override
	public void processMetrics() {
		
		List<MetricData> mdList = new ArrayList<MetricData>();
		addMetricToList("summary","DCCount", vdcCount, mdList);

		// update metrics
		adapter.addMetricData(resourceConfig, mdList);
		
	}
	
	public void setDCCount(int vdcCount) {
		this.vdcCount = vdcCount;
	}

	public void setVCDClients(Collection<VCDClient> vCloudClients) {
		this.vCloudClients = vCloudClients;
	}
	
	public void addCalculatedMetrics(Map<String, List<StorageProfile>> vdcIdToStorageProfiles) {
		if (vCloudClients == null || vCloudClients.isEmpty()) {
			return;
		}
		// Empty string when no identifier has the key ComputeId.
		String cloudComputeId = VCHSUtil.getResourceIdByName(resourceConfig, "ComputeId");
		
		// Keyed by profile name, so same-named profiles from different VDCs merge; two VDCs with a
		// Gold profile of allocatedSpace 100 and 50 give one Gold entry holding 150 plus whatever
		// the fetched profile already held.
		Map<String, StorageProfile> vCloudStorageProfilesMap = new HashMap<String, StorageProfile>();
		
		for (VCDClient vCloudClient : vCloudClients) {
			List<StorageProfile> vdcStorageProfileList = vdcIdToStorageProfiles.get(vCloudClient.getVdc().getId());
			if (vdcStorageProfileList == null) {
				continue;
			}
			for (StorageProfile vdcStorageProfile : vdcStorageProfileList) {
				StorageProfile vCloudStorageProfile = vCloudStorageProfilesMap.get(vdcStorageProfile.getName());
				if (vCloudStorageProfile == null) {
					// Looked up once per name in each call, and only then is its parent key set to
					// this resource.
					vCloudStorageProfile = adapter.getOrUpdateStorageProfileForCloud(cloudComputeId, resourceConfig.getResourceName(),vdcStorageProfile.getName());
					vCloudStorageProfilesMap.put(vdcStorageProfile.getName(), vCloudStorageProfile);
					vCloudStorageProfile.setParentKey(resourceConfig.getResourceKey());
				}
				vCloudStorageProfile.allocatedSpace += vdcStorageProfile.allocatedSpace;
				vCloudStorageProfile.usedSpace += vdcStorageProfile.usedSpace;
				vCloudStorageProfile.allocatedIops += vdcStorageProfile.allocatedIops;
				vCloudStorageProfile.usedIops += vdcStorageProfile.usedIops;
			}
		}
		// Its empty name marks the cloud-wide total summed over every merged profile.
		StorageProfile vcloudTotalStorageCapacity = new StorageProfile(StorageProfile.Level.CLOUD, cloudComputeId, "");
		List<MetricData> mdList = new ArrayList<MetricData>();
		for (Map.Entry<String, StorageProfile> storageProfileStorageCapacityEntry : vCloudStorageProfilesMap.entrySet()) {
			StorageProfile cloudStorageProfile = storageProfileStorageCapacityEntry.getValue();
			// Each merged profile emits its own metrics through this processor before being added
			// to the total.
			cloudStorageProfile.addStorageMetrics(this);
			vcloudTotalStorageCapacity.allocatedSpace += cloudStorageProfile.allocatedSpace;
			vcloudTotalStorageCapacity.usedSpace += cloudStorageProfile.usedSpace;
			vcloudTotalStorageCapacity.allocatedIops += cloudStorageProfile.allocatedIops;
			vcloudTotalStorageCapacity.usedIops += cloudStorageProfile.usedIops;
		}
		
		// mdList is filled only here and then sent to the adapter in one call.
		vcloudTotalStorageCapacity.addInstanceStorage(this, mdList);
		adapter.addMetricData(resourceConfig, mdList);
	}

}
