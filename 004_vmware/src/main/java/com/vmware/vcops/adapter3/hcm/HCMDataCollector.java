/*
 * Turns HCX site pairings, service meshes, fleet appliances, migrations and mobility groups into
 * monitored resources, with metrics, statuses and parent/child relationships, for an abstract
 * collector whose subclasses drive one collection through processHCMResources. Each object is
 * looked up in the shared resources registry by its id. A missing object is created and added to
 * the adapter's collect result; an existing one is rebuilt, marked active and given this cycle's
 * metrics. Platform queries through the suite client match HCX objects to vSphere VMs, port
 * groups, vCenter instances and cloud networks. Links to peer appliances are written as
 * "relation|HCM-<instance>|..." properties, and stale ones are blanked against the shared
 * relationProps set.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.ops.api.model.property.PropertyContents;
import com.vmware.ops.api.model.resource.ResourceDto;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.client.SuiteClient;
import com.vmware.vcops.adapter3.hcm.data.CurrentMigration;
import com.vmware.vcops.adapter3.hcm.data.FastL2CService;
import com.vmware.vcops.adapter3.hcm.data.FleetService;
import com.vmware.vcops.adapter3.hcm.data.GatewayService;
import com.vmware.vcops.adapter3.hcm.data.GatewayTunnel;
import com.vmware.vcops.adapter3.hcm.data.HCXCC;
import com.vmware.vcops.adapter3.hcm.data.HealthCheck;
import com.vmware.vcops.adapter3.hcm.data.MobilityGroup;
import com.vmware.vcops.adapter3.hcm.data.ServiceMesh;
import com.vmware.vcops.adapter3.hcm.data.SitePairing;
import com.vmware.vcops.adapter3.hcm.data.WanOptService;
import com.vmware.vcops.adapter3.hcm.model.FleetAppliance;
import com.vmware.vcops.adapter3.hcm.model.StretchNetwork;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObject;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXSubObject;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.StringUtils;

public abstract class HCMDataCollector extends BaseDataCollector {

	/**
	 * Adapter this collector reports through: it supplies monitoring resources, the collect
	 * result, resource statuses, the fleet services cache and the current collection time.
	 */
	protected HCXAdapter adapter = null;
	/**
	 * Client used only by loadFleetServices to load each fleet service's data.
	 */
	private HCXClient hcmClient = null;

	public HCMDataCollector(AdapterLoggerFactory loggerFactory,
			HCXAdapter hcmAdapter, long startTime, long endTime,
			Collection<ResourceConfig> monitoringResources, HCXClient hclient)
			throws ConfigurationException, IOException,
			KeyManagementException, NoSuchAlgorithmException {
		super(startTime, endTime, monitoringResources, hcmAdapter);
		this.logger = loggerFactory.getLogger(HCMDataCollector.class);
		this.adapter = hcmAdapter;
		this.hcmClient = hclient;
		// Suite client built here; every platform query below (resource lists, properties,
		// property updates, key conversion) goes through it.
		this.sclient = new SuiteClient(loggerFactory);
	}

	/**
	 * Entry point each subclass implements for one site pairing; keysToRemove and relationships
	 * are passed in for the implementation to fill.
	 */
	public abstract long processHCMResources(DiscoveryResult discoveryResult,
			SitePairing sitePairing, HCMService hcmService,
			Set<String> keysToRemove, Relationships relationships)
			throws Exception;

	/**
	 * Merges one collector's relationship items into the shared relationships object. Children are
	 * first grouped by parent, so a parent that appears in several items gets all its children in
	 * a single call. Parents of adapter kind "HCXAdapter" go through setRelationships; parents of
	 * other kinds go through addRelationships.
	 */
	protected void gatherHCMRelationships(Relationships relationships,
			Relationships hcmRelationships) {
		// Nothing to merge, so the shared relationships object is left untouched.
		if (hcmRelationships.getRelationshipItems().isEmpty()) {
			return;
		}

		Map<ResourceKey, Collection<ResourceKey>> resourceKeyToChildren = new HashMap<ResourceKey, Collection<ResourceKey>>();

		for (Iterator<Relationships.RelationshipItem> iti = hcmRelationships
				.getRelationshipItems().iterator(); iti.hasNext();) {
			Relationships.RelationshipItem currentItem = iti.next();
			ResourceKey parent = currentItem.getParent();
			// A parent is registered even when its item has no children, so it still reaches the
			// set or add call, with an empty list.
			if (!resourceKeyToChildren.containsKey(parent)) {
				resourceKeyToChildren.put(parent,
						new ArrayList<ResourceKey>());
			}
			if (currentItem.getChildren() != null) {
				resourceKeyToChildren.get(parent).addAll(
						currentItem.getChildren());
			}
		}

		for (Iterator<Map.Entry<ResourceKey, Collection<ResourceKey>>> ite = resourceKeyToChildren
				.entrySet().iterator(); ite.hasNext();) {
			Map.Entry<ResourceKey, Collection<ResourceKey>> entry = ite.next();
			// Requires every parent key to carry a non-null adapter kind, because contentEquals is
			// called on it directly.
			if (entry.getKey().getAdapterKind()
					.contentEquals("HCXAdapter")) {
				relationships
						.setRelationships(entry.getKey(), entry.getValue());
			} else {
				relationships
						.addRelationships(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Builds one loaded FleetService per appliance and returns them in appliance order. A null or
	 * empty appliance list gives an empty list. Appliances for which FleetService.create returns
	 * null are dropped. The peer map normally comes from getCloudFleetMirrors, keyed by appliance
	 * ID.
	 */
	protected List<FleetService> loadFleetServices(
			List<FleetAppliance> applianceList,
			List<StretchNetwork> stretchNetworkList,
			Map<String, ResourceKey> fleetMirrorsAppIdToKey) {
		List<FleetService> fleetServices = new ArrayList<>();

		if (applianceList == null || applianceList.isEmpty()) {
			return fleetServices;
		}

		for (FleetAppliance appliance : applianceList) {
			FleetService service = FleetService.create(appliance,
					stretchNetworkList, adapter.fleetServicesCache, logger);
			if (service != null) {
				// Loading happens before the peer lookup, so the peer appliance id that the lookup
				// uses is already filled in.
				service.load(hcmClient);

				// A service whose peer is not in the mirror map keeps no peer key. Later its
				// connectedTo property is skipped, and no peer key is added to its service mesh
				// list.
				if (service.getPeerApplianceId() != null
						&& fleetMirrorsAppIdToKey.containsKey(service
								.getPeerApplianceId())) {
					logger.debug("In load fleet services : Setting Peer Appliance Resource Key for "
							+ service.getName()
							+ " as "
							+ service.getPeerApplianceId());
					service.setPeerApplianceResourceKey(fleetMirrorsAppIdToKey
							.get(service.getPeerApplianceId()));
				}
				fleetServices.add(service);
			}
		}
		return fleetServices;
	}

	/**
	 * Returns a map from service mesh id to resource key. The registry is searched with makeId(),
	 * but the result is keyed by getId(). Any exception stops the loop and is only logged, so the
	 * map then holds just the meshes handled before the failure.
	 */
	protected Map<String, ResourceKey> collectHCMServieMeshResources(
			List<ServiceMesh> serviceMeshes, SitePairing sitePairing) {
		Map<String, ResourceKey> serviceMeshResourceKeyMap = new HashMap<>();
		try {
			for (ServiceMesh serviceMesh : serviceMeshes) {
				ResourceConfig resource = resources.getConfig(serviceMesh
						.makeId());
				// A new mesh is only created in this cycle; it gets no metrics until a later cycle
				// finds its config.
				if (resource == null) {
					// new resource
					ResourceKey key = createResource(serviceMesh, sitePairing);
					logger.debug("New resource is created "
							+ key.getResourceName());
					serviceMeshResourceKeyMap.put(serviceMesh.getId(), key);
				} else {
					// already existing resource
					ResourceKey key = resource.getResourceKey();
					logger.debug("Resource is already present  "
							+ key.getResourceName());
					// update the resource and add to list
					key = updateResource(key, serviceMesh, sitePairing);
					// Metrics are loaded only for meshes that already exist as resources, just
					// before addMetrics writes them.
					serviceMesh.loadMetrics();
					serviceMeshResourceKeyMap.put(serviceMesh.getId(), key);
					addMetrics(serviceMesh, resource);
				}

			}
		} catch (Exception e) {
			logger.error("Exception Caught in collecting Service Mesh Resources : "
					+ e);
		}
		return serviceMeshResourceKeyMap;
	}

	/**
	 * Creates or updates one resource per fleet service and groups the keys by service mesh id,
	 * for use with applyChildRelationships. An existing resource also gets its metrics,
	 * type-specific relationships and tunnel data. In both cases the service's peer key, when
	 * known, joins the same list. Example: mesh "m1" with gateway G whose peer is GP gives {"m1":
	 * [G, GP]}.
	 */
	protected Map<String, List<ResourceKey>> collectHCMFleetResources(
			List<FleetService> fleetServices,
			Map<String, CurrentMigration> migrationsMap, ResourceKey vdcKey,
			SitePairing sitePairing,
			Collection<ResourceDto> dvpgResourceDtos,
			Map<StretchNetwork, ResourceDto> stretchNetworkToDto,
			Relationships hcmRelationships, Set<String> relationProps,
			List<MobilityGroup> mobililityGroups) {
		Map<String, List<ResourceKey>> hcmResourceKeyMap = new HashMap<>();
		for (FleetService service : fleetServices) {
			ResourceConfig resource = resources.getConfig(service.getId());
			// A new service only gets its key registered in this cycle; metrics and relationships
			// start once a later cycle finds its config.
			if (resource == null) {
				// new resource
				ResourceKey key = createResource(service, sitePairing);
				List<ResourceKey> keys = hcmResourceKeyMap.get(service
						.getServiceMeshId());

				if (keys == null) {
					keys = new ArrayList<>();
					hcmResourceKeyMap.put(service.getServiceMeshId(), keys);
				}
				keys.add(key);

				logger.debug("New resource is created " + key.getResourceName());

			} else {
				// already existing resource
				ResourceKey key = resource.getResourceKey();
				logger.debug("Resource is aslready present  "
						+ key.getResourceName());

				// update the resource and add to list
				key = updateResource(key, service, sitePairing);

				List<ResourceKey> keys = hcmResourceKeyMap.get(service
						.getServiceMeshId());

				if (keys == null) {
					keys = new ArrayList<ResourceKey>();
					hcmResourceKeyMap.put(service.getServiceMeshId(), keys);
				}
				keys.add(key);

				addMetrics(service, resource);
				// The site pairing key read here is the one loadSite stored on the pairing.
				ResourceKey spKey = sitePairing.getResourceKey();
				// Only gateway, L2C and WAN-opt services get relationship handling; any other
				// fleet type only gets its plain metrics.
				if (service instanceof GatewayService) {
					collect((GatewayService) service, resource, key,
							relationProps, migrationsMap, sitePairing,
							hcmRelationships, spKey, mobililityGroups);
					for (GatewayTunnel tunnel : ((GatewayService) service)
							.getTunnels().values()) {
						addInstancedMetrics(tunnel, resource);
						createConnectedToRelationships(tunnel, key,
								service.getPeerApplianceResourceKey(),
								relationProps, spKey);
					}
				} else if (service instanceof FastL2CService) {
					collect((FastL2CService) service, resource, key,
							relationProps, dvpgResourceDtos,
							stretchNetworkToDto, fleetServices,
							hcmRelationships, spKey);
					for (GatewayTunnel tunnel : ((FastL2CService) service)
							.getTunnels().values()) {
						addInstancedMetrics(tunnel, resource);
						createConnectedToRelationships(tunnel, key,
								service.getPeerApplianceResourceKey(),
								relationProps, spKey);
					}
				} else if (service instanceof WanOptService) {
					collect((WanOptService) service, key, relationProps,
							hcmRelationships, spKey);
					// The parent gateway is looked up by its appliance id; when it has no config
					// yet, this branch adds neither the parent link nor the connectedTo property.
					ResourceConfig gatewayConfig = resources
							.getConfig(((WanOptService) service)
									.getParentGatewayAppId());
					if (gatewayConfig != null) {
						hcmRelationships
								.addRelationships(gatewayConfig
										.getResourceKey(), Collections
										.singletonList(key));
						createConnectedToRelationships(service,
								key, service
										.getPeerApplianceResourceKey(),
								relationProps, spKey);
					}
				}
				// Runs only for existing resources, after all of this service's metrics and
				// relationships have been written.
				service.clear();
			}

			// Done for both new and existing resources, so a mesh's list holds the local
			// appliances and, after them, their peers.
			if (service.getPeerApplianceResourceKey() != null) {
				List<ResourceKey> keys = hcmResourceKeyMap.get(service
						.getServiceMeshId());

				if (keys == null) {
					keys = new ArrayList<>();
					hcmResourceKeyMap.put(service.getServiceMeshId(), keys);
				}
				keys.add(service.getPeerApplianceResourceKey());
			} else {
				logger.debug("Peer resource key is null for service "
						+ service.getName());
			}

		}

		return hcmResourceKeyMap;
	}

	/**
	 * Links a WAN-opt appliance as a child of its parent gateway when the gateway already has a
	 * config, then writes its connectedTo property toward the peer.
	 */
	protected void collect(WanOptService service, ResourceKey key,
			Set<String> relationProps, Relationships hcmRelationships,
			ResourceKey spKey) {
		// Add Relation b/w Gateway and Wan Opts
		ResourceConfig parentConfig = resources.getConfig(service
				.getParentGatewayAppId());
		if (parentConfig != null) {
			hcmRelationships.addRelationships(parentConfig.getResourceKey(),
					Collections.singletonList(key));
		}

		// create connectedTo relationships
		createConnectedToRelationships(service, key,
				service.getPeerApplianceResourceKey(), relationProps, spKey);
	}

	/**
	 * Handles a gateway: tunnel metrics and connectedTo properties, then one key per current
	 * migration, then the per-pairing migrations container, and finally the mobility group links.
	 * Each migration is stored in migrationsMap by id together with its key and its on-prem/cloud
	 * vCenter ids, so later steps can find it.
	 */
	protected void collect(GatewayService service, ResourceConfig resource,
			ResourceKey key,
			Set<String> relationProps,
			Map<String, CurrentMigration> migrationsMap, SitePairing sitePairing, Relationships relationships, ResourceKey spKey,
			List<MobilityGroup> mobililityGroups) {
		for (GatewayTunnel tunnel : service.getTunnels().values()) {
			addInstancedMetrics(tunnel, resource);
			// create Connected To Relationship;
			createConnectedToRelationships(tunnel, key,
					service.getPeerApplianceResourceKey(), relationProps,
					spKey);
		}
		List<ResourceKey> migrationKeys = new ArrayList<>();
		for (CurrentMigration migration : service.getMigrations().values()) {
			ResourceKey migrationKey = createResourceKey(migration, sitePairing);
			migration.setMigrationKey(migrationKey);
			migrationsMap.put(migration.getId(), migration);
			migrationKeys.add(migrationKey);
			logger.debug(String.format(
					"Created migration key for migration id: %s",
					migration.getId()));

			// A "ForwardMigration" runs from the pairing's source vCenter to its destination, so
			// the source is on-prem. Example: source "vc-a", destination "vc-b" gives on-prem
			// "vc-a" and cloud "vc-b"; any other type swaps them.
			if (migration.getType().equals("ForwardMigration")) {
				migration.setOnPremVCId(sitePairing.getSourceVcUuid());
				migration.setCloudVCId(sitePairing.getDestVcUuid());
			} else {
				migration.setOnPremVCId(sitePairing.getDestVcUuid());
				migration.setCloudVCId(sitePairing.getSourceVcUuid());
			}
		}

		// The container is keyed by the pairing name plus ":Migrations", for example
		// "sp1:Migrations".
		ResourceConfig spMigsResource = resources.getConfig(getSPMigsResourceConfigAttr(sitePairing.getName()));
		if (spMigsResource == null) {
			// A newly created container gets no migration links in this cycle; they are added once
			// it exists in a later cycle.
			createSPMigsResource(sitePairing.getName());
		} else {
			ResourceKey spMigsKey = spMigsResource.getResourceKey();
			spMigsKey = updateResource(spMigsKey, sitePairing.getName());
			relationships.addRelationships(spMigsKey, migrationKeys);
			logger.debug(String.format(
					"Added relationship to sp-migrations object of migration keys: %d",
					migrationKeys.size()));
			adapter.setResourceStatus(spMigsResource,
					CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
			// The container is attached under the adapter instance resource, so migrations hang
			// below it.
			relationships.addRelationships(
					adapter.getAdapterInstResource().getResourceKey(),
					Collections.singleton(spMigsKey));
		}

		// Uses the group keys that loadMobilityGroups stored on each group. Every group is linked
		// under the adapter instance, even when none of this gateway's migrations belong to it.
		for (MobilityGroup mobilityGroup : mobililityGroups) {
			ResourceKey mgKey = mobilityGroup.getResourceKey();
			List<String> migrationsIds = mobilityGroup.getMobilityGroupMigrationIds();

			for (CurrentMigration migration : service.getMigrations().values()) {
				// Membership is tested with getMigrationId, which is compared to the group's id
				// list. The key linked is the one set in the migration loop above.
				Integer index = migrationsIds.indexOf(migration.getMigrationId());
				if (index > -1) {
					relationships.addRelationships(mgKey, Collections.singleton(migration.getMigrationKey()));
				}
			}
			relationships.addRelationships(
					adapter.getAdapterInstResource().getResourceKey(),
					Collections.singleton(mgKey));
		}
	}

	/**
	 * Handles an L2C appliance: tunnel metrics and connectedTo properties, then the stretched
	 * network links. Matching on-prem port groups become children of this appliance. Networks on
	 * the cloud side are attached to the peer appliance inside getNetworkChildResourceKeys.
	 */
	protected void collect(FastL2CService service, ResourceConfig resource,
			ResourceKey key,
			Set<String> relationProps,
			Collection<ResourceDto> dvpgResourceDtos,
			Map<StretchNetwork, ResourceDto> stretchNetworkToDto,
			List<FleetService> fleetServices, Relationships relationships,
			ResourceKey spKey) {
		for (GatewayTunnel tunnel : service.getTunnels().values()) {
			addInstancedMetrics(tunnel, resource);
			// create Connected To Relationship;
			createConnectedToRelationships(tunnel, key,
					service.getPeerApplianceResourceKey(), relationProps,
					spKey);
		}
		// relationship : on prem appliance -> DVPGs (end point)
		// cloud -> cloud networks relationships are set within
		// getNetworkChildResourceKeys
		List<ResourceKey> childKeys = getNetworkChildResourceKeys(
				service.getStretchNetworkList(), dvpgResourceDtos,
				stretchNetworkToDto, fleetServices,
				service.getPeerApplianceResourceKey(), relationships);
		// A null result means the appliance has no stretch network list, so no children are added.
		if (childKeys != null) {
			relationships.addRelationships(resource.getResourceKey(),
					childKeys);
		}
	}

	/**
	 * Lists every DistributedVirtualPortgroup resource of adapter kind "VMWARE"; the result feeds
	 * the port group matching in getNetworkChildResourceKeys.
	 */
	protected Collection<ResourceDto> getOnPremDistributedPortGroups() {
		final String[] resourceKinds = { "DistributedVirtualPortgroup" };
		final Collection<ResourceDto> dvpgResourceDtos = sclient
				.getVropsResourceDtos("VMWARE",
						resourceKinds);
		return dvpgResourceDtos;
	}

	/**
	 * Finds the vSphere VM behind each HCX appliance or migration key. VMs are keyed by managed
	 * object id, and each candidate is checked against vCenter ids. Matches fill uuidToOnPremKey
	 * (VM identifier to VM key) and the returned map (VM identifier to HCX keys). Any VM whose
	 * moid is in the input map also passes its identifier to migrations with the same moid and
	 * vCenter.
	 */
	protected Map<String, List<ResourceKey>> getOnPremHCMResources(
			Map<String, List<ResourceKey>> moIdToHCMResourceKey,
			Map<String, ResourceKey> uuidToOnPremKey, Collection<CurrentMigration> currentMigrations) {
		Map<String, List<ResourceKey>> uuidToHCMResourceKeyMap = new HashMap<>();
		final String[] resourceKinds = { "VirtualMachine" };

		final Collection<ResourceDto> resourceDtoList = sclient
				.getVropsResourceDtos("VMWARE",
						resourceKinds);
		for (ResourceDto dto : resourceDtoList) {
			ResourceKey key = sclient
					.convertPlatformResourceToCommonResource(dto
							.getResourceKey());

			@SuppressWarnings("unchecked")
			List<ResourceIdentifierConfig> identifierList = key.getIdentifiers();
			String vmEntityObjectID = null;
			String VMEntityVCID = null;
			String VMEntityName = null;
			// Only three identifiers are read from each VM key; a VM that lacks one of them keeps
			// null for it.
			for (ResourceIdentifierConfig config : identifierList) {
				if (config.getKey()
						.equals("VMEntityObjectID")) {
					vmEntityObjectID = config.getValue();
				} else if (config.getKey().equals(
						"VMEntityVCID")) {
					VMEntityVCID = config.getValue();
				} else if (config.getKey().equals("VMEntityName")) {
					VMEntityName = config.getValue();
				}

			}

			// A VM without both a vCenter id and an object id can't be matched, so it is skipped.
			if (VMEntityVCID != null && vmEntityObjectID != null) {

				if (moIdToHCMResourceKey.containsKey(vmEntityObjectID)) {
					for (ResourceKey hcmResourceKey : moIdToHCMResourceKey
							.get(vmEntityObjectID)) {
						// match vc id
						String sourceVCId;
						// An appliance needs the same name and the same source vCenter. Example:
						// AppName "ix-01" with SourceUuid "vc-a" matches VM "ix-01" in "vc-a", but
						// not a VM with that moid in "vc-b". Managed object ids are only unique
						// within one vCenter.
						if (isFleetResource(hcmResourceKey)) {
							String hcmAppName = HCMUtil.getResourceIdByName(
									hcmResourceKey, "AppName");

							// if VM names matches with HCMApp name
							if (hcmAppName.equals(VMEntityName)) {
								// if source UUID matches with VC UUID
								sourceVCId = HCMUtil.getResourceIdByName(
										hcmResourceKey,
										"SourceUuid");
							} else {
								continue;
							}
							if (!VMEntityVCID.equals(sourceVCId)) {
								continue;
							}
							uuidToOnPremKey.put(dto.getIdentifier().toString(),
									key);
							logger.debug("Found vSphere resource for HCM appliance with key "
									+ key.getResourceName());

							if (!uuidToHCMResourceKeyMap.containsKey(dto
									.getIdentifier().toString())) {
								uuidToHCMResourceKeyMap.put(dto.getIdentifier()
										.toString(), new ArrayList<ResourceKey>());
							}
							uuidToHCMResourceKeyMap
									.get(dto.getIdentifier().toString())
									.add(hcmResourceKey);
						} else {

							// A migration key matches when the VM lives on either its source or
							// its destination vCenter, since the VM may sit on either side.
							String sourceMigVCenterId = HCMUtil
									.getResourceIdByName(hcmResourceKey,
											"SourceUuid");
							String destMigVCenterId = HCMUtil
									.getResourceIdByName(hcmResourceKey,
											"DestUuid");

							if (VMEntityVCID.equals(sourceMigVCenterId)
									|| VMEntityVCID.equals(destMigVCenterId)) {
								uuidToOnPremKey.put(dto.getIdentifier()
										.toString(), key);
								logger.debug("Found vSphere resource for Migration with key "
										+ key.getResourceName());
								if (!uuidToHCMResourceKeyMap.containsKey(dto
										.getIdentifier().toString())) {
									uuidToHCMResourceKeyMap
											.put(dto.getIdentifier().toString(),
									new ArrayList<ResourceKey>());
								}
								uuidToHCMResourceKeyMap.get(
										dto.getIdentifier().toString()).add(
										hcmResourceKey);
							} else {
								continue;
							}

						}

					}

					// Runs for every VM whose moid is known, whether or not an HCX key matched.
					// Each migration must have non-null on-prem and cloud VM ids.
					for(CurrentMigration migration : currentMigrations) {
						if (migration.getOnPremVMMoid().equals(vmEntityObjectID) && (migration.getOnPremVCId() != null &&
								migration.getOnPremVCId().equals(VMEntityVCID))) {
							migration.setOnPremVMUUID(dto.getIdentifier());
						}
						if (migration.getCloudVMId().equals(vmEntityObjectID) && (migration.getCloudVCId() != null &&
								migration.getCloudVCId().equals(VMEntityVCID))) {
							migration.setCloudVMUUID(dto.getIdentifier());
						}
					}
				}
			}
		}
		return uuidToHCMResourceKeyMap;
	}

	/**
	 * Returns the keys of vSphere adapter instances whose "summary|vcuuid" property is in the
	 * given set. Each instance needs its own property fetch, and an empty set gives an empty
	 * result.
	 */
	protected Collection<ResourceKey> getVCenterResourceKeys(Set<String> uuids) {
		final String[] resourceKinds = { "VMwareAdapter Instance" };
		final Collection<ResourceDto> dtos = sclient.getVropsResourceDtos(
				"VMWARE", resourceKinds);
		Set<String> properties = new HashSet<>();
		properties.add("summary|vcuuid");
		Collection<ResourceKey> vcKeys = new ArrayList<>();
		for (ResourceDto dto : dtos) {
			Map<String, String> propMap = sclient.fetchPropertyValueFromVrops(
					properties, dto.getIdentifier());
			if (propMap.containsKey("summary|vcuuid")
					&& uuids.contains(propMap
							.get("summary|vcuuid"))) {
				vcKeys.add(sclient
						.convertPlatformResourceToCommonResourceExt(dto)
						.getResourceKey());
			}
		}
		return vcKeys;
	}

	/**
	 * Finds peer-side appliances reported under the given adapter kind. Kept are those whose
	 * SourceUuid equals this pairing's destination vCenter and whose ID is in the peer id set.
	 * They are returned by ID, which is the map loadFleetServices uses to set peer keys. If two
	 * resources share an ID, the last one listed wins.
	 */
	protected Map<String, ResourceKey> getCloudFleetMirrors(
			String adapterKind, String destUuid, Set<String> fleetPeerId) {
		final String[] resourceKinds = { "HCML2C-HT",
				"HCMGateway",
				"HCML2C", "HCMWanOpt" };
		Collection<ResourceDto> fleetResources = sclient.getVropsResourceDtos(
				adapterKind, resourceKinds);

		Map<String, ResourceKey> fleetAppIdToKey = new HashMap<>();
		for (ResourceDto dto : fleetResources) {
			ResourceKey key = sclient
					.convertPlatformResourceToCommonResource(dto
							.getResourceKey());
			if (HCMUtil.getResourceIdByName(key, "SourceUuid")
					.equals(destUuid)
					&& fleetPeerId.contains(HCMUtil.getResourceIdByName(key,
							"ID"))) {
				fleetAppIdToKey.put(
						HCMUtil.getResourceIdByName(key, "ID"), key);
			}
		}
		return fleetAppIdToKey;
	}

	/**
	 * Returns the first SitePairing resource whose name equals the pairing's name, or null when
	 * there is none.
	 */
	protected ResourceDto getSitePairingResourceDto(SitePairing sp) {
		final String[] resourceKinds = { "SitePairing" };
		final Collection<ResourceDto> spDtos = sclient.getVropsResourceDtos(
				"HCXAdapter", resourceKinds);

		for (Iterator<ResourceDto> iti = spDtos.iterator(); iti.hasNext();) {
			ResourceDto tmp = iti.next();
			ResourceKey key = sclient
					.convertPlatformResourceToCommonResource(tmp
							.getResourceKey());
			if (key.getResourceName().equals(sp.getName())) {
				return tmp;
			}
		}
		return null;
	}

	/*
	 * Gets the on-prem port groups that are a member of the parent's network
	 * list. A matching virtual network is also added, or related to the peer
	 * appliance when there is one.
	 */
	private List<ResourceKey> getNetworkChildResourceKeys(
			List<StretchNetwork> networkList,
			Collection<ResourceDto> onPremDvpgDtos,
			Map<StretchNetwork, ResourceDto> stretchNetworkToDto,
			List<FleetService> fleetServices, ResourceKey peerResourceKey,
			Relationships relationships) {
		List<ResourceKey> matchedKeys = new ArrayList<>();
		// A null network list gives null rather than an empty list; the L2C collect treats that as
		// no children and does not touch the peer's children.
		if (networkList == null) {
			return null;
		}
		List<ResourceKey> cloudNetworkKeys = new ArrayList<ResourceKey>();
		for (StretchNetwork network : networkList) {
			for (ResourceDto dto : onPremDvpgDtos) {
				ResourceKey key = sclient
						.convertPlatformResourceToCommonResource(dto
								.getResourceKey());
				String moref = HCMUtil.getResourceIdByName(key,
						"VMEntityObjectID");
				String vcId = HCMUtil.getResourceIdByName(key,
						"VMEntityVCID");
				// Source side: a port group matches when its moref and vCenter id equal the
				// network's source id and source vCenter. Blank identifiers never match.
				if (!StringUtils.isBlank(moref)
						&& moref.equals(network.getSourceNetworkId())
						&& !StringUtils.isBlank(vcId)
						&& vcId.equals(network.getSourceUuid())) {
					matchedKeys.add(key);
				}
				// For "dvpg" networks the destination side is also a port group, matched the same
				// way against the destination id and vCenter, and collected for the peer.
				if (network.getType().equals("dvpg")) {
					if (!StringUtils.isBlank(moref)
							&& moref.equals(network.getDestNetworkId())
							&& !StringUtils.isBlank(vcId)
							&& vcId.equals(network.getDestUuid())) {
						cloudNetworkKeys.add(key);
					}
				}
			}
			// A cloud virtual network found by getVirtualNetworkDtos belongs under the peer
			// appliance when there is one, and otherwise under this appliance.
			if (stretchNetworkToDto.containsKey(network)) {
				ResourceKey key = sclient
						.convertPlatformResourceToCommonResource(stretchNetworkToDto
								.get(network).getResourceKey());
				if (peerResourceKey != null) {
					cloudNetworkKeys.add(key);
				} else {
					matchedKeys.add(key);
				}
			}
		}
		// The peer's children are set once, after all networks. Example: source net-1@vc-a and
		// destination net-2@vc-b put net-1 under this appliance and net-2 under the peer. With no
		// peer, the cloud-side list is not used.
		if (peerResourceKey != null) {
			relationships.setRelationships(peerResourceKey, cloudNetworkKeys);
		}

		return matchedKeys;
	}

	/**
	 * Maps each stretched network to the HCXAdapter "Virtual_Network" resource whose ID and Name
	 * equal its destination network id and name; blank values never match. When several resources
	 * match one network, the last one listed is kept.
	 */
	protected Map<StretchNetwork, ResourceDto> getVirtualNetworkDtos(
			List<StretchNetwork> networkList) {
		final String[] resourceKinds = { "Virtual_Network" };
		final Collection<ResourceDto> vdcNetworkDtos = sclient
				.getVropsResourceDtos("HCXAdapter",
						resourceKinds);
		Map<StretchNetwork, ResourceDto> stretchNetworkToDto = new HashMap<>();
		for (Iterator<ResourceDto> iti = vdcNetworkDtos.iterator(); iti
				.hasNext();) {
			ResourceDto currentDto = iti.next();
			ResourceKey currentKey = sclient
					.convertPlatformResourceToCommonResource(currentDto
							.getResourceKey());
			String id = HCMUtil.getResourceIdByName(currentKey,
					"ID");
			String name = HCMUtil.getResourceIdByName(currentKey,
					"Name");

			for (StretchNetwork network : networkList) {
				String destNetworkId = network.getDestNetworkId();
				String destNetworkName = network.geDestNetworkName();

				if (!StringUtils.isBlank(destNetworkId)
						&& destNetworkId.equals(id)
						&& !StringUtils.isBlank(destNetworkName)
						&& destNetworkName.equals(name)) {
					stretchNetworkToDto.put(network, currentDto);
				}
			}
		}
		return stretchNetworkToDto;
	}

	/**
	 * Fills a migration's summary properties. The destination or source datacenter comes from
	 * vdcKey depending on direction, then the protocol. Next, "Stretch Network|Migrated" = "true"
	 * is pushed to the on-prem VM when its UUID is known, and otherwise to the cloud VM. The
	 * datacenter is then read back from that same VM.
	 */
	protected void updatePropertiesInMigration(CurrentMigration migration,
			ResourceKey vdcKey, Map<String, ResourceDto> vmIdToCloudVMDtoMap) {
		if (vdcKey != null) {
			if (migration.isForward()) {
				migration.putProperty(
						HCMConstants.METRIC_KEY_SUMMARY_DEST_DC_NAME,
						vdcKey.getResourceName());
			} else {
				migration.putProperty(
						HCMConstants.METRIC_KEY_SUMMARY_SRC_DC_NAME,
						vdcKey.getResourceName());
			}
		}
		migration.putProperty(HCMConstants.METRIC_KEY_SUMMARY_PROTOCOL,
				migration.protocol.name());

		Set<String> propertiesToFetch = new HashSet<>();
		propertiesToFetch.add("summary|parentDatacenter");
		propertiesToFetch.add("config|hardware|diskSpace");

		logger.debug("current migration is " + migration.toString());

		PropertyContents propContents = new PropertyContents();
		propContents.addPropertyContent(StatsUtil.createPropertyContent(
				"Stretch Network|Migrated", "true",
				adapter.currentCollectionTime));
		// The on-prem VM's parent datacenter overwrites the source datacenter name, including a
		// value set from vdcKey just above for a reverse migration.
		if (migration.getOnPremVMUUID() != null) {
			sclient.updatePropsOnResource("VMWARE",
					migration.getOnPremVMUUID(), propContents);

			Map<String, String> propertiesMap = sclient
					.fetchPropertyValueFromVrops(propertiesToFetch,
							migration.getOnPremVMUUID());
			if (propertiesMap != null && !propertiesMap.isEmpty()) {
				migration.putProperty(
						HCMConstants.METRIC_KEY_SUMMARY_SRC_DC_NAME,
						propertiesMap.get("summary|parentDatacenter"));
			}
		} else if (migration.getCloudVMUUID() != null) {
			sclient.updatePropsOnResource("VMWARE",
					migration.getCloudVMUUID(), propContents);
			Map<String, String> propertiesMap = sclient
					.fetchPropertyValueFromVrops(propertiesToFetch,
							migration.getCloudVMUUID());
			if (propertiesMap != null && !propertiesMap.isEmpty()) {
				migration.putProperty(
						HCMConstants.METRIC_KEY_SUMMARY_DEST_DC_NAME,
						propertiesMap.get("summary|parentDatacenter"));
			}
		}

		// The cloud VM resource from convertToMaps also gets the migrated flag, under the
		// "VCHSAdapter" adapter kind, when one is mapped to the migration's cloud VM id.
		if (vmIdToCloudVMDtoMap != null) {
			ResourceDto cloudVMResourceDto = vmIdToCloudVMDtoMap.get(migration
					.getCloudVMId());
			if (cloudVMResourceDto != null) {
				sclient.updatePropsOnResource(
						"VCHSAdapter",
						cloudVMResourceDto.getIdentifier(), propContents);
			}
		}

		migration.putProperty(HCMConstants.METRIC_KEY_HCX_SERVER, adapter
				.getAdapterInstResource().getResourceName());

	}

	/**
	 * Fills two caller-owned maps from the migrations. A forward migration is indexed by its cloud
	 * VM id and a reverse one by its on-prem moid. vmIdToMigrationKey gathers every migration key
	 * per VM id, and vmIdToCloudVMDto gets a cloud VM resource for that id when one exists.
	 * Migrations with an empty id are skipped.
	 */
	protected void convertToMaps(Collection<ResourceDto> vcaVMResourceDtoList,
			Collection<CurrentMigration> migrations,
			Map<String, List<ResourceKey>> vmIdToMigrationKey,
			Map<String, ResourceDto> vmIdToCloudVMDto) {
		Map<String, List<ResourceDto>> tmpCloudVMMap = new HashMap<>();
		for (ResourceDto vcaResourceDto : vcaVMResourceDtoList) {
			ResourceKey vcaResourceKey = sclient
					.convertPlatformResourceToCommonResource(vcaResourceDto
							.getResourceKey());
			// Only "VCHSVirtualMachine" resources are indexed; they are grouped by the id that
			// parseIdFromAttr extracts from their VMId identifier.
			if (vcaResourceKey.getResourceKind().equals("VCHSVirtualMachine")) {

				String id = HCMUtil
						.getResourceIdByName(vcaResourceKey, "VMId");
				id = HCMUtil.parseIdFromAttr(id);
				if (!tmpCloudVMMap.containsKey(id)) {
					tmpCloudVMMap.put(id, new ArrayList<ResourceDto>());
				}
				tmpCloudVMMap.get(id).add(vcaResourceDto);
			}
		}

		for (CurrentMigration mig : migrations) {
			if (mig.isForward()) {
				if (mig.getCloudVMId().isEmpty()) {
					continue;
				}

				if (!vmIdToMigrationKey.containsKey(mig.getCloudVMId())) {
					vmIdToMigrationKey
							.put(mig.getCloudVMId(), new ArrayList<ResourceKey>());
				}
				vmIdToMigrationKey.get(mig.getCloudVMId()).add(
						mig.getMigrationKey());

				if (tmpCloudVMMap.containsKey(mig.getCloudVMId())) {
					// Every resource for the id is written under the same key, so the last one
					// wins; with two resources for "vm-5", only the second is kept.
					for (ResourceDto cloudVMDto : tmpCloudVMMap
							.get(mig.getCloudVMId())) {
						vmIdToCloudVMDto.put(mig.getCloudVMId(), cloudVMDto);
					}
				}
			} else {
				if (mig.getOnPremVMMoid().isEmpty()) {
					continue;
				}

				if (!vmIdToMigrationKey.containsKey(mig.getOnPremVMMoid())) {
					vmIdToMigrationKey
							.put(mig.getOnPremVMMoid(), new ArrayList<ResourceKey>());
				}
				vmIdToMigrationKey.get(mig.getOnPremVMMoid()).add(
						mig.getMigrationKey());
				if (tmpCloudVMMap.containsKey(mig.getOnPremVMMoid())) {
					for (ResourceDto cloudVMDto : tmpCloudVMMap.get(mig
							.getOnPremVMMoid())) {
						vmIdToCloudVMDto.put(mig.getOnPremVMMoid(), cloudVMDto);
					}
				}
			}
		}
	}

	/**
	 * Writes every timestamped value of every metric key to the resource, then reports the
	 * resource as receiving data through the collect result.
	 */
	protected void addMetrics(NSXObject object, ResourceConfig resource) {
		for (Map.Entry<MetricKey, List<Metric>> metricEntry : object.getMetrics()
				.entrySet()) {
			for (Metric metric : metricEntry.getValue()) {
				addMetricValue(resource, metricEntry.getKey(),
						metric.getFormattedValue(), metric.getTimestamp());
			}
		}
		ResourceStatus resStatus = new ResourceStatus(resource,
				adapter.getAdapterInstResource(),
				CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
		adapter.setResourceStatusInCollectResult(resStatus);

	}

	/**
	 * Same as the other addMetrics overloads, but each value is also logged at debug level.
	 */
	protected void addMetrics(HCXCC object, ResourceConfig resource) {
		for (Map.Entry<MetricKey, List<Metric>> metricEntry : object.getMetrics()
				.entrySet()) {
			for (Metric metric : metricEntry.getValue()) {
				logger.debug("Adding metrics for "
						+ metricEntry.getKey().toString() + " value "
						+ metric.getFormattedValue() + " resource "
						+ resource.getResourceName());
				addMetricValue(resource, metricEntry.getKey(),
						metric.getFormattedValue(), metric.getTimestamp());
			}
		}
		ResourceStatus resStatus = new ResourceStatus(resource,
				adapter.getAdapterInstResource(),
				CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
		adapter.setResourceStatusInCollectResult(resStatus);

	}

	/**
	 * Service mesh variant of the metric copy, followed by the data-receiving status.
	 */
	protected void addMetrics(ServiceMesh object, ResourceConfig resource) {
		for (Map.Entry<MetricKey, List<Metric>> metricEntry : object.getMetrics()
				.entrySet()) {
			for (Metric metric : metricEntry.getValue()) {
				addMetricValue(resource, metricEntry.getKey(),
						metric.getFormattedValue(), metric.getTimestamp());
			}
		}
		ResourceStatus resStatus = new ResourceStatus(resource,
				adapter.getAdapterInstResource(),
				CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
		adapter.setResourceStatusInCollectResult(resStatus);

	}

	/**
	 * Mobility group variant of the metric copy, followed by the data-receiving status.
	 */
	protected void addMetrics(MobilityGroup object, ResourceConfig resource) {
		for (Map.Entry<MetricKey, List<Metric>> metricEntry : object.getMetrics()
				.entrySet()) {
			for (Metric metric : metricEntry.getValue()) {
				addMetricValue(resource, metricEntry.getKey(),
						metric.getFormattedValue(), metric.getTimestamp());
			}
		}
		ResourceStatus resStatus = new ResourceStatus(resource,
				adapter.getAdapterInstResource(),
				CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
		adapter.setResourceStatusInCollectResult(resStatus);

	}

	/**
	 * Joins two maps that share string keys, such as service mesh ids. Each parent key under a
	 * shared string gets the child key under that string. Example: {"m1": [G, GP]} and {"m1": M}
	 * add M as a child of both G and GP. Strings that are missing from the child map are ignored.
	 */
	protected void applyChildRelationships(
			Map<String, List<ResourceKey>> parentMap,
			Map<String, ResourceKey> childMap, Relationships sDKRelationships) {
		// add child resources
		for (Iterator<String> parents = parentMap.keySet().iterator(); parents
				.hasNext();) {
			String parentKey = parents.next();
			if (childMap.containsKey(parentKey)) {
				ResourceKey childResourceKey = childMap.get(parentKey);
				List<ResourceKey> parentResourceKeyList = parentMap
						.get(parentKey);
				for (ResourceKey parentResourceKey : parentResourceKeyList) {
					sDKRelationships
							.addRelationships(parentResourceKey, Collections.singletonList(childResourceKey));
				}
			}
		}
	}

	/**
	 * True only for the four fleet appliance kinds, the same kinds that getCloudFleetMirrors
	 * queries.
	 */
	private boolean isFleetResource(ResourceKey parentResourceKey) {
		String kind = parentResourceKey.getResourceKind();
		if (!"HCML2C-HT".equals(kind)
				&& !"HCMGateway".equals(kind)
				&& !"HCML2C".equals(kind)
				&& !"HCMWanOpt".equals(kind)) {
			return false;
		}
		return true;
	}

	/**
	 * Like addMetrics, but passes the object's name with each value and sets no resource status;
	 * used for tunnels and other per-instance data.
	 */
	private void addInstancedMetrics(NSXObject object, ResourceConfig resource) {
		for (Map.Entry<MetricKey, List<Metric>> metricEntry : object.getMetrics()
				.entrySet()) {
			for (Metric metric : metricEntry.getValue()) {
				addMetricValue(resource, metricEntry.getKey(),
						object.getName(), metric.getFormattedValue(),
						metric.getTimestamp());
			}
		}
	}

	/*
	 * Doesn't add the resource key to the collect result; it only registers
	 * the monitored resource in the resources collection and marks it active.
	 */
	private ResourceKey updateResource(ResourceKey key, FleetService object,
			SitePairing sitePairing) {
		// The incoming key is not used: a fresh key built from the current service data is what
		// gets registered and returned.
		ResourceKey newKey = createResourceKey(object, sitePairing);
		ResourceConfig resource = adapter.getMonitoringResource(newKey);
		resources.add(object.getId(), resource);
		resources.markActive(object.getId());
		return newKey;
	}
	
	/**
	 * Reuses the caller's key unchanged and re-registers its monitored resource under the
	 * migration id, marked active.
	 */
	protected ResourceKey updateResource(ResourceKey key, CurrentMigration migration) {
		ResourceConfig resource = adapter.getMonitoringResource(key);
		resources.add(migration.getId(), resource);
		resources.markActive(migration.getId());
		return key;
	}

	/*
	 * Doesn't add the resource key to the collect result; it only registers
	 * the monitored resource in the resources collection and marks it active.
	 */
	private ResourceKey updateResource(ResourceKey key, String SPId) {
		// The key is rebuilt from the pairing name, and the config is registered under the same
		// "<name>:Migrations" id that collect(GatewayService) looks up.
		ResourceKey newKey = createResourceKey(SPId);
		ResourceConfig resource = adapter.getMonitoringResource(newKey);
		resources.add(getSPMigsResourceConfigAttr(SPId), resource);
		resources.markActive(getSPMigsResourceConfigAttr(SPId));
		return newKey;
	}

	/**
	 * Adds a new fleet resource to the collect result and registers its key under the service id,
	 * so the next cycle finds a config and takes the update path.
	 */
	private ResourceKey createResource(FleetService object,
			SitePairing sitePairing) {
		ResourceKey key = createResourceKey(object, sitePairing);
		adapter.addNewResourceToCollectResult(key);
		if (logger.isDebugEnabled()) {
			logger.debug("Creating Fleet object resource of type="
					+ object.getType() + ", name=" + object.getName() + ", ID="
					+ object.getId());
		}
		resources.add(object.getId(), key);
		return key;
	}
	
	/**
	 * Registers a migration under its id using a key the caller already built, as
	 * collect(GatewayService) does.
	 */
	protected ResourceKey createResource(ResourceKey key, CurrentMigration migration) {
		adapter.addNewResourceToCollectResult(key);
		if (logger.isDebugEnabled()) {
			logger.debug("Creating Migration object resource of type="
					+ migration.getType() + ", ID=" + migration.getId());
		}
		resources.add(migration.getId(), key);
		return key;
	}

	/**
	 * HCX-level metrics are written to the adapter instance resource itself, which is also marked
	 * as receiving data.
	 */
	protected void loadHCXInfo(HCXCC hcx) {
		ResourceConfig resource = adapter.getAdapterInstResource();
		hcx.loadMetrics();
		addMetrics(hcx, resource);
		adapter.setResourceStatus(resource,
				CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
	}

	/**
	 * Creates or refreshes the site pairing resource and stores its key on the pairing. A new
	 * pairing gets no metrics in its first cycle. collectHCMFleetResources later reads this stored
	 * key through getResourceKey().
	 */
	protected ResourceKey loadSite(SitePairing sp) {
		ResourceConfig resource = resources.getConfig(sp.makeId());
		ResourceKey key;
		if (resource == null) {
			// new resource
			key = createResource(sp);
		} else {
			// already existing resource
			key = resource.getResourceKey();
			// update the resource and add to list
			key = updateResource(key, sp);
			sp.loadMetrics();
			addMetrics(sp, resource);
			adapter.setResourceStatus(resource,
					CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
		}
		sp.setResourceKey(key);
		return key;
	}

	/**
	 * Gives each mobility group a resource key, which collect(GatewayService) later reads to link
	 * migrations. An exception ends the loop and is only logged, so groups after the failing one
	 * keep no key from this call.
	 */
	protected void loadMobilityGroups(List<MobilityGroup> mobilityGroups) {
		try {
			for (MobilityGroup mg: mobilityGroups) {
				ResourceConfig resource = resources.getConfig(mg.getMigrationGroupId());
				ResourceKey key;
				if (null == resource) {
					// new resource
					key = createResource(mg);
				} else {
					// already existing resource
					key = resource.getResourceKey();
					// handle old resources.
					if (key.getResourceName().length() == 0) {
						logger.debug("Got empty resource name " + mg.getName());
						key.setResourceName(mg.getName());
						adapter.addNewResourceToCollectResult(key);
						logger.debug("Add new resource key " + key.getResourceName());
					}
					// update the resource and add to list
					key = updateResource(key, mg);
					mg.loadMetrics();
					addMetrics(mg, resource);
					adapter.setResourceStatus(resource,
							CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
				}
				mg.setResourceKey(key);
			}
		} catch (Exception e) {
			logger.error("Exception caught while creating keys for mobility group : " + e);
		}
	}
	
	protected ResourceKey createResource(HealthCheck object) {
		ResourceKey key = createResourceKey(object);
		adapter.addNewResourceToCollectResult(key);
		if (logger.isDebugEnabled()) {
			logger.debug("Creating ServiceMesh object resource of type="
					+ object.getServerType() + ", id=" + object.makeId());
		}
		resources.add(object.makeId(), key);
		return key;
	}

	/**
	 * The ID, built by makeId, is the only identifier passed with true as its third argument; URL
	 * and ServerType are passed false.
	 */
	protected ResourceKey createResourceKey(HealthCheck object) {
		ResourceKey key = new ResourceKey();
		key.setAdapterKind("HCXAdapter");
		key.setResourceKind("HealthCheck");
		key.setResourceName(object.getServerType());
		key.addIdentifier(new ResourceIdentifierConfig("ID", object
				.makeId(), true));
		key.addIdentifier(new ResourceIdentifierConfig("URL", object
				.getUrl(), false));
		key.addIdentifier(new ResourceIdentifierConfig(
				"ServerType", object.getServerType(), false));
		return key;
	}

	protected ResourceKey createResource(ServiceMesh object,
			SitePairing sitePairing) {
		ResourceKey key = createResourceKey(object, sitePairing);
		adapter.addNewResourceToCollectResult(key);
		if (logger.isDebugEnabled()) {
			logger.debug("Creating ServiceMesh object resource of type="
					+ object.getType() + ", id=" + object.makeId());
		}
		resources.add(object.makeId(), key);
		return key;
	}

	/**
	 * Only the made ID identifier is passed true. HCMServer repeats the mesh name, and SourceUuid
	 * records the pairing's source vCenter.
	 */
	protected ResourceKey createResourceKey(ServiceMesh object,
			SitePairing sp) {
		ResourceKey key = new ResourceKey();
		key.setAdapterKind("HCXAdapter");
		key.setResourceKind(object.getType());
		key.setResourceName(object.getName());
		key.addIdentifier(new ResourceIdentifierConfig("ID", object
				.makeId(), true));
		key.addIdentifier(new ResourceIdentifierConfig("HCMServer",
				object.getName(), false));
		key.addIdentifier(new ResourceIdentifierConfig(
				"SourceUuid", sp.getSourceVcUuid(), false));
		return key;
	}

	/*
	 * Doesn't add the resource key to the collect result; it only registers
	 * the monitored resource in the resources collection and marks it active.
	 */
	protected ResourceKey updateResource(ResourceKey key,
			ServiceMesh object, SitePairing sp) {
		ResourceKey newKey = createResourceKey(object, sp);
		ResourceConfig resource = adapter.getMonitoringResource(newKey);
		resources.add(object.makeId(), resource);
		resources.markActive(object.makeId());
		return newKey;
	}

	protected ResourceKey createResource(MobilityGroup object) {
		ResourceKey key = createResourceKey(object);
		adapter.addNewResourceToCollectResult(key);
		resources.add(object.getMigrationGroupId(), key);
		return key;
	}

	/**
	 * Every identifier here is passed false, and the ID is the migration group id that
	 * loadMobilityGroups uses for the registry lookup.
	 */
	protected ResourceKey createResourceKey(MobilityGroup mobilityGroup) {
		ResourceKey key = new ResourceKey();
		key.setAdapterKind("HCXAdapter");
		key.setResourceKind("MobilityGroup");
		key.setResourceName(mobilityGroup.getName());
		key.addIdentifier(new ResourceIdentifierConfig("ID", mobilityGroup.getMigrationGroupId(), false));
		key.addIdentifier(new ResourceIdentifierConfig("Group Name", mobilityGroup.getName(), false));
		key.addIdentifier(new ResourceIdentifierConfig("SourceEndpointId", mobilityGroup.getSourceEndpointId(), false));
		key.addIdentifier(new ResourceIdentifierConfig("DestinationEndpointId", mobilityGroup.getDestinationEndpointId(), false));
		return key;
	}

	/**
	 * Renames the existing key in place to the group's current name and re-registers its config
	 * under the migration group id.
	 */
	protected ResourceKey updateResource(ResourceKey key, MobilityGroup object) {
		ResourceConfig resource = adapter.getMonitoringResource(key);
		key.setResourceName(object.getName());
		resources.add(object.getMigrationGroupId(), resource);
		resources.markActive(object.getMigrationGroupId());
		return key;
	}

	@Override
	protected ResourceKey updateResource(ResourceKey key,
			SitePairing object) {
		// The key is rebuilt from the current pairing data, and the config is re-registered under
		// the same makeId() that loadSite looks up.
		ResourceKey newKey = createResourceKey(object);
		ResourceConfig resource = adapter.getMonitoringResource(newKey);
		resources.add(object.makeId(), resource);
		resources.markActive(object.makeId());
		return newKey;
	}

	/**
	 * Registers a new migrations container under "<id>:Migrations" and adds it to the collect
	 * result.
	 */
	private ResourceKey createSPMigsResource(String SPId) {
		ResourceKey key = createResourceKey(SPId);
		adapter.addNewResourceToCollectResult(key);
		if (logger.isDebugEnabled()) {
			logger.debug("Creating resource object for sp-migrations, ID="
					+ SPId);
		}
		resources.add(getSPMigsResourceConfigAttr(SPId), key);
		return key;
	}

	/**
	 * A missing or empty name falls back to the id for the resource name. The AppName identifier
	 * keeps the raw name, which getOnPremHCMResources compares to VM names. Example: name "" with
	 * id "app-7" gives resource name "app-7" and AppName "". ID and EndpointId are passed true.
	 */
	private ResourceKey createResourceKey(FleetService object,
			SitePairing sitePairing) {
		String name = object.getName();
		if (name == null || name.isEmpty()) {
			name = object.getId();
		}
		ResourceKey key = new ResourceKey();
		key.setAdapterKind("HCXAdapter");
		key.setResourceKind(object.getType());
		key.setResourceName(name);
		key.addIdentifier(new ResourceIdentifierConfig("AppName",
				object.getName(), false));
		key.addIdentifier(new ResourceIdentifierConfig("ID", object
				.getId(), true));
		key.addIdentifier(new ResourceIdentifierConfig(
				"EndpointId", object.getEndpointId(), true));
		key.addIdentifier(new ResourceIdentifierConfig("AppMoId",
				object.getApplianceMoId(), false));
		key.addIdentifier(new ResourceIdentifierConfig(
				"SourceUuid", sitePairing.getSourceVcUuid(), false));
		key.addIdentifier(new ResourceIdentifierConfig("PeerId",
				object.getPeerApplianceId(), false));

		return key;
	}
	
	private ResourceKey createResourceKey(CurrentMigration object, SitePairing sitePairing) {
		String name = object.getName();
		if (name == null || name.isEmpty()) {
			name = object.getId();
		}
		ResourceKey key = new ResourceKey();
		key.setAdapterKind("HCXAdapter");
		// The kind follows the protocol: Bulk or Cold becomes "Migration", RAV becomes
		// "CloudMotion", OsAssistedMigration keeps its name, and any other protocol becomes
		// "vMotion".
		if (HCMConstants.MigrationType.Bulk.equals(object.protocol)
				|| HCMConstants.MigrationType.Cold.equals(object.protocol)) {
			key.setResourceKind("Migration");
		} else if (HCMConstants.MigrationType.RAV.equals(object.protocol)) {
			key.setResourceKind("CloudMotion");
		} else if (HCMConstants.MigrationType.OsAssistedMigration.equals(object.protocol)) {
			key.setResourceKind("OsAssistedMigration");
		} else {
			key.setResourceKind("vMotion");
		}
		key.setResourceName(name);
		key.addIdentifier(new ResourceIdentifierConfig("ID", object.getId(), true));
		key.addIdentifier(new ResourceIdentifierConfig("SourceEndpointId", object.getSourceEndpointId(), true));
		key.addIdentifier(new ResourceIdentifierConfig("DestinationEndpointId", object.getDestEndpointId(), true));
		key.addIdentifier(new ResourceIdentifierConfig("Type", object.getType(), true));
		// For a reverse migration the source and destination vCenters are swapped, so SourceUuid
		// always names the side the VM left; getOnPremHCMResources accepts either one.
		if (object.isForward()) {
			key.addIdentifier(new ResourceIdentifierConfig("SourceUuid", sitePairing.getSourceVcUuid(), false));
			key.addIdentifier(new ResourceIdentifierConfig("DestUuid", sitePairing.getDestVcUuid(), false));
		} else {
			key.addIdentifier(new ResourceIdentifierConfig("SourceUuid", sitePairing.getDestVcUuid(), false));
			key.addIdentifier(new ResourceIdentifierConfig("DestUuid", sitePairing.getSourceVcUuid(), false));
		}
		return key;
	}

	/**
	 * Called with the pairing name, so both the resource name and the ID are "<name>:Migrations".
	 */
	private ResourceKey createResourceKey(String sitePairingID) {
		ResourceKey key = new ResourceKey();
		key.setAdapterKind("HCXAdapter");
		key.setResourceKind("SitePairing_Migrations");
		key
				.setResourceName(getSPMigsResourceConfigAttr(sitePairingID));
		key
				.addIdentifier(new ResourceIdentifierConfig(
						"ID", getSPMigsResourceConfigAttr(
								sitePairingID), true));
		return key;
	}

	private String getSPMigsResourceConfigAttr(String spId) {
		return spId + ":Migrations";
	}

	/**
	 * Writes each relationship group of the object as a property named
	 * "relation|HCM-<instance>|<relation>", with "|<lightweight key>" added for sub-objects. The
	 * value lists the related resources that the registry knows. Afterwards, HCM relation
	 * properties on the resource that are not in relationProps are blanked, so relationProps must
	 * already hold every property kept this cycle.
	 */
	protected void createGenericRelationships(NSXObject object,
			ResourceKey key, Set<String> relationProps, boolean addLightWeightRelationships) {
		ResourceConfig resource = adapter.getMonitoringResource(key);
		if (resource == null) {
			logger.debug("Unable to create Generic Relationship as the resource is null for object "
					+ object.getName());
			return;
		}
		// Only logged; the clean-up below still runs, so stale HCM relation properties are blanked
		// even when the object has no relationships.
		if (object.getRelationships().entrySet().isEmpty()) {
			logger.debug("Unable to create Generic Relationship as there are no relationships for object "
					+ object.getName());
		}

		for (Map.Entry<String, Map<String, NSXObject>> entry : object
				.getRelationships().entrySet()) {
			logger.debug("Creating Generic Relationship between object "
					+ object.getName() + " and " + key.getResourceName());

			StringBuilder propKey = new StringBuilder();

			propKey.append(String.format(
					"relation|HCM-%s|",
					adapter.getAdapterConfig().getAdapterInstResource()
							.getResourceKey().getResourceName()));
			propKey.append(entry.getKey());
			if (object instanceof NSXSubObject) {
				propKey.append("|");
				propKey
						.append(getLWMetricKey((NSXSubObject) object));
			}
			MetricKey relationProp = MetricKey.parseMetricKey(propKey
					.toString());
			relationProp.setProperty(true);
			// Without the flag the property is neither recorded nor written, so the clean-up below
			// can blank an existing one of that name.
			if (addLightWeightRelationships) {
				relationProps.add(propKey.toString());
			}

			Map<String, NSXObject> r_map = entry.getValue();
			String value = "[";
			for (NSXObject child : r_map.values()) {
				NSXObject relatedObject;

				/*
				 * A lightweight object may be related to another lightweight
				 * object, so the relationship points to its root object.
				 */
				if (child instanceof NSXSubObject) {
					relatedObject = ((NSXSubObject) child).getRootObject();
				} else {
					relatedObject = child;
				}

				ResourceKey relatedKey = resources.getKey(relatedObject);
				// Related objects that have no key in the registry are left out of the list.
				if (relatedKey == null) {
					continue;
				}

				// Separators come only after the first entry. Example: related A and sub-object B
				// with key k give "[A, B|k]", each key in VCOpsUtil's string form.
				if (value.length() > 1) {
					value += ", ";
				}

				value += VCOpsUtil.resourceKeyToString(relatedKey);
				if (child instanceof NSXSubObject) {
					value += "|" + getLWMetricKey((NSXSubObject) child);
				}
			}
			value += "]";
			if (addLightWeightRelationships) {
				logger.debug("Adding generic relation prop "
						+ relationProp.getMetricName() + "with resource "
						+ resource.getResourceName() + " value " + value);
				addMetricValue(resource, relationProp, value);
			}
		}

		/*
		 * Clear HCM relationship properties that were previously defined but
		 * are no longer among the current ones.
		 */
		if (resource.getPropertyData() != null) {
			for (Map.Entry<MetricKey, MetricData> prop : resource.getPropertyData()
					.entrySet()) {
				String relationKey;
				// Only properties whose first node is "relation" and whose second node starts with
				// "HCM" are candidates for clearing.
				if (prop.getKey().getNodes().get(0).name.equals("relation")
						&& prop.getKey().getNodes().size() > 1) {
					if (prop.getKey().getNodes().get(1).name.startsWith("HCM")) {
						relationKey = prop.getKey().toString();
						// For a sub-object, only properties ending in its own lightweight key are
						// checked, so sub-objects that share a resource don't clear each other's
						// properties.
						if (object instanceof NSXSubObject) {
							if (!relationKey
									.endsWith(getLWMetricKey((NSXSubObject) object))) {
								continue;
							}
						} else {
							relationKey.indexOf('|', relationKey.indexOf("HCM"));
						}
						if (!relationProps.contains(relationKey)) {
							// A relationship property is removed by writing an empty value to it.
							addMetricValue(resource, prop.getKey(), "");
							if (logger.isDebugEnabled()) {
								logger.debug(String
										.format("Removed %s relationship from %s.",
												relationKey, key.toString()));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the "connectedTo|LNET" property that points from this resource to its peer appliance,
	 * with a lightweight suffix for sub-objects such as tunnels. Nothing happens when the resource
	 * has no monitoring config or there is no peer key. The property name is always added to
	 * relationProps before the clean-up.
	 */
	private void createConnectedToRelationships(NSXObject object,
			ResourceKey key, ResourceKey peerKey,
			Set<String> relationProps, ResourceKey spKey) {
		ResourceConfig resource = adapter.getMonitoringResource(key);
		if (resource == null || peerKey == null) {

			if (logger.isDebugEnabled()) {
				if (peerKey == null && key != null) {
					logger.debug("peer resource key is null for " + (key.getResourceName() == null ? "null" : key.getResourceName()));
				}
				if (resource == null) {
					logger.debug("resource is null");
				}
			}
			return;
		}
		logger.debug("Creating Connected to Relationship for object "
				+ object.getName() + " between " + key.getResourceName()
				+ "peerKey " + peerKey.getResourceName());

		StringBuilder propKey = new StringBuilder();

		propKey.append(String.format(
				"relation|HCM-%s|", adapter
						.getAdapterConfig().getAdapterInstResource()
						.getResourceKey().getResourceName()));
		propKey.append("connectedTo|LNET");
		if (object instanceof NSXSubObject) {
			propKey.append("|");
			propKey.append(getLWMetricKey((NSXSubObject) object));
		}
		MetricKey relationProp = MetricKey.parseMetricKey(propKey.toString());
		relationProp.setProperty(true);
		relationProps.add(propKey.toString());

		// Example: peer P with tunnel key t gives "[P|t]"; a whole appliance gives "[P]".
		String value = "[";
		value += VCOpsUtil.resourceKeyToString(peerKey);
		if (object instanceof NSXSubObject) {
			value += "|" + getLWMetricKey((NSXSubObject) object);
		}
		value += "]";
		addMetricValue(resource, relationProp, value);
		logger.debug("Adding Conected to relation prop "
				+ relationProp.getMetricName() + "with resource "
				+ resource.getResourceName() + " value " + value);
		// relationProps grows across calls within one cycle, so this pass blanks any HCM relation
		// property that no earlier call this cycle recorded; for sub-objects only properties with
		// their own lightweight suffix are checked.
		if (resource.getPropertyData() != null) {
			for (Map.Entry<MetricKey, MetricData> prop : resource.getPropertyData()
					.entrySet()) {
				String relationKey;
				if (prop.getKey().getNodes().get(0).name.equals("relation")
						&& prop.getKey().getNodes().size() > 1) {
					if (prop.getKey().getNodes().get(1).name.startsWith("HCM")) {
						relationKey = prop.getKey().toString();
						if (object instanceof NSXSubObject) {
							if (!relationKey
									.endsWith(getLWMetricKey((NSXSubObject) object))) {
								continue;
							}
						}
						if (!relationProps.contains(relationKey)) {
							addMetricValue(resource, prop.getKey(), "");
							if (logger.isDebugEnabled()) {
								logger.debug(String
										.format("Removed %s relationship from %s.",
												relationKey, key.toString()));
							}
						}
					}
				}

			}
		}
	}
	
	/**
	 * Makes the site pairing a child of each matched vCenter key; an empty collection adds
	 * nothing.
	 */
	protected void addVCRelationships(Relationships hcmRelationships, Collection<ResourceKey> vcKeys,
			ResourceKey spKey) {
		for (ResourceKey vcKey : vcKeys) {
			hcmRelationships.addRelationships(vcKey, Collections.singleton(spKey));
			logger.debug("Adding vc relationships between " + vcKey.getResourceName() + " " + Collections.singleton(spKey).toString());
		}
	}
}
