/*
 * Registers each replication that an HCX client reports as a vROps resource for the current
 * collection. A replication with no cached config gets a new key added to the collect result. A
 * known replication gets a rebuilt key, its current metric data and a data-receiving status. Both
 * paths mark the id active in the resource cache and put the resource into the START state.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcloud.extensions.metrics.model.Replication;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.client.SuiteClient;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReplicationDataCollector extends BaseDataCollector {

	public ReplicationDataCollector(HCXAdapterBase hcxAdapterBase, Collection<ResourceConfig> replsMonitoringResources,
			SuiteClient sclient, AdapterLoggerFactory loggerFactory) {

		super(0L, 0L, replsMonitoringResources, hcxAdapterBase);

		adapter = hcxAdapterBase;

		logger = loggerFactory.getLogger(ReplicationDataCollector.class);

		this.sclient = sclient;
		this.loggerFactory = loggerFactory;
	}

	/**
	 * Returns one key per listed replication, in list order, whichever path the replication took.
	 */
	public List<ResourceKey> collectForVCHcx(HCXClient hcxClient) throws Exception {
		List<Replication> replications = hcxClient.getReplicationList();
		logger.info("Got replications " + replications.size());
		List<ResourceKey> replKeys = new ArrayList<ResourceKey>();

		for (Replication repl : replications) {
			ResourceKey replKey = null;
			ResourceConfig resource = this.resources.getConfig(repl.getId());
			ResourceConfig replObj = null;
			// A null config means this replication id has no cached config, so the replication is
			// treated as new.
			if (resource == null) {
				replKey = createResource(repl, "HCXAdapter");
				replObj = adapter.getMonitoringResource(replKey);
				adapter.changeResourceState(replObj, DiscoveryResult.StateChangeEnum.START);

				this.resources.add(repl.getId(), resource);
				this.resources.markActive(repl.getId());
			} else {
				replKey = resource.getResourceKey();
				logger.info("Replication key exists " + replKey.getResourceName());
				replKey = updateResource(replKey, repl, "HCXAdapter");
				replObj = adapter.getMonitoringResource(replKey);
				// The metric samples are taken at the adapter's current collection time and are
				// attached to the cached config.
				adapter.addMetricData(resource, repl.getMetricDataList(adapter.currentCollectionTime));

				ResourceStatus resStatus = new ResourceStatus(resource, adapter.getAdapterInstResource(),
						CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
				adapter.setResourceStatusInCollectResult(resStatus);

				adapter.changeResourceState(replObj, DiscoveryResult.StateChangeEnum.START);
			}

			replKeys.add(replKey);

			logger.debug("Added replication " + repl.getName());
		}
		return replKeys;
	}

	private ResourceKey createResource(Replication object, String adapterKind) {
		ResourceKey key = createResourceKey(object, adapterKind);
		adapter.addNewResourceToCollectResult(key);
		resources.markActive(object.getId());

		if (logger.isDebugEnabled()) {
			logger.debug("Creating Replication resource of type=" + object.getType() + ", name=" + object.getName()
					 + ", ID=" + object.getId());
		}
		resources.add(object.getId(), key);

		return key;
	}

	/**
	 * The id is used as the display name when the name is null or empty. The resource kind comes
	 * from the replication's type. The key carries three identifiers, each passed true: ID,
	 * SourceEndpointId and DestinationEndpointId. MigrationStatsCollector finds replications by
	 * the ID identifier.
	 */
	private ResourceKey createResourceKey(Replication object, String adapterKind) {
		String name = object.getName();
		if (name == null || name.isEmpty()) {
			name = object.getId();
		}

		ResourceKey key = new ResourceKey();
		key.setAdapterKind(adapterKind);
		key.setResourceKind(object.getType());
		key.setResourceName(name);

		key.addIdentifier(new ResourceIdentifierConfig("ID", object.getId(), true));
		key.addIdentifier(new ResourceIdentifierConfig("SourceEndpointId", object.getSourceEndpointId(), true));
		key.addIdentifier(new ResourceIdentifierConfig("DestinationEndpointId", object.getDestEndpointId(), true));
		return key;
	}

	/**
	 * Builds the key from the replication's current data, so changes to its name or endpoints show
	 * up in the returned key. The config found for that key is cached under the replication id and
	 * marked active.
	 */
	private ResourceKey updateResource(ResourceKey key, Replication object, String adapterKind) {

		ResourceKey newKey = createResourceKey(object, adapterKind);
		ResourceConfig resource = adapter.getMonitoringResource(newKey);

		this.resources.add(object.getId(), resource);
		this.resources.markActive(object.getId());

		return newKey;
	}

	private HCXAdapterBase adapter;
}
