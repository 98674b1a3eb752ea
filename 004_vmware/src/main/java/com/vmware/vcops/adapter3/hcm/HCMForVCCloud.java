/*
 * Collects HCX data for one site pairing whose cloud side is a vCenter, and turns it into
 * resources, relationships and migration metrics. processHCMResources refreshes the client and
 * loads HCX, site, fleet, mobility-group and service-mesh data. It links the site pairing to its
 * vCenters, its meshes and their fleet resources, then maps VM identifiers to HCM and migration
 * keys so on-prem children can be attached. Migrations without a stored config are created, and
 * known ones are updated with metrics, before VDC attributes and replication stats are processed.
 * The client's fleet cache is filled per service mesh and cleared in a finally block even when a
 * step throws.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.ops.api.model.resource.ResourceDto;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.client.SuiteClient;
import com.vmware.vcops.adapter3.hcm.data.CurrentMigration;
import com.vmware.vcops.adapter3.hcm.data.FleetService;
import com.vmware.vcops.adapter3.hcm.data.HCXCC;
import com.vmware.vcops.adapter3.hcm.data.MobilityGroup;
import com.vmware.vcops.adapter3.hcm.data.ServiceMesh;
import com.vmware.vcops.adapter3.hcm.data.SitePairing;
import com.vmware.vcops.adapter3.hcm.model.FleetAppliance;
import com.vmware.vcops.adapter3.hcm.model.StretchNetwork;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;

public class HCMForVCCloud extends HCMDataCollector {

    /**
     * The superclass receives the same client and logger factory; the fields are set again here,
     * and one SuiteClient is built that both the VDC and migration collectors later share.
     */
    public HCMForVCCloud(final AdapterLoggerFactory loggerFactory, final HCXAdapter hcmAdapter, final long currTime, final long endTimeForMetrics, final Collection<ResourceConfig> monitoringResources, HCXClient hclient) throws ConfigurationException, IOException, KeyManagementException, NoSuchAlgorithmException {
        super(loggerFactory, hcmAdapter, currTime, endTimeForMetrics, monitoringResources, hclient);
        this.loggerFactory = loggerFactory;
        logger = loggerFactory.getLogger(HCMDataCollector.class);
        hcmClient = hclient;
        sclient = new SuiteClient(loggerFactory);
    }

    /**
     * Synchronized, so two collections on one instance cannot interleave their use of the client's
     * cache. The returned value is endTimeForMetrics, not the endTime obtained from
     * updateHCXClient.
     */
    @Override
    public synchronized long processHCMResources(final DiscoveryResult discoveryResult, final SitePairing sp, final HCMService hcmService, final Set<String> relationProps, final Relationships hcmRelationships) throws Exception {
        if(logger.isDebugEnabled()) {
            logger.debug("Process HCM Resources for VC cloud started");
        }

        // The end time from refreshing the client becomes the adapter's current collection time,
        // which also stamps the VDC collector built below.
        long endTime = updateHCXClient(hcmClient);
        adapter.currentCollectionTime = endTime;
        collectInfo.startCollection(adapter.currentCollectionTime);

        // Set up HCX for output
        HCXCC hcx = hcmClient.getHCXCCInfo();
        loadHCXInfo(hcx);

        // Stretch networks are read once and reused both for loading fleet services and for the
        // network-to-DTO map passed to fleet resource collection.
        List<StretchNetwork> stretchNetworks = hcmClient.getStretchNetworks();
        Collection<ResourceDto> dvpgResourceDTOs = getOnPremDistributedPortGroups();
        Map<StretchNetwork, ResourceDto> stretchNetworkToDto = getVirtualNetworkDtos(stretchNetworks);

        VdcStatsCollector vdcStatsCollector = new VdcStatsCollector(sclient, adapter.currentCollectionTime, loggerFactory);
        MigrationStatsCollector migCollector = new MigrationStatsCollector(adapter, adapter.getAdapterLoggerFactory(), sclient);

        List<MobilityGroup> mobilityGroups = new ArrayList<MobilityGroup>();

    try {
        // Starts empty and is passed to collectHCMFleetResources before the migration loops below
        // read its values.
        Map<String, CurrentMigration> idToMigrationsMap = new HashMap<String, CurrentMigration>();

        ResourceKey spKey = loadSite(sp);
        // A set, so if the source and destination vCenter UUIDs are equal only one lookup key
        // results.
        Set<String> uuids = new HashSet<>();
        uuids.add(sp.getSourceVcUuid());
        uuids.add(sp.getDestVcUuid());

        Collection<ResourceKey> vcKeys = getVCenterResourceKeys(uuids);
        addVCRelationships(hcmRelationships, vcKeys, spKey);
        logger.debug("Service Meshes for Sitepair " + sp.getName() + " are :");

        for(ServiceMesh sm : sp.getServiceMeshes()) {
            logger.debug(sm.getName());
            // Fleet data for every mesh is cached on the client before mobility groups and fleet
            // services are loaded; the finally block clears this cache.
            hcmClient.fetchAndCacheFleetData(sm.getId(),sp);
        }

        mobilityGroups = hcmClient.getMobilityGroups(sp);

        loadMobilityGroups(mobilityGroups);
        // The on-prem fleet's peer appliance IDs select which cloud fleet mirrors on the
        // destination vCenter are returned, keyed by app ID.
        Set<String> fleetPeerId = fleetPeerId(sp);

        Map<String,ResourceKey> fleetMirrorsAppIdToKey =  getCloudFleetMirrors("HCXAdapter", sp.getDestVcUuid(),fleetPeerId);
        for(Map.Entry<String, ResourceKey> entry: fleetMirrorsAppIdToKey.entrySet()) {
            logger.debug("Fleet Mirror from Cloud for SitePair " + sp.getName() +
                    " : key: " + entry.getKey() + "; value: " + entry.getValue().getResourceName());
        }

        List<FleetService> fleetServices = loadFleetServices(sp.getOnpremFleet(), stretchNetworks, fleetMirrorsAppIdToKey);

        // Add the fleet services to the HCM service under the site pairing's name
        hcmService.addFleet(fleetServices, sp.getName());

        // Key is the service mesh id, value is the corresponding ServiceMesh resource key
        Map<String, ResourceKey> serviceMeshResourcesMap = collectHCMServieMeshResources(sp.getServiceMeshes(), sp);

        Map<String, List<ResourceKey>> hcmResourcesMap = collectHCMFleetResources(fleetServices, idToMigrationsMap, null, sp, dvpgResourceDTOs, stretchNetworkToDto, hcmRelationships, relationProps, mobilityGroups);

        // Each mesh is linked under the site pairing, and that mesh's fleet resources from
        // hcmResourcesMap are linked under the mesh.
        for(String serviceMeshId : serviceMeshResourcesMap.keySet()){
            hcmRelationships.addRelationships(spKey, Collections.singleton(serviceMeshResourcesMap.get(serviceMeshId)));
            hcmRelationships.addRelationships(serviceMeshResourcesMap.get(serviceMeshId), hcmResourcesMap.get(serviceMeshId));
        }

        hcmRelationships.addRelationships(adapter.getAdapterInstResource().getResourceKey(), Collections.singleton(spKey));

            Map<String, List<ResourceKey>> moIdToHCMResourceKeyMap = new HashMap<String, List<ResourceKey>>();
        Map<String, List<ResourceKey>> uuidToHCMResourceKeyMap = null;
        Map<String, ResourceKey> uuidToOnPremKeyMap = new HashMap<String, ResourceKey>();

        // Groups fleet resource keys by their AppMoId and skips null or empty IDs; two keys that
        // both carry vm-12 end up in one list under vm-12.
        for(String serviceMeshId : hcmResourcesMap.keySet()) {
            for (ResourceKey key : hcmResourcesMap.get(serviceMeshId)) {
                String moId = HCMUtil.getResourceIdByName(key, "AppMoId");
                if (moId != null && !moId.isEmpty()) {
                    if (!moIdToHCMResourceKeyMap.containsKey(moId))
                        moIdToHCMResourceKeyMap.put(moId, new ArrayList<ResourceKey>());
                    moIdToHCMResourceKeyMap.get(moId).add(key);
                }
            }
        }

        // Each migration key is added under its on-prem VM moid and under its cloud VM id when
        // non-empty, so a migration with on-prem vm-12 and cloud id c-7 joins the vm-12 list and
        // starts a new c-7 list.
        for (CurrentMigration migration : idToMigrationsMap.values()) {
            if(!migration.getOnPremVMMoid().isEmpty()) {
                if (!moIdToHCMResourceKeyMap.containsKey(migration.getOnPremVMMoid()))
                    moIdToHCMResourceKeyMap.put(migration.getOnPremVMMoid(), new ArrayList<ResourceKey>());
                moIdToHCMResourceKeyMap.get(migration.getOnPremVMMoid()).add(migration.getMigrationKey());
            }
            if(!migration.getCloudVMId().isEmpty()) {
                if (!moIdToHCMResourceKeyMap.containsKey(migration.getCloudVMId()))
                    moIdToHCMResourceKeyMap.put(migration.getCloudVMId(), new ArrayList<ResourceKey>());
                moIdToHCMResourceKeyMap.get(migration.getCloudVMId()).add(migration.getMigrationKey());
            }
        }

        // uuidToOnPremKeyMap is passed in empty together with the moid map, and both resulting
        // maps then drive applyChildRelationships.
        uuidToHCMResourceKeyMap = getOnPremHCMResources(moIdToHCMResourceKeyMap, uuidToOnPremKeyMap, idToMigrationsMap.values());
        applyChildRelationships(uuidToHCMResourceKeyMap, uuidToOnPremKeyMap, hcmRelationships);

        for (CurrentMigration migration : idToMigrationsMap.values()) {
            ResourceConfig migResource = resources.getConfig(migration.getId());
            // No stored config for the migration ID means it is only created; known migrations are
            // updated, given metrics from their config and then cleared.
            if (migResource == null) {
                createResource(migration.getMigrationKey(), migration);
            } else {
                updateResource(migration.getMigrationKey(), migration);
                updatePropertiesInMigration(migration, null, null);

                addMetrics(migration, migResource);
                migration.clear();
            }
        }

        // Update Migration as Attribute of VDC resource.
        ResourceDto spDto = getSitePairingResourceDto(sp);
        // Without a site-pairing DTO the VDC migration attributes are skipped.
        if (spDto != null){
            vdcStatsCollector.updateMigrationAttributesOnVdc(idToMigrationsMap, spDto.getIdentifier(), "HCXAdapter");
        }

        // The replication stats window comes from the client's migration start and end times, not
        // from this collector's own fields.
        migCollector.setStartTimeForMetrics(hcmClient.getStartTimeForMigrationMetrics());
        migCollector.setEndTimeForMetrics(hcmClient.getEndTimeForMetrics());
        migCollector.processReplicationStats("HCXAdapter", migCollector.fetchStats(hcmClient, sp));
        }finally{
            // Runs whether or not collection throws, so cached fleet data is cleared before the
            // next call.
            hcmClient.clearCache();
        }

        return endTimeForMetrics;
    }

    /**
     * Collects the non-empty peer appliance IDs of the on-prem fleet; appliances with peers p1, p1
     * and an empty one yield just {p1}.
     */
    private Set<String> fleetPeerId(SitePairing sp) {
        List<FleetAppliance> onpremFleet = sp.getOnpremFleet();
        Set<String> peerIdSet = new HashSet<String>();
        for(FleetAppliance fleet: onpremFleet) {
            if(!fleet.getPeerApplianceId().isEmpty()){
                logger.debug("For Appliance "+fleet.getApplianceId()+" Peer added is "+fleet.getPeerApplianceId());
                peerIdSet.add(fleet.getPeerApplianceId());
            }
        }
        return peerIdSet;
    }

    /**
     * Set in the constructor from the same factory passed to the superclass, and handed to the VDC
     * stats collector.
     */
    protected AdapterLoggerFactory loggerFactory = null;
    /**
     * The client behind every fetch in processHCMResources; its cache is cleared at the end of
     * each run.
     */
    private HCXClient hcmClient =null;

}
