/*
 * Collects network inventory, metrics, events and relationship properties for each virtual data
 * center reachable through the supplied VCDClient lists, and for the HCX cloud side of each site
 * pairing, and hands them to the adapter's collect result. collectNSXData runs per VDC in a fixed
 * order: org VDC networks are turned into resources first, then the NSX environment is read and
 * every GatewayServicesEdge and its services are walked, then fleet appliances are loaded through
 * an HCXClient. Finally, the VDC's active resource keys become its children. collectDataForVCCloud
 * repeats the fleet step for every site pairing and adds replication and migration collection.
 * Objects with no known resource config get a new key, while known ones are rebuilt, marked active
 * and given their metrics, events and relation properties. Collector state lives in env, vdcTypeId
 * and relationships, and vdcTypeId must be set before any NSX resource key is built.
 */
package com.vmware.vcops.adapter3.vchs;

import com.vmware.vcops.adapter3.hcm.StatsUtil;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.events.EventFactory;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.adapter3.events.FaultExternalEvent;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.CustomLogLevel;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.ops.api.model.resource.ResourceDto;
import com.vmware.vcloud.api.rest.schema.OrgVdcNetworkType;
import com.vmware.vcloud.api.rest.schema.QueryResultOrgVdcNetworkRecordType;
import com.vmware.vcloud.extensions.metrics.model.Migration;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.data.FastL2CService;
import com.vmware.vcops.adapter3.hcm.data.FleetService;
import com.vmware.vcops.adapter3.hcm.data.GatewayService;
import com.vmware.vcops.adapter3.hcm.data.GatewayTunnel;
import com.vmware.vcops.adapter3.hcm.data.SitePairing;
import com.vmware.vcops.adapter3.hcm.data.SitePairings;
import com.vmware.vcops.adapter3.hcm.data.WanOptService;
import com.vmware.vcops.adapter3.hcm.model.FleetAppliance;
import com.vmware.vcops.adapter3.vchs.client.MetricsClient;
import com.vmware.vcops.adapter3.vchs.client.NSPClient;
import com.vmware.vcops.adapter3.vchs.client.SuiteClient;
import com.vmware.vcops.adapter3.vchs.client.VCDClient;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.data.DHCPEdgeService;
import com.vmware.vcops.adapter3.hcm.nsx.data.Edge;
import com.vmware.vcops.adapter3.hcm.nsx.data.EdgeService;
import com.vmware.vcops.adapter3.hcm.nsx.data.FirewallEdgeService;
import com.vmware.vcops.adapter3.hcm.nsx.data.FirewallRule;
import com.vmware.vcops.adapter3.hcm.nsx.data.GatewayServicesEdge;
import com.vmware.vcops.adapter3.hcm.nsx.data.IPSecEdgeService;
import com.vmware.vcops.adapter3.hcm.nsx.data.L2VPNEdgeService;
import com.vmware.vcops.adapter3.hcm.nsx.data.LoadBalancerEdgeService;
import com.vmware.vcops.adapter3.hcm.nsx.data.LoadBalancerPool;
import com.vmware.vcops.adapter3.hcm.nsx.data.LoadBalancerPoolMember;
import com.vmware.vcops.adapter3.hcm.nsx.data.LoadBalancerVirtualServer;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric;
import com.vmware.vcops.adapter3.hcm.nsx.data.NATEdgeService;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXEnvironment;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXEvent;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObject;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXSubObject;
import com.vmware.vcops.adapter3.hcm.nsx.data.OrgVdcNetwork;
import com.vmware.vcops.adapter3.hcm.nsx.data.RoutingEdgeService;
import com.vmware.vcops.adapter3.hcm.nsx.data.SSLVPNEdgeService;
import com.vmware.vcops.adapter3.vchs.nsx.util.VCOpsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.codehaus.jettison.json.JSONException;

/**
 * Class to collect Networking data for System, Metrics and external integrations
 *
 */

public class NetworkDataCollector extends BaseDataCollector {
   /**
    * Created once in the constructor and reused for every VDC in collectNSXData; env.read fills
    * it, and both the edge walk and collectEnvironment iterate its edges afterwards.
    */
   private NSXEnvironment env = null;
   /**
    * Full VDC id of the VDC currently being processed, set at the top of each loop pass;
    * createResourceKey(NSXObject) copies it into the unique VDCId identifier, so the same NSX id
    * under two VDCs yields two distinct keys.
    */
   private String vdcTypeId = null;
   private VCHSAdapterBase adapter;

   /**
    * Replaced by a new instance for each VDC in collectNSXData and at the start of
    * collectDataForVCCloud, so getNSXRelationships returns only the set built by the most recent
    * VDC or cloud run.
    */
   private Relationships relationships = null;

   public NetworkDataCollector(VCHSAdapterBase adapter, Collection<ResourceConfig> resources, InstanceLoggerFactory loggerFactory) {
      super(0L, 0L, resources, adapter);
      // The NSX environment logs through the adapter's own logger factory, while this collector's
      // logger comes from the factory passed in.
      env = new NSXEnvironment(adapter.getAdapterLoggerFactory());
      this.adapter = adapter;

      logger = loggerFactory.getLogger(NetworkDataCollector.class);
      this.loggerFactory = loggerFactory;
   }

   /**
    * Takes the map of network-to-VM keys by network name, since collectOrgVdcNetworks looks it up
    * with orgNetwork.getName(). Builds a fresh Relationships per VDC and passes it to the adapter
    * at the end of each pass.
    */
   public void collectNSXData(Map<ResourceKey, List<VCDClient>> resourceToVCCloudClients,
                              DiscoveryResult discoveryResult,
                              Map<String, List<ResourceKey>> orgNetworkID_VirtualMachine_Key_Map,
                              SuiteClient suiteClient
   ) {
      logger.info("NSX Inventory collection started");
      // Starts collection bookkeeping at the adapter's current collection time; the same
      // collectInfo is later passed to env.read and collectEnvironment.
      collectInfo.startCollection(adapter.currentCollectionTime);

      // Queried once per call rather than per VDC; the map from HCM appliance ID to resource key
      // is used to attach each cloud appliance's peer key.
      Map<String, ResourceKey> hcmFleetAppIdToKeyMap = getHCMFleetPeers(suiteClient);

      for (ResourceKey cloudHost : resourceToVCCloudClients.keySet()) {
         for (VCDClient vcdClient : resourceToVCCloudClients.get(cloudHost)) {

            // Each VDC client gets its own metrics and NSP clients, built with the adapter's
            // socket factory and verifier.
            MetricsClient<?> metricsClient = vCHSClient.instantiateMetricsClient(vcdClient, loggerFactory, adapter.getSocketFactory(), adapter.getVerifier());
            NSPClient nspClient = vCHSClient.instantiateNSPClient(vcdClient, loggerFactory, adapter.getSocketFactory(), adapter.getVerifier());

            // Must run before collectOrgVdcNetworks and the edge walk, because every NSX resource
            // key built during this pass reads vdcTypeId; vdcId is the short id parsed from that
            // attribute.
            vdcTypeId = vcdClient.getVdc().getId();
            String vdcId = VCHSUtil.parseIdFromAttr(vdcTypeId);

            // The fetcher is scoped to this VDC and to the collector's metric time window and
            // collection interval before env.read uses it.
            NSXFetcher fetcher = new NSXFetcher(env, nspClient, metricsClient);
            fetcher.setStartTimeForMetrics(startTimeForMetrics);
            fetcher.setEndTimeForMetrics(endTimeForMetrics);
            fetcher.setVdcId(vdcId);
            fetcher.setCollectionInterval(adapter.getCollectionInterval());

            ResourceKey vdcKey = adapter.constructDCResKey(vcdClient.getVdc(), "VCHSAutoDiscovery");
            // A VDC with no constructible key is skipped entirely, so no networks, edges, fleet
            // data or relationships are gathered for it.
            if (vdcKey == null) {
               continue;
            }

            ResourceConfig vdcConfig = adapter.lookupAdapterCache(vdcKey);
            // vdcConfig may be null when the key is not in the adapter cache; the relationship
            // block further down runs only for a non-null config.
            resources.setVdcResourceConfig(vdcConfig);

            relationships = new Relationships();

            // Network Inventory and Metric Collection
            Map<String, ResourceKey> networkIdToKeyMap = collectOrgVdcNetworks(vcdClient, orgNetworkID_VirtualMachine_Key_Map, relationships);

            // When the read fails, resources are marked active and the edge walk below still runs
            // over whatever edges env currently holds.
            if (!env.read(fetcher, collectInfo)) {
               // Env read failed.
               markResourcesActive();
            }
            // Must follow collectOrgVdcNetworks, because edges relate to networks through the
            // id-to-key map it returned.
            collect(networkIdToKeyMap, relationships);


            // HCM Data Collection
            String adapterKindKey = "VCHSAdapter";
            // The HCX client authenticates with NSP headers built from the VCD client's auth
            // header and token, against the same vCloud URL.
            HCXClient hcmDataClient = new HCXClient(
                    vcdClient.getVcloudUrl(), StatsUtil.makeNSPHeaders(vcdClient.getVcdAuthHeader(), vcdClient.getVcdAuthToken().toString()), loggerFactory, adapter.getSocketFactory(), adapter.getVerifier(), null);
            // A pairing holding only the VDC id as destination UUID, so fleet services created on
            // this path get that VDC id as their SourceUuid identifier.
            SitePairing cloudSitePairing = new SitePairing();
            cloudSitePairing.setDestVcUuid(vdcId);

            hcmDataClient.setStartTimeForMetrics(startTimeForMetrics);
            hcmDataClient.setEndTimeForMetrics(endTimeForMetrics);
            hcmDataClient.setCollectionInterval(adapter.getCollectionInterval());
            hcmDataClient.setCurrentCollectionTime(adapter.currentCollectionTime);

            // The fleet list is fetched, then its mirror data cached before collect loads each
            // service from that cache; an IO or JSON failure logs and marks resources active
            // instead of aborting the VDC loop.
            try {
               List<FleetAppliance> fleetMirrors = hcmDataClient.getFleet(vdcId);
               hcmDataClient.fetchAndCacheFleetMirrorsData(vdcId);
               collect(hcmDataClient, fleetMirrors, hcmFleetAppIdToKeyMap, cloudSitePairing, relationships, adapterKindKey);
            } catch (IOException | JSONException ex) {
               String err = "Exception occured in fetching or processing fleet mirros from vCloud: " + ex.getMessage();
               logger.error(err, ex);
               markResourcesActive();
            }


            //Add NSX and HCM Relationships
            if (vdcConfig != null) {
               // Every active key under this VDC, with null entries stripped so they are not added
               // as children.
               List<ResourceKey> allResourceKeys = resources.getActiveResourceKeys(vdcConfig);
               allResourceKeys.removeAll(Collections.singleton(null));

               boolean alreadySet = false;
               // If the discovery result already has an item whose parent is this VDC, the keys
               // are appended to every such item; only when none matched are they set on this
               // pass's own relationships.
               for (Relationships.RelationshipItem relationshipItem : discoveryResult.getRelationships().getRelationshipItems()) {
                  if (relationshipItem.getParent() != null && relationshipItem.getParent().equals(resources.getVdcResourceConfig().getResourceKey())) {
                     relationshipItem.getChildren().addAll(allResourceKeys);
                     alreadySet = true;
                  }
               }
               // Adds the per-type service counts over env's edges as metrics on the VDC resource.
               collectEnvironment(resources.getVdcResourceConfig(), collectInfo);

               if (!alreadySet) {
                  relationships.setRelationships(resources.getVdcResourceConfig().getResourceKey(), allResourceKeys);
               }
            }

            // Runs for every VDC with a key, including when vdcConfig was null and no VDC children
            // were set.
            adapter.addRelationshipsToCollectResult(relationships);
         }
      }
      logger.info("NSX Inventory Collection completed successfully.");
   }

   /**
    * Runs one HCX cloud collection across all site pairings and returns the end time from
    * updateHCXClient, which also becomes the adapter's current collection time; any exception
    * propagates to the caller.
    */
   public long collectDataForVCCloud(DiscoveryResult discoveryResult,
                                     SuiteClient suiteClient,
                                     HCXClient hcmDataClient,
                                     Collection<ResourceConfig> replsMonitoringResources
   ) throws Exception {
      logger.info("HCX Cloud inventory collection started");
      long endtime = updateHCXClient(hcmDataClient);
      adapter.currentCollectionTime = endtime;
      collectInfo.startCollection(adapter.currentCollectionTime);
      Map<String, ResourceKey> hcmFleetAppIdToKeyMap = getHCMFleetPeers(suiteClient);
      // Fleet data is attached to the pairings right after fetching, so each pairing's
      // getOnpremFleet is filled when the loop below reads it.
      SitePairings sitePairings = hcmDataClient.getSitePairings();
      hcmDataClient.updateFleetOnSitePairings(sitePairings);

      hcmDataClient.setCollectionInterval(adapter.getCollectionInterval());
      hcmDataClient.setCurrentCollectionTime(adapter.currentCollectionTime);
      relationships = new Relationships();
      // Both collectors are created once per run and reused for every pairing; replCollector keeps
      // state so its inactive list after the loop reflects all pairings.
      MigrationStatsCollector migCollector =
              new MigrationStatsCollector(adapter, loggerFactory, adapter.getSocketFactory(), adapter.getVerifier(), null, suiteClient);
      ReplicationDataCollector replCollector = new ReplicationDataCollector(adapter, replsMonitoringResources, suiteClient, loggerFactory);

      // Stays null until the first pairing, whose returned list then becomes the accumulator that
      // later pairings' lists are appended to, so that first list must accept addAll.
      List<ResourceKey> replResourceKeyList = null;
      for (int i = 0; i < sitePairings.size(); i++) {
         SitePairing sp = sitePairings.get(i);
         if (replResourceKeyList != null) {
            replResourceKeyList.addAll(replCollector.collectForVCCloud(hcmDataClient, sp, relationships));
         } else {
            replResourceKeyList = replCollector.collectForVCCloud(hcmDataClient, sp, relationships);
         }
         // Caches mirror data for this pairing's destination before collect loads services from
         // the client.
         hcmDataClient.fetchAndCacheFleetMirrorsData(sp.getDestVcUuid());

         String adapterKindKey = "HCXCloudAdapter";
         // Cloud-side services here get the HCXCloudAdapter kind, while the NSX path passes
         // VCHSAdapter for the same kind of fleet appliances.
         collect(hcmDataClient, sp.getOnpremFleet(), hcmFleetAppIdToKeyMap, sp, relationships, adapterKindKey);
         // The migration window starts at the client's migration start time but ends at its
         // general metrics end time.
         migCollector.setStartTimeForMetrics(hcmDataClient.getStartTimeForMigrationMetrics());
         migCollector.setEndTimeForMetrics(hcmDataClient.getEndTimeForMetrics());

         // One fetch per pairing feeds both migration processing, keyed by destination endpoint
         // id, and replication processing.
         Map<String, Migration> migStats = migCollector.fetchStats(hcmDataClient, sp);
         //Migrations
         migCollector.processMigrationStats(sp.getDestEndpointId(), migStats);
         //Replications
         migCollector.processReplicationStats("HCXCloudAdapter", migStats);
      }
      // After every pairing was processed, replications the collector did not see are moved to
      // NOTEXIST and logged.
      List<ResourceConfig> replicationDeleteList = replCollector.getInactiveResources();
      for (ResourceConfig resourceConfig : replicationDeleteList) {
         adapter.changeResourceState(resourceConfig, DiscoveryResult.StateChangeEnum.NOTEXIST);
         logger.log(CustomLogLevel.information, "Setting state to NOTEXIST for replication: " + resourceConfig.getResourceKey());
      }

      //Create replication relationships
      relationships.addRelationships(adapter.getAdapterInstResource().getResourceKey(), replResourceKeyList);
      adapter.addRelationshipsToCollectResult(relationships);

      logger.info("HCX Cloud inventory Collection completed successfully.");
      return endtime;
   }

   /**
    * Returns the relationships of the last VDC or cloud run, or null before any run.
    */
   public Relationships getNSXRelationships() {
      return relationships;
   }

   /**
    * Loads each fleet appliance as a FleetService and creates or updates its resource, adding
    * metrics, tunnel metrics and connectedTo properties only for services that already had a
    * config. relationProps is shared across all appliances of this call, so stale-property checks
    * see every key written so far. Any exception stops the remaining appliances, and the client
    * cache is always cleared.
    */
   private void collect(HCXClient hcmDataClient, List<FleetAppliance> fleetMirrors,
                        Map<String, ResourceKey> hcmFleetAppIdToKeyMap,
                        SitePairing sitePairing, Relationships relations, String adapterKindKey
   ) {


      try {
         List<ResourceKey> hcmResourceKeyList = new ArrayList<>();
         Set<String> relationProps = new HashSet<>();
         for (FleetAppliance appliance : fleetMirrors) {

            // The factory may return null for an appliance; such appliances are skipped before any
            // peer key is set or data loaded.
            FleetService svc = FleetService.create(appliance, new ArrayList<>(), adapter.fleetServicesCache, logger);
            if (svc != null) {
               // Setting the resourcekey of Paired Application for GatewayService
               if ((appliance.getPeerApplianceId() != null) && hcmFleetAppIdToKeyMap.containsKey(appliance.getPeerApplianceId())) {
                  // The peer key is set only when the appliance names a peer and that peer was
                  // found among the HCM resources; otherwise no connectedTo properties are written
                  // for it.
                  svc.setPeerApplianceResourceKey(hcmFleetAppIdToKeyMap.get(appliance.getPeerApplianceId()));
               }
               // Loading reads from the client, which relies on fetchAndCacheFleetMirrorsData
               // having run for this destination first.
               svc.load(hcmDataClient);
            } else {
               continue;
            }

            // A service with no config this cycle gets only a new key; metrics and relationship
            // properties start on the next cycle, once a config exists.
            ResourceConfig svcRes = resources.getConfig(svc.getId());
            if (svcRes == null) {
               // Create svc
               ResourceKey newResKey = createResource(svc, sitePairing, adapterKindKey);
               hcmResourceKeyList.add(newResKey);
               continue;
            } else {
               // Update svc
               ResourceKey resKey = svcRes.getResourceKey();
               // The key is rebuilt from the service's current fields and the site pairing, and
               // that rebuilt key, not the stored one, is used from here on.
               resKey = updateResource(resKey, svc, sitePairing, adapterKindKey);
               hcmResourceKeyList.add(resKey);
               addMetrics(svc, svcRes);
               // adding metrics for the inner services if instance of GatewayService or FastL2Service
               if (svc instanceof GatewayService) {
                  // Each tunnel's metrics go on the service resource, instanced by tunnel name,
                  // and each tunnel gets its own connectedTo property suffixed with its sub-object
                  // path.
                  for (GatewayTunnel tnl : ((GatewayService) svc).getTunnels().values()) {
                     addInstancedMetrics(tnl, svcRes);
                     createConnectedToRelationships(tnl, resKey, svc.getPeerApplianceResourceKey(), relationProps);
                  }
               }
               if (svc instanceof FastL2CService) {
                  for (GatewayTunnel tnl : ((FastL2CService) svc).getTunnels().values()) {
                     addInstancedMetrics(tnl, svcRes);
                     createConnectedToRelationships(tnl, resKey, svc.getPeerApplianceResourceKey(), relationProps);
                  }
               }
               if (svc instanceof WanOptService) {
                  // A WAN optimization service is made a child of its parent gateway only when the
                  // gateway's config is known; its connectedTo property is also written only in
                  // that case.
                  String parentApplianceId = ((WanOptService) svc).getParentGatewayAppId();
                  ResourceConfig gatewayConfig = resources.getConfig(parentApplianceId);
                  if ( gatewayConfig != null ) {
                     relations.addRelationships(gatewayConfig.getResourceKey(), Collections.singletonList(resKey));
                     createConnectedToRelationships(svc, resKey, svc.getPeerApplianceResourceKey(), relationProps);
                  }
               }
            }

            svc.clear();
         }
      } catch (Exception e) {
         String err = "Exception occured in fetching or processing fleet mirros from vCloud: " + e.getMessage();
         logger.error(err, e);
      } finally {
         // Runs whether or not the loop threw, so cached mirror data never carries over into the
         // next pairing or VDC.
         hcmDataClient.clearCache();
      }

   }

   /**
    * Count the services of each type on the Edge Gateways and add the counts as vdc metrics
    *
    * @param vdcConfig  The vdcConfig to populate metrics on
    * @param collectInfo  Overall collect info.
    *
    */
   private void collectEnvironment(ResourceConfig vdcConfig, CollectInfo collectInfo) {
      // Counters are doubles because they are written directly as metric values; all eight are
      // reported, including zeros.
      double serv_dhcp = 0;
      double serv_fw = 0;
      double serv_ipsec = 0;
      double serv_l2vpn = 0;
      double serv_lb = 0;
      double serv_nat = 0;
      double serv_rt = 0;
      double serv_sslvpn = 0;

      Iterator<Edge> edgeIterator = env.getEdges().values().iterator();
      while (edgeIterator.hasNext()) {
         Edge thisEdge = edgeIterator.next();
         // Only gateway-services edges are counted, and each service is matched by its type
         // string, so two edges with a firewall each plus one NAT yield fw 2, nat 1 and 0 for the
         // rest.
         if (thisEdge instanceof GatewayServicesEdge) {
            GatewayServicesEdge ge = (GatewayServicesEdge) thisEdge;
            Iterator<EdgeService> servIterator = ge.getServices().values().iterator();
            while (servIterator.hasNext()) {

               EdgeService es = servIterator.next();
               String esType = es.getType();
               switch (esType) {
                  case "DHCPEdgeService":
                     serv_dhcp++;
                     break;
                  case "FirewallEdgeService":
                     serv_fw++;
                     break;
                  case "IPSecEdgeService":
                     serv_ipsec++;
                     break;
                  case "L2VPNEdgeService":
                     serv_l2vpn++;
                     break;
                  case "LoadBalancerEdgeService":
                     serv_lb++;
                     break;
                  case "NATEdgeService":
                     serv_nat++;
                     break;
                  case "RoutingEdgeService":
                     serv_rt++;
                     break;
                  case "SSLVPNEdgeService":
                     serv_sslvpn++;
                     break;
                  // Service types outside the eight listed are ignored and add to no counter.
                  default:

               }

            }

         }

      }
      // Add Metrics for VDC resource
      addMetricValue(vdcConfig, NSXConstants.METRIC_DHCP_SERVICES, new Double(serv_dhcp));
      addMetricValue(vdcConfig, NSXConstants.METRIC_FIREWALL_SERVICES, new Double(serv_fw));
      addMetricValue(vdcConfig, NSXConstants.METRIC_IPSEC_SERVICES, new Double(serv_ipsec));
      addMetricValue(vdcConfig, NSXConstants.METRIC_L2VPN_SERVICES, new Double(serv_l2vpn));
      addMetricValue(vdcConfig, NSXConstants.METRIC_LB_SERVICES, new Double(serv_lb));
      addMetricValue(vdcConfig, NSXConstants.METRIC_NAT_SERVICES, new Double(serv_nat));
      addMetricValue(vdcConfig, NSXConstants.METRIC_ROUTING_SERVICES, new Double(serv_rt));
      addMetricValue(vdcConfig, NSXConstants.METRIC_SSLVPN_SERVICES, new Double(serv_sslvpn));
   }

   /**
    * Turns each org VDC network record into a resource, attaching the monitored VMs found under
    * the network's name. Returns a map from the id parsed from each record's href to its resource
    * key. A null list gives an empty map, and a network that throws is logged and left out of the
    * map.
    */
   private Map<String, ResourceKey> collectOrgVdcNetworks(VCDClient vcdClient,
                                                          Map<String, List<ResourceKey>> networkName_VM_Key_Map,
                                                          Relationships relations
   ) {
      Map<String, ResourceKey> orgNetworkMap = new HashMap<>();
      List<QueryResultOrgVdcNetworkRecordType> orgVdcNetworkList = vcdClient.getOrgVdcNetworkList();
      if (orgVdcNetworkList == null) {
         return orgNetworkMap;
      }

      for (QueryResultOrgVdcNetworkRecordType orgNetworkInRef : orgVdcNetworkList) {
         try {
            OrgVdcNetwork orgNetwork = new OrgVdcNetwork(orgNetworkInRef, adapter.getAdapterLoggerFactory().getLogger(OrgVdcNetwork.class));
            // The full network definition is fetched by href for every record, one call per
            // network.
            OrgVdcNetworkType orgNetworkType = vcdClient.getOrgVdcNetwork(orgNetwork.getHref());
            List<ResourceKey> vmResourceKeys = networkName_VM_Key_Map.get(orgNetwork.getName());
            List<ResourceConfig> vmResources = new ArrayList<>();
            if (vmResourceKeys != null) {
               for (ResourceKey key : vmResourceKeys) {
                  // VM keys with no monitoring config are dropped, so only configured VMs reach
                  // orgNetwork.load.
                  ResourceConfig vmResource = adapter.getMonitoringResource(key);
                  if (vmResource != null) {
                     vmResources.add(vmResource);
                  }
               }
            }
            orgNetwork.load(orgNetworkType, vmResources);

            // Known networks are updated and get their metrics, with each IP range's metrics
            // instanced by range name; new networks get a key only.
            ResourceConfig orgNetworkResource = resources.getConfig(orgNetwork.getId());
            ResourceKey orgNetworkResourceKey;
            if (orgNetworkResource == null) {
               orgNetworkResourceKey = createResource(orgNetwork);
            } else {
               orgNetworkResourceKey = orgNetworkResource.getResourceKey();
               orgNetworkResourceKey = updateResource(orgNetworkResourceKey, orgNetwork);

               addMetrics(orgNetwork, orgNetworkResource);
               for(OrgVdcNetwork.IPRange range:orgNetwork.getIpRanges().values()) {
                  addInstancedMetrics(range, orgNetworkResource);
               }
            }
            // Keyed by the id parsed from the href, the same parsing the edge walk applies to
            // interface hrefs, which is how an edge interface finds its network's key.
            orgNetworkMap.put(VCHSUtil.parseIdFromHref(orgNetworkInRef.getHref()), orgNetworkResourceKey);
         } catch (Exception e) {
            logger.error("Exception in processing orgVdc Network: " + orgNetworkInRef.getName(), e);
         }
      }

      return orgNetworkMap;
   }

   private void collect(Map<String, ResourceKey> orgNetworkMap, Relationships relations) {
      // Only GatewayServicesEdge instances are collected; other edge types in env are passed over
      // and the returned edge keys are not used.
      Iterator<Edge> edgeIterator = env.getEdges().values().iterator();
      while (edgeIterator.hasNext()) {
         Edge thisEdge = edgeIterator.next();
         if (thisEdge instanceof GatewayServicesEdge) {
            GatewayServicesEdge ge = (GatewayServicesEdge) thisEdge;
            collect(ge, orgNetworkMap, relations);
         }
      }

   }

   /**
    * Collect metrics and events for this GatewayServicesEdge, its interfaces and its services;
    * create child resources and relationships of the edge, and return the edge resource key
    *
    * @param edge The Edge to collect metrics / info and create relationships on
    * @param orgNetworkMap Org vdc network id to resource key, used to relate networks to the edge
    * @return The corresponding resource key for this edge
    */
   private ResourceKey collect(GatewayServicesEdge edge, Map<String, ResourceKey> orgNetworkMap, Relationships relations) {

      // Gathers every relation property key written for this edge and its interfaces, so the
      // edge's own stale-relation cleanup, which runs last, keeps them.
      Set<String> relationProps = new HashSet<>();

      ResourceConfig edgeResource = resources.getConfig(edge.getId());
      ResourceKey edgeResourceKey;
      List<ResourceKey> childNetworkKeys = new ArrayList<>();

      // A new edge gets neither metrics, events nor network children this cycle, but
      // createRelationships still runs with an empty network list.
      if (edgeResource == null) {
         edgeResourceKey = createResource(edge);
      } else {
         edgeResourceKey = edgeResource.getResourceKey();
         edgeResourceKey = updateResource(edgeResourceKey, edge);
         addMetrics(edge, edgeResource);
         addEvents(edge, edgeResource);

         // Seeded with the four interface metrics that are summed across uplinks; a null value
         // marks a metric with no uplink samples yet and is skipped when the sums are written.
         Map<MetricKey, Map<Long, Double>> aggregatedUplinkMetrics = new HashMap<>();
         aggregatedUplinkMetrics.put(NSXConstants.METRIC_INTERFACE_TX_TRAFFIC, null);
         aggregatedUplinkMetrics.put(NSXConstants.METRIC_INTERFACE_RX_TRAFFIC, null);
         aggregatedUplinkMetrics.put(NSXConstants.METRIC_INTERFACE_TX_PKTS, null);
         aggregatedUplinkMetrics.put(NSXConstants.METRIC_INTERFACE_RX_PKTS, null);

         for (Edge.Interface iface : edge.getInterfaces().values()) {
            addInterfaceMetrics(iface, edgeResource, aggregatedUplinkMetrics);
            // The interface's href is parsed the same way as network hrefs, so an interface
            // attached to a collected network adds that network as a child of the edge.
            String networkId = VCHSUtil.parseIdFromHref(iface.getHref());
            if (orgNetworkMap.containsKey(networkId)) {
               childNetworkKeys.add(orgNetworkMap.get(networkId));
            }
         }
         // Written after every interface has been visited, so each timestamp's sum covers all
         // uplinks.
         addAggregatedUplinkMetrics(edgeResource, aggregatedUplinkMetrics);

         // A second pass over the interfaces, so interface relation properties are added after all
         // interface metrics.
         for (Edge.Interface iface : edge.getInterfaces().values()) {
            createGenericRelationships(iface, edgeResourceKey, relations, relationProps);
         }
      }

      // Now collect all our interior services that belong to the gatewayServicesEdge
      for (EdgeService service : edge.getServices().values()) {
         // Service types other than these eight are not collected; the returned service keys are
         // not used because createRelationships looks children up by id.
         if (service instanceof DHCPEdgeService) {
            collect((DHCPEdgeService) service, relations);
         } else if (service instanceof FirewallEdgeService) {
            collect((FirewallEdgeService) service, relations);
         } else if (service instanceof IPSecEdgeService) {
            collect((IPSecEdgeService) service, relations);
         } else if (service instanceof L2VPNEdgeService) {
            collect((L2VPNEdgeService) service, relations);
         } else if (service instanceof LoadBalancerEdgeService) {
            collect((LoadBalancerEdgeService) service, relations);
         } else if (service instanceof NATEdgeService) {
            collect((NATEdgeService) service, relations);
         } else if (service instanceof RoutingEdgeService) {
            collect((RoutingEdgeService) service, relations);
         } else if (service instanceof SSLVPNEdgeService) {
            collect((SSLVPNEdgeService) service, relations);
         }
      }
      // Must run after the services above, because children are found by id in resources, which
      // now includes services created in this same pass.
      createRelationships(edge, edgeResourceKey, relations, relationProps, childNetworkKeys);

      return edgeResourceKey;
   }

   /**
    * Sets as children the keys of all of the object's children that have a resource, skipping
    * unknown ones, plus the given network keys, then writes the object's relation properties.
    */
   private void createRelationships(NSXObject nsxObject, ResourceKey resourceKey, Relationships relations, Set<String> relationProps, List<ResourceKey> childNetworkKeys) {
      List<ResourceKey> children = new ArrayList<>();
      for (NSXObject childObject : nsxObject.getChildren().values()) {
         ResourceKey childKey = resources.getKey(childObject.getId());
         if (childKey != null) {
            children.add(childKey);
         }
      }
      children.addAll(childNetworkKeys);

      relations.setRelationships(resourceKey, children);
      createGenericRelationships(nsxObject, resourceKey, relations, relationProps);
   }

   /**
    * Writes one relation property per relation type on the object's monitored resource, and for
    * root objects clears earlier VCHSAdapter relation properties not written in this pass. The key
    * is relation|VCHSAdapter|type, with a sub-object path added for sub-objects.
    */
   private void createGenericRelationships(NSXObject nsxObject, ResourceKey resourceKey, Relationships relations, Set<String> relationProps) {
      ResourceConfig myResource = adapter.getMonitoringResource(resourceKey);
      // Resources without a monitoring config get no relation properties and no cleanup.
      if (myResource == null) {
         return;
      }

      for (Entry<String, Map<String, NSXObject>> relationType : nsxObject.getRelationships().entrySet()) {
         StringBuilder relationKeyBuilder = new StringBuilder();
         relationKeyBuilder.append("relation|VCHSAdapter|").append(relationType.getKey());
         if (nsxObject instanceof NSXSubObject) {
            relationKeyBuilder.append("|");
            relationKeyBuilder.append(getLWMetricKey((NSXSubObject)nsxObject));
         }
         MetricKey metricKey = MetricKey.parseMetricKey(relationKeyBuilder.toString());
         metricKey.setProperty(true);
         // Recorded so the cleanup below, for this object or a later root sharing the set, keeps
         // keys written in this pass.
         relationProps.add(relationKeyBuilder.toString());

         Map<String, NSXObject> relationMap = relationType.getValue();

         // The value lists related resources as [k1, k2|path], where a related sub-object is shown
         // by its root's key plus its own path; related objects with no resource key are skipped,
         // and an empty map yields [].
         String relationValue = "[";
         for (NSXObject relatedObject : relationMap.values()) {
            NSXObject linkedObject;
            if (relatedObject instanceof NSXSubObject) {
               linkedObject = ((NSXSubObject)relatedObject).getRootObject();
            } else {
               linkedObject = relatedObject;
            }
            ResourceKey relationKey = resources.getKey(linkedObject.getId());
            if (relationKey == null) {
               continue;
            }
            // A length above one means at least one entry follows the opening bracket, so the
            // separator is added only between entries.
            if (relationValue.length() > 1) {
               relationValue += ", ";
            }

            relationValue += VCOpsUtil.resourceKeyToString(relationKey);
            if (relatedObject instanceof NSXSubObject) {
               relationValue += "|" + getLWMetricKey((NSXSubObject)relatedObject);
            }
         }
         relationValue += "]";

         this.addMetricValue(myResource, metricKey, relationValue);
      }

      if (nsxObject instanceof NSXSubObject) {
         // Stale relationships are only cleared for root objects
         return;
      }

      // Only root objects reach this point. Each existing property named relation|VCHSAdapter|...
      // whose key starts with one of the strings in this.relations and was not recorded in
      // relationProps is overwritten with an empty string.
      if (myResource.getPropertyData() != null) {
         for (Entry<MetricKey, MetricData> property : myResource.getPropertyData().entrySet()) {
            if (property.getKey().getNodes().get(0).name.equals("relation")) {
               // A key with just the relation node is skipped, so reading its second node cannot
               // go out of range.
               if (property.getKey().getNodes().size() == 1) {
                  continue;
               }
               if (property.getKey().getNodes().get(1).name.equals("VCHSAdapter")) {
                  String oldKey = property.getKey().toString();
                  boolean doRemove = false;
                  for (String relation : this.relations) {
                     if (oldKey.startsWith(relation)) {
                        doRemove = true;
                        break;
                     }
                  }
                  if (doRemove) {
                     if (!relationProps.contains(oldKey)) {
                        // Clear the dead (old) relationship
                        this.addMetricValue(myResource, property.getKey(), "");
                        if (logger.isDebugEnabled()) {
                           logger.debug(String.format("Removed %s relationship from %s.", oldKey, resourceKey.toString()));
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Writes a connectedTo|LNET property on the object's monitored resource pointing at the peer
    * appliance key, then clears older HCM-named relation properties this pass did not write.
    * Nothing happens without a monitoring config or a peer key.
    */
   private void createConnectedToRelationships(NSXObject nsxObject, ResourceKey resourceKey, ResourceKey applianceResource, Set<String> relationProps) {
      ResourceConfig myResource = adapter.getMonitoringResource(resourceKey);
      if (myResource == null || applianceResource == null) {
         return;
      }

      StringBuilder relationKeyBuilder = new StringBuilder();
      // The adapter node carries the adapter instance's resource name after HCM-, so properties
      // from different adapter instances get different keys.
      relationKeyBuilder.append(String.format("relation|HCM-%s|", adapter.getAdapterConfig().getAdapterInstResource().getResourceKey().getResourceName()));
         relationKeyBuilder.append("connectedTo|LNET");

      if (nsxObject instanceof NSXSubObject) {
         relationKeyBuilder.append("|");
         relationKeyBuilder.append(getLWMetricKey((NSXSubObject)nsxObject));
      }
      MetricKey metricKey = MetricKey.parseMetricKey(relationKeyBuilder.toString());
      metricKey.setProperty(true);
      relationProps.add(relationKeyBuilder.toString());

      String relationValue = "[";

      // For a sub-object the path appended to the value is this object's own path, not the
      // appliance's; for tunnel type T id 7 the key and value both end with |T:7.
      relationValue += VCOpsUtil.resourceKeyToString(applianceResource);
      if (nsxObject instanceof NSXSubObject) {
         relationValue += "|" + getLWMetricKey((NSXSubObject)nsxObject);
      }
      relationValue += "]";

      this.addMetricValue(myResource, metricKey, relationValue);

      if (myResource.getPropertyData() != null) {
         for (Entry<MetricKey, MetricData> property : myResource.getPropertyData().entrySet()) {
            if (property.getKey().getNodes().get(0).name.equals("relation")) {
               if (property.getKey().getNodes().size() == 1) {
                  continue;
               }
               // Matches any adapter node starting with HCM, not only this instance's name.
               if (property.getKey().getNodes().get(1).name.startsWith("HCM")) {
                  String oldKey = property.getKey().toString();
                  boolean doRemove = true;
                  // A sub-object only clears keys ending with its own path, so one tunnel does not
                  // wipe a sibling's property; a root object considers every HCM key on the
                  // resource.
                  if (nsxObject instanceof NSXSubObject) {
                     doRemove = oldKey.endsWith(getLWMetricKey((NSXSubObject)nsxObject));
                  }
                  if (doRemove) {
                     if (!relationProps.contains(oldKey)) {
                        // Clear the dead (old) relationship
                        this.addMetricValue(myResource, property.getKey(), "");
                        if (logger.isDebugEnabled()) {
                           logger.debug(String.format("Removed %s relationship from %s.", oldKey, resourceKey.toString()));
                        }
                     }
                  }
               }
            }
         }
      }
   }


   /**
    * Add All the Metrics available on the object for the given ResourceConfig
    *
    * @param myResourceConfig the object whose metrics are added
    * @param myResourceKey the resource the metrics are added to
    */
   private void addMetrics(NSXObject myResourceConfig, ResourceConfig myResourceKey) {
      // Adds every sample of every metric key on the object, each with its own timestamp and
      // formatted value, then reports the resource as receiving data.
      int count = 0;
      for (Entry<MetricKey,List<Metric>> metricKey : myResourceConfig.getMetrics().entrySet()) {
         if (!metricKey.getKey().isProperty()) {
            count++;
         }
         for (Metric metric : metricKey.getValue()) {
            addMetricValue(myResourceKey, metricKey.getKey(), metric.getFormattedValue(), metric.getTimestamp());
         }
      }
      if (count >=0) {
         // Set the resource status to DATA_RECEIVING.
         ResourceStatus resStatus = new ResourceStatus(myResourceKey, adapter.getAdapterInstResource(), CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
         adapter.setResourceStatusInCollectResult(resStatus);
      }
   }

   /**
    * Create the new resource for the object. The object is added as new resource to the adapter.
    *
    * @param object New object that discovered from rest api. of type NSXObject
    * @return ResourceKey associated with the new resource
    */
   private ResourceKey createResource(NSXObject object) {
      // Registering the key under the object id in resources lets later lookups in the same pass,
      // such as createRelationships, find the new resource as a child.
      ResourceKey key = createResourceKey(object);
      adapter.addNewResourceToCollectResult (key);

      if(logger.isDebugEnabled()){
         logger.debug ("Creating " + "object type=" + object.getType() + ", name=" + object.getName() + ", ID=" + object.getId ());
      }

      resources.add(object.getId(), key);
      return key;
   }

   private ResourceKey createResourceKey(NSXObject object) {

      // The resource name falls back to the id when the name is null or empty, but the non-unique
      // Name identifier keeps the raw name.
      String objectName = object.getName();
      if (objectName == null || objectName.isEmpty()) {
         objectName = object.getId();
      }
      boolean uniq = false;
      ResourceKey key = new ResourceKey();
      key.setAdapterKind("VCHSAdapter");
      key.setResourceKind(object.getType());
      key.setResourceName(objectName);
      key.addIdentifier(new ResourceIdentifierConfig("Name", object.getName(), uniq));
      key.addIdentifier(new ResourceIdentifierConfig("ID", object.getId(), true));
      key.addIdentifier(new ResourceIdentifierConfig("VDCId", vdcTypeId, true));

      return key;
   }

   /**
    * Create the new resource for the Fleet service
    * @param object the Fleet service
    * @return Resource Key
    */
   private ResourceKey createResource(FleetService object, SitePairing sitePairing, String adapterKindKey) {
      // Same registration as for NSX objects, but the key carries fleet identifiers and the given
      // adapter kind.
      ResourceKey key = createResourceKey(object, sitePairing, adapterKindKey);
      adapter.addNewResourceToCollectResult (key);

      if(logger.isDebugEnabled()){
         logger.debug ("Creating Fleet service resource of " + "type=" + object.getType() + ", name=" + object.getName() + ", ID=" + object.getId ());
      }

      resources.add(object.getId(), key);
      return key;
   }

   /**
    *  Create the FleetService Resource Keys (*-HT, *-Gateway, *-L2C, *-WANOPT)
    *  ResourceKey = cloud:<fleet-Service-name>
    *  ResourceIdentifier = AppName, ID, EndpointId, AppMoId, SourceUUID
    */
   private ResourceKey createResourceKey(FleetService object, SitePairing sitePairing, String adapterKindKey) {
      // The name falls back to the id, and cloud: is prefixed, so name gw1 gives cloud:gw1 and an
      // unnamed service with id abc gives cloud:abc. ID and EndpointId are the unique identifiers;
      // AppName, AppMoId and SourceUuid are not.
      String objectName = object.getName();
      if (objectName == null || objectName.isEmpty()) {
         objectName = object.getId();
      }
      ResourceKey key = new ResourceKey();
      key.setAdapterKind(adapterKindKey);
      key.setResourceKind(object.getType());
      key.setResourceName(String.format("cloud:%s", objectName));

      key.addIdentifier(new ResourceIdentifierConfig("AppName", object.getName(), false));
      key.addIdentifier(new ResourceIdentifierConfig("ID", object.getId(), true));
      key.addIdentifier(new ResourceIdentifierConfig("EndpointId", object.getEndpointId(), true));
      key.addIdentifier(new ResourceIdentifierConfig("AppMoId", object.getApplianceMoId(), false));
      key.addIdentifier(new ResourceIdentifierConfig("SourceUuid", sitePairing.getDestVcUuid(), false));
      return key;
   }

   /**
    * Returns a key rebuilt from the object's current fields and VDC id rather than the stored one;
    * the monitoring config for that key is registered under the object id and the id is marked
    * active.
    */
   private ResourceKey updateResource(ResourceKey oldKey, NSXObject object) {
      ResourceKey resKey = createResourceKey(object);
      ResourceConfig res = adapter.getMonitoringResource(resKey);
      resources.add(object.getId(), res);
      resources.markActive(object.getId());
      return resKey;
   }

   /**
    * Same as the NSX variant, with the key rebuilt from the fleet service, site pairing and
    * adapter kind.
    */
   private ResourceKey updateResource(ResourceKey oldKey, FleetService object, SitePairing sp, String adapterKindKey) {
      ResourceKey resKey = createResourceKey(object, sp, adapterKindKey);
      ResourceConfig res = adapter.getMonitoringResource(resKey);
      resources.add(object.getId(), res);
      resources.markActive(object.getId());
      return resKey;
   }

   /*
    * Add alarms and events found on the object to the given resource
    * @param object   NSXObject from where to get the info
    * @param resourceConfig   Resource config to update
    */
   private void addEvents(NSXObject object, ResourceConfig resourceConfig) {
      // Holds the events collection's lock across iteration and clear, so other code synchronizing
      // on it cannot modify it mid-pass. Only fault and change events are emitted; other types are
      // dropped, and all are cleared so none are sent again.
      synchronized(object.getEvents()) {

         Iterator<NSXEvent> eventIterator = object.getEvents().iterator();
         while (eventIterator.hasNext()) {
            NSXEvent nsxEvent = eventIterator.next();
            NSXConstants.EventType type = nsxEvent.getEventType();
            if (type == NSXConstants.EventType.FAULTEVENT) {
               FaultExternalEvent fault = new FaultExternalEvent(nsxEvent.getKey(), nsxEvent.getTime(), nsxEvent.getName(), nsxEvent.getMessage(), object.getName(), nsxEvent.getAdapterKind());
               adapter.addEventToCollectResult(resourceConfig.getResourceId (), fault);
               if(logger.isDebugEnabled()){
                  logger.debug ("Created fault event " + nsxEvent.getKey() + " on " + object.getName());
               }
            } else if (type == NSXConstants.EventType.CHANGEEVENT) {
               ExternalEvent external = EventFactory.createChangeEvent(nsxEvent.getTime(), nsxEvent.getMessage());
               adapter.addEventToCollectResult (resourceConfig.getResourceId(), external);
               if(logger.isDebugEnabled()){
                  logger.debug ("Created external event " + nsxEvent.getKey() + " on " + object.getName());
               }
            }
         }
         object.getEvents().clear();
      }

   }

   /**
    * Add All the Metrics available on the object for the given ResourceConfig, instanced by the object name
    *
    * @param myResourceConfig the object whose metrics are added
    * @param myResourceKey the resource the metrics are added to
    */
   private void addInstancedMetrics(NSXObject myResourceConfig, ResourceConfig myResourceKey) {
      // Each sample is instanced by the object's name, so several rules or ranges on one resource
      // keep separate series.
      for (Entry<MetricKey,List<Metric>> metricKey : myResourceConfig.getMetrics().entrySet()) {
         for (Metric metric : metricKey.getValue()) {
            addMetricValue(myResourceKey, metricKey.getKey(), myResourceConfig.getName(), metric.getFormattedValue(), metric.getTimestamp());
         }
      }
   }

   // interfaces metrics collected at edge level
   // metrics of uplink interfaces are also summed per timestamp
   private void addInterfaceMetrics(Edge.Interface myResourceConfig, ResourceConfig myResourceKey,
                                    Map<MetricKey, Map<Long, Double>> aggregatedUplinkMetrics) {
      // Adds each interface sample to the edge, instanced by interface name. For uplink interfaces
      // (case-insensitive), when the metric is one of the seeded keys and a value was stored, that
      // value is summed per timestamp; two uplinks sending 3.0 and 4.5 at the same timestamp give
      // 7.5.
      for (Entry<MetricKey,List<Metric>> metricKey : myResourceConfig.getMetrics().entrySet()) {
         for (Metric metric : metricKey.getValue()) {
            MetricData metricData = addMetricValue(myResourceKey, metricKey.getKey(), myResourceConfig.getName(), metric.getFormattedValue(), metric.getTimestamp());
            if (myResourceConfig.getInterfaceType().equalsIgnoreCase("uplink") &&
                    metricData.getValue() != null &&
                    aggregatedUplinkMetrics.containsKey(metricKey.getKey())) {
               Map<Long, Double> valueAtTs = aggregatedUplinkMetrics.get(metricKey.getKey());
               // The seeded null is swapped for a real bucket on the first uplink sample of that
               // metric.
               if (valueAtTs == null) {
                  valueAtTs = new HashMap<>();
                  aggregatedUplinkMetrics.put(metricKey.getKey(), valueAtTs);
               }
               // bucket metric by timestamp and sum over the nics for same timestamp
               Double value = valueAtTs.get(metric.getTimestamp());
               // Sums the value as stored by addMetricValue, not the raw formatted value.
               valueAtTs.put(metric.getTimestamp(), (value == null ? 0 : value) + metricData.getValue());
            }
         }
      }
   }

   /**
    * Writes each summed bucket under the matching uplink metric key on the edge, one value per
    * timestamp; metrics no uplink reported, still null, are skipped.
    */
   private void addAggregatedUplinkMetrics(ResourceConfig edgeResourceConfig,
                                           Map<MetricKey, Map<Long, Double>> aggregatedUplinkMetrics) {
      for (Entry<MetricKey, Map<Long, Double>> metricKeys : aggregatedUplinkMetrics.entrySet()) {
         if (metricKeys.getValue() == null) {
            continue;
         }

         for (Entry<Long, Double> metric : metricKeys.getValue().entrySet()) {
            if (metricKeys.getKey().equals(NSXConstants.METRIC_INTERFACE_TX_TRAFFIC)) {
               addMetricValue(edgeResourceConfig, NSXConstants.METRIC_INTERFACE_UPLINK_TX_TRAFFIC, metric.getValue(), metric.getKey());
            } else if (metricKeys.getKey().equals(NSXConstants.METRIC_INTERFACE_RX_TRAFFIC)) {
               addMetricValue(edgeResourceConfig, NSXConstants.METRIC_INTERFACE_UPLINK_RX_TRAFFIC, metric.getValue(), metric.getKey());
            } else if (metricKeys.getKey().equals(NSXConstants.METRIC_INTERFACE_TX_PKTS)) {
               addMetricValue(edgeResourceConfig, NSXConstants.METRIC_INTERFACE_UPLINK_TX_PKTS, metric.getValue(), metric.getKey());
            } else if (metricKeys.getKey().equals(NSXConstants.METRIC_INTERFACE_RX_PKTS)) {
               addMetricValue(edgeResourceConfig, NSXConstants.METRIC_INTERFACE_UPLINK_RX_PKTS, metric.getValue(), metric.getKey());
            } else {
               continue;
            }
         }
      }
   }

   /**
    * Add All the metrics available for the given object to the resource, instanced by the parent
    * and the object name.
    *
    * @param myResourceConfig the object whose metrics are added
    * @param myResourceKey the resource the metrics are added to
    * @param parent The parent of the instanced metric
    */
   private void addInstancedMetrics(NSXObject myResourceConfig, String parent, ResourceConfig myResourceKey) {
      // Instances by both parent name and object name, as done for load balancer pool members
      // under their pool.
      for (Entry<MetricKey, List<Metric>> metricKey : myResourceConfig.getMetrics().entrySet()) {
         for (Metric m : metricKey.getValue()) {
            addMetricValue(myResourceKey, metricKey.getKey(), parent, myResourceConfig.getName(), m.getFormattedValue(), m.getTimestamp());
         }
      }
   }

   /**
    * Same create-or-update pattern as the other services: a new service gets only a key, a known
    * one is updated and gets metrics and events, and each DHCP IP pool's metrics are instanced by
    * pool name.
    */
   private ResourceKey collect(DHCPEdgeService service, Relationships relations) {
      ResourceConfig serviceResource = resources.getConfig(service.getId());
      ResourceKey serviceResourceKey;

      if (serviceResource == null) {
         serviceResourceKey = createResource(service);
      } else {
         serviceResourceKey = serviceResource.getResourceKey();
         serviceResourceKey = updateResource(serviceResourceKey, service);
         this.addMetrics(service, serviceResource);
         addEvents(service, serviceResource);

         for (DHCPEdgeService.DHCPIpPool ipPool : service.getIpPools().values()) {
            addInstancedMetrics(ipPool, serviceResource);
         }
      }
      return serviceResourceKey;
   }

   /**
    * Known firewall services also get metrics for each rule, instanced by rule name.
    */
   private ResourceKey collect(FirewallEdgeService service, Relationships relations) {
      ResourceConfig serviceResource = resources.getConfig(service.getId());
      ResourceKey serviceResourceKey;

      if (serviceResource == null) {
         serviceResourceKey = createResource(service);
      } else {
         serviceResourceKey = serviceResource.getResourceKey();
         serviceResourceKey = updateResource(serviceResourceKey, service);
         this.addMetrics(service, serviceResource);
         addEvents(service, serviceResource);

         for (FirewallRule rule : service.getRules().values()) {
            addInstancedMetrics(rule, serviceResource);
         }
      }
      return serviceResourceKey;
   }

   /**
    * Known IPSec services also get metrics for each channel, instanced by channel name.
    */
   private ResourceKey collect(IPSecEdgeService service, Relationships relations) {
      ResourceConfig serviceResource = resources.getConfig(service.getId());
      ResourceKey serviceResourceKey;

      if (serviceResource == null) {
         serviceResourceKey = createResource(service);
      } else {
         serviceResourceKey = serviceResource.getResourceKey();
         serviceResourceKey = updateResource(serviceResourceKey, service);
         this.addMetrics(service, serviceResource);
         addEvents(service, serviceResource);

         for (IPSecEdgeService.IPSecChannel channel : service.getChannels().values()) {
            addInstancedMetrics(channel, serviceResource);
         }
      }
      return serviceResourceKey;
   }

   /**
    * L2VPN services have no sub-items here; only service-level metrics and events are added.
    */
   private ResourceKey collect(L2VPNEdgeService service, Relationships relations) {
      ResourceConfig serviceResource = resources.getConfig(service.getId());
      ResourceKey serviceResourceKey;

      if (serviceResource == null) {
         serviceResourceKey = createResource(service);
      } else {
         serviceResourceKey = serviceResource.getResourceKey();
         serviceResourceKey = updateResource(serviceResourceKey, service);
         this.addMetrics(service, serviceResource);
         addEvents(service, serviceResource);
      }
      return serviceResourceKey;
   }

   /**
    * Known load balancers get pool metrics by pool name, member metrics instanced under their
    * pool's name, and virtual server metrics by server name.
    */
   private ResourceKey collect(LoadBalancerEdgeService service, Relationships relations) {
      ResourceConfig serviceResource = resources.getConfig(service.getId());
      ResourceKey serviceResourceKey;

      if (serviceResource == null) {
         serviceResourceKey = createResource(service);
      } else {
         serviceResourceKey = serviceResource.getResourceKey();
         serviceResourceKey = updateResource(serviceResourceKey, service);
         this.addMetrics(service, serviceResource);
         addEvents(service, serviceResource);

         for (LoadBalancerPool pool : service.getPools().values()) {
            addInstancedMetrics(pool, serviceResource);
            for (LoadBalancerPoolMember member : pool.getMembers().values()) {
               addInstancedMetrics(member, pool.getName(), serviceResource);
            }
         }

         for (LoadBalancerVirtualServer virtualServer : service.getVirtualServers().values()) {
            addInstancedMetrics(virtualServer, serviceResource);
         }
      }
      return serviceResourceKey;
   }

   /**
    * Routing services get only service-level metrics and events when known.
    */
   private ResourceKey collect(RoutingEdgeService service, Relationships relations) {
      ResourceConfig serviceResource = resources.getConfig(service.getId());
      ResourceKey serviceResourceKey;

      if (serviceResource == null) {
         serviceResourceKey = createResource(service);
      } else {
         serviceResourceKey = serviceResource.getResourceKey();
         serviceResourceKey = updateResource(serviceResourceKey, service);
         this.addMetrics(service, serviceResource);
         addEvents(service, serviceResource);
      }
      return serviceResourceKey;
   }

   /**
    * SSL VPN services get only service-level metrics and events when known.
    */
   private ResourceKey collect(SSLVPNEdgeService service, Relationships relations) {
      ResourceConfig serviceResource = resources.getConfig(service.getId());
      ResourceKey serviceResourceKey;

      if (serviceResource == null) {
         serviceResourceKey = createResource(service);
      } else {
         serviceResourceKey = serviceResource.getResourceKey();
         serviceResourceKey = updateResource(serviceResourceKey, service);
         this.addMetrics(service, serviceResource);
         addEvents(service, serviceResource);
      }
      return serviceResourceKey;
   }

   /**
    * NAT services get only service-level metrics and events when known.
    */
   private ResourceKey collect(NATEdgeService service, Relationships relations) {
      ResourceConfig serviceResource = resources.getConfig(service.getId());
      ResourceKey serviceResourceKey;

      if (serviceResource == null) {
         serviceResourceKey = createResource(service);
      } else {
         serviceResourceKey = serviceResource.getResourceKey();
         serviceResourceKey = updateResource(serviceResourceKey, service);
         this.addMetrics(service, serviceResource);
         addEvents(service, serviceResource);
      }
      return serviceResourceKey;
   }

   /**
    * Builds the sub-object's path as type:id segments joined by |, from the outermost sub-object
    * down to this one, leaving out the root container. A member Member:3 inside sub-object Pool:1
    * under a root gives Pool:1|Member:3.
    */
   private String getLWMetricKey(NSXSubObject lwObject) {
      StringBuilder lwMetricKey = new StringBuilder();
      NSXSubObject currentObject = lwObject;

      // A sub-object held directly by a root needs only its own segment, so the loop is skipped.
      if (!(currentObject.getContainerObject() instanceof NSXSubObject)) {
         return String.format("%s:%s", currentObject.getType(), currentObject.getId());
      }

      do {
         if (lwMetricKey.length() > 0) {
            // Each step outward prepends its segment, so the final string reads from outermost to
            // innermost.
            lwMetricKey.insert(0, String.format("%s:%s|", currentObject.getType(), currentObject.getId()));
         } else {
            lwMetricKey.append(String.format("%s:%s", currentObject.getType(), currentObject.getId()));
         }

         if (currentObject.getContainerObject() instanceof NSXSubObject) {
            currentObject = (NSXSubObject)currentObject.getContainerObject();
         } else {
            currentObject = null;
         }
      } while (currentObject != null);

      return lwMetricKey.toString();
   }

   /**
    * Fetches HCM resources of the four fleet kinds and maps the value of each one's ID identifier
    * to its converted key; if two resources share an ID, the later one wins.
    */
   private Map<String, ResourceKey> getHCMFleetPeers(SuiteClient suiteClient) {
      String[] hcmServiceTypes = {"HCML2C-HT", "HCMGateway", "HCML2C", "HCMWanOpt"};
      Collection<ResourceDto> hcmResourcesList = suiteClient.getVropsResourceDtos("HCMAdapter", hcmServiceTypes);

      Map<String, ResourceKey> hcmFleetAppIdToKeyMap = new HashMap<>();
      for (ResourceDto resourceDto : hcmResourcesList) {
         ResourceKey resourceKey = suiteClient.convertPlatformResourceToCommonResource(resourceDto.getResourceKey());
         hcmFleetAppIdToKeyMap.put(VCHSUtil.getResourceIdByName(resourceKey, "ID"), resourceKey);
      }

      return hcmFleetAppIdToKeyMap;
   }
}
