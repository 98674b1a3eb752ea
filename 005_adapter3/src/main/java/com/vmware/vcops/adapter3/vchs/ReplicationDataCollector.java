/*
 * Discovers replication resources for each vDC and reports their keys, metrics, status and
 * relationships to the adapter. processReplications first builds lookup maps of VM keys by name
 * and by VM id, using vROps VirtualMachine DTOs plus the configured monitoring resources. For each
 * vCloud client it then resolves the vDC key, picks the vDC's site pairing through an HCXClient
 * and fetches the replications through an NSP client. collect turns those replications into
 * resource keys and VM links, and the keys are attached under the vDC. collect and
 * collectForVCCloud share createResource and updateResource, which record each replication id in
 * the inherited resources store.
 */
package com.vmware.vcops.adapter3.vchs;

import com.vmware.vcops.adapter3.hcm.StatsUtil;
import com.vmware.vcops.adapter3.hcm.ResourceKeyExt;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.common.collect.Lists;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.ops.api.model.resource.ResourceDto;
import com.vmware.ops.api.model.stat.Stat;
import com.vmware.vcloud.extensions.metrics.model.Replication;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.data.SitePairing;
import com.vmware.vcops.adapter3.hcm.data.SitePairings;
import com.vmware.vcops.adapter3.vchs.client.NSPClient;
import com.vmware.vcops.adapter3.vchs.client.SuiteClient;
import com.vmware.vcops.adapter3.vchs.client.VCDClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.codehaus.jettison.json.JSONException;

public class ReplicationDataCollector extends BaseDataCollector {
   /**
    * Kept as the concrete adapter type so adapter-specific calls such as constructDCResKey and
    * lookupAdapterCache are available; the same object is also handed to the superclass.
    */
   private VCHSAdapterBase adapter;

   public ReplicationDataCollector(VCHSAdapterBase vchsAdapterBase,
         Collection<ResourceConfig> replsMonitoringResources, SuiteClient sclient,
         InstanceLoggerFactory loggerFactory) {
      super(0, 0, replsMonitoringResources, vchsAdapterBase);
      this.adapter = vchsAdapterBase;
      // logger, sclient and loggerFactory are inherited fields, so they are assigned only after
      // the super call.
      this.logger = loggerFactory.getLogger(ReplicationDataCollector.class);

      this.sclient = sclient;
      this.loggerFactory = loggerFactory;
   }

   /**
    * Errors are caught per vCloud client, so a failure in one vDC is logged and the loop moves on
    * to the next client. The discovery result is updated in place and also mirrored into the
    * adapter's collect result.
    */
   public void processReplications(
         Map<ResourceKey, List<VCDClient>> cloudToVCloudClientsMap,
         Collection<ResourceConfig> vcaMonitoringResources,
         DiscoveryResult discoveryResult,
         Map<String, List<ResourceKey>> networkNameToVMKey) {
      logger.info("Collect replications started");

      String[] resourceKinds = new String[] { "VirtualMachine" };
      Collection<ResourceDto> vmResourceDtos = sclient.getVropsResourceDtos("VMWARE", resourceKinds);
      List<ResourceKeyExt> vcaKeys = sclient.convertResourceDtosToKeys(vmResourceDtos);
      // Both sources go into one list, so the name and id maps cover VirtualMachine keys from
      // vROps as well as the configured VCHSVirtualMachine resources.
      vcaKeys.addAll(VCHSUtil.convertToResourceKeys(vcaMonitoringResources));
      Map<String, List<ResourceKeyExt>> nameToVCAKeysMap = convertToMapByName(vcaKeys);
      Map<String, List<ResourceKeyExt>> vmIdToVCAKeysMap = convertToMapById(vcaKeys);
      // Duplicate VM keys per network collapse here, e.g. a list [A, A, B] for "net1" becomes the
      // set {A, B}.
      Map<String, Set<ResourceKey>> networkNameToVMSet = convertToMapOfSet(networkNameToVMKey);
      NSPClient nspClient = null;

      for (ResourceKey resourceKey : cloudToVCloudClientsMap.keySet()) {
         for (VCDClient vcdClient : cloudToVCloudClientsMap.get(resourceKey)) {
            try {
               // A new NSP client is built for every vCloud client, so each one talks to its own
               // vCloud endpoint.
               nspClient = vCHSClient.instantiateNSPClient(vcdClient, loggerFactory, adapter.getSocketFactory(), adapter.getVerifier());
               ResourceKey vdcKey = adapter.constructDCResKey(vcdClient.getVdc(), "VCHSAutoDiscovery");

               // When no vDC key can be built, the vDC gets no replication keys, metrics or
               // relationships.
               if (vdcKey == null) {
                  continue;
               }

               Relationships relationships = new Relationships();

               ResourceConfig vdcConfig = adapter.lookupAdapterCache(vdcKey);
               String vdcId = vcdClient.getVdcId();
               // The HCX client reuses the vCloud client's auth header and token, so no separate
               // login is done.
               HCXClient hcxClient = new HCXClient(vcdClient.getVcloudUrl(), StatsUtil.makeNSPHeaders(vcdClient.getVcdAuthHeader(), vcdClient.getVcdAuthToken().toString()), loggerFactory, adapter.getSocketFactory(), adapter.getVerifier(), null);

               hcxClient.setCollectionInterval(adapter.getCollectionInterval());
               hcxClient.setCurrentCollectionTime(adapter.currentCollectionTime);

               SitePairings pairings = hcxClient.getSitePairings();

               // When no pairing's resource id equals the vDC id, this is null, and that null is
               // passed as is to getReplicationList.
               SitePairing cpairing = getSitePairingforvdc(pairings, vdcId);
               List<Replication> repls = nspClient.getReplicationList(cpairing);

               // An empty or null list skips the vDC entirely, so no vDC analysis metrics are
               // emitted for it either.
               if (repls == null || repls.isEmpty()) {
                  logger.debug("No replications found in vdc: " + vcdClient.getVdcId());
                  continue;
               }

               List<ResourceKey> replKeys = collect(repls, nameToVCAKeysMap, vmIdToVCAKeysMap, relationships, vdcConfig, networkNameToVMSet);
               // vDC-level counts and demand aggregates go onto the vDC's cached config, not onto
               // the replication resources.
               adapter.addMetricData(vdcConfig, addAnalysisOnVdc(repls, vcdClient, vmResourceDtos));
               boolean addedRelationships = false;

               // Replication keys are merged into any relationship item that already has this vDC
               // as its parent. A new parent entry is made only when no such item exists, which
               // avoids a second parent entry for the same vDC.
               for (Relationships.RelationshipItem relationshipItem : discoveryResult.getRelationships().getRelationshipItems()) {
                  if (relationshipItem.getParent() != null && relationshipItem.getParent().equals(vdcKey)) {
                     relationshipItem.getChildren().addAll(replKeys);
                     addedRelationships = true;
                  }
               }

               if (!addedRelationships) {
                  relationships.addRelationships(vdcKey, replKeys);
               }

               discoveryResult.addRelationships(relationships);
               adapter.addRelationshipsToCollectResult(relationships);
            } catch (Exception ex) {
               logger.error("Exception occured while processing replications for vdc: " + vcdClient.getVdcId(), ex);
               markResourcesActive();
            }
         }
      }

      Relationships tmp = new Relationships();

      // Each network name that also names a VCA resource gets its VMs as children of the first
      // such key. For example, if "net1" maps to keys [K1, K2], only K1 becomes the parent of
      // net1's VM set.
      for (Map.Entry<String, Set<ResourceKey>> entry : networkNameToVMSet.entrySet()) {
         if (nameToVCAKeysMap.get(entry.getKey()) != null && !nameToVCAKeysMap.get(entry.getKey()).isEmpty()) {
            tmp.setRelationships(nameToVCAKeysMap.get(entry.getKey()).get(0).getResourceKey(), Lists.newArrayList(entry.getValue()));
         }
      }

      discoveryResult.addRelationships(tmp);
      adapter.addRelationshipsToCollectResult(tmp);
   }

   /**
    * Returns one key per replication, in input order. Replications that are not yet cached are
    * only created and registered. Only cached ones get metrics, a data-receiving status and VM
    * child links added to relationships.
    */
   public List<ResourceKey> collect(List<Replication> replList, Map<String, List<ResourceKeyExt>> nameToResourceKeysMap,
         Map<String, List<ResourceKeyExt>> vmIdToResourceKeysMap,
         Relationships relationships, ResourceConfig vdcConfig,
         Map<String, Set<ResourceKey>> networkNameToChildKeysSet) {
      List<ResourceKey> replKeys = new ArrayList<ResourceKey>();

      for (Replication repl : replList) {
         ResourceConfig resource = resources.getConfig(repl.getId());
         ResourceKey replKey;

         if (resource == null) {
            replKey = createResource(repl, "VCHSAdapter");
         } else {
            replKey = resource.getResourceKey();
            // The key is rebuilt from the current replication data, so changes to its name, type
            // or endpoint ids are reflected in the returned key.
            replKey = updateResource(replKey, repl, "VCHSAdapter");
            adapter.addMetricData(resource, repl.getMetricDataList(adapter.currentCollectionTime));
            ResourceStatus resStatus = new ResourceStatus(resource, adapter.getAdapterInstResource(),
                  CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
            adapter.setResourceStatusInCollectResult(resStatus);
            List<ResourceKey> childKeys = new ArrayList<ResourceKey>();

            List<ResourceKeyExt> vcaVMs = null;

            // The source list is copied before the destination list is appended, so the shared id
            // map is not altered by addAll.
            if (!repl.getSourceVmId().isEmpty() && vmIdToResourceKeysMap.containsKey(repl.getSourceVmId())) {
               vcaVMs = new ArrayList<ResourceKeyExt>(vmIdToResourceKeysMap.get(repl.getSourceVmId()));
            }

            if (!repl.getDestVmId().isEmpty() && vmIdToResourceKeysMap.containsKey(repl.getDestVmId())) {
               if (vcaVMs != null) {
                  vcaVMs.addAll(vmIdToResourceKeysMap.get(repl.getDestVmId()));
               } else {
                  // With only a destination match, the map's own list is used; it is only read
                  // afterwards, so no copy is needed.
                  vcaVMs = vmIdToResourceKeysMap.get(repl.getDestVmId());
               }
            }

            if (vcaVMs != null) {
               for (ResourceKeyExt vmKey : vcaVMs) {
                  // The id map can return both kinds under one id. Each candidate is therefore
                  // rechecked against the end of the replication that fits its kind.
                  // VCHSVirtualMachine keys match the destination of an outgoing replication or
                  // the source of an incoming one, via the parsed VMId identifier.
                  if (vmKey.getResourceKey().getResourceKind().equals("VCHSVirtualMachine")) {
                     String vmId = "";

                     if (repl.getType().equals("OutgoingReplication")) {
                        vmId = repl.getDestVmId();
                     }

                     if (repl.getType().equals("IncomingReplication")) {
                        vmId = repl.getSourceVmId();
                     }

                     if (!vmId.isEmpty() && vmId.equals(VCHSUtil.parseIdFromAttr(VCHSUtil.getResourceIdByName(vmKey.getResourceKey(), "VMId")))) {
                        childKeys.add(vmKey.getResourceKey());
                     }
                  } else if (vmKey.getResourceKey().getResourceKind().equals("VirtualMachine")) {
                     String vmId = "";

                     if (repl.getType().equals("OutgoingReplication")) {
                        vmId = repl.getSourceVmId();
                     }

                     if (repl.getType().equals("IncomingReplication")) {
                        vmId = repl.getDestVmId();
                     }

                     if (!vmId.isEmpty() && vmId.equals(VCHSUtil.getResourceIdByName(vmKey.getResourceKey(), "VMEntityObjectID"))) {
                        childKeys.add(vmKey.getResourceKey());
                     }
                  }
               }

               // Set whenever candidate VMs were found, even if no candidate passed the checks and
               // childKeys is empty.
               relationships.setRelationships(replKey, childKeys);
            }
         }

         replKeys.add(replKey);
      }

      return replKeys;
   }

   /**
    * Linear scan that returns the first pairing whose resource id equals vdcId, or null when none
    * does.
    */
   public SitePairing getSitePairingforvdc (SitePairings pairings, String vdcId) {
      for (SitePairing cpairing : pairings) {
         if (cpairing.getResourceId().equals(vdcId)) {
            return cpairing;
         }
      }

      return null;
   }

   /**
    * Builds the vDC-level replication metrics, all stamped with the adapter's current collection
    * time. Only ongoing replications are counted as incoming or outgoing. CPU and memory demand
    * are gathered only for VMs behind ongoing incoming replications, found by matching the
    * replication name to a DTO name.
    */
   public List<MetricData> addAnalysisOnVdc (List<Replication> repls, VCDClient vcdClient, Collection<ResourceDto> vmResourceDtos) {
      long numRpoViolations = 0;
      long sumRpoViolations = 0;
      long numIncoming = 0;
      long numOutgoing = 0;
      long numVMsInVdc = vcdClient.getPoweredOnVMCount() + vcdClient.getPoweredOffVMCount();
      List<MetricData> metricDataList = new ArrayList<MetricData>();
      long numErrors = 0;
      long syncSize = 0;
      Map<String, ResourceDto> dtoMap = convertToDtoMap(vmResourceDtos);
      List<UUID> uuidList = new ArrayList<UUID>();


      for (Replication repl : repls) {
         if (repl.isOutgoing()) {
            if (repl.isOngoing()) {
               numOutgoing++;
            }
         } else {
            if (repl.isOngoing()) {
               numIncoming++;

               if (dtoMap.containsKey(repl.getName())) {
                  uuidList.add(dtoMap.get(repl.getName()).getIdentifier());
               }
            }
         }
      }

      // The enabled count is every replication in the list, ongoing or not. For example, 2 ongoing
      // outgoing plus 1 idle incoming gives enabled 3, outgoing 2, incoming 0.
      metricDataList.add(new MetricData(VCHSConstants.METRICKEY_REPLS_ENABLED, adapter.currentCollectionTime, repls.size()));
      metricDataList.add(new MetricData(VCHSConstants.METRICKEY_REPLS_INCOMING, adapter.currentCollectionTime, numIncoming));
      metricDataList.add(new MetricData(VCHSConstants.METRICKEY_REPLS_OUTGOING, adapter.currentCollectionTime, numOutgoing));
      String[] statKeyIds = new String[] { "mem|base.demand", "cpu|base.demand" };
      List<Stat.ResourceStats> vmStats = getLatestStatsOnVMs(uuidList, statKeyIds);

      // Demand metrics are omitted when no matching VMs or stats were found; aggregateStat returns
      // null when no stat carries the key.
      if ((vmStats != null) && !vmStats.isEmpty()) {
         Double cpuDemandAgg = aggregateStat(vmStats, "cpu|base.demand");

         if (cpuDemandAgg != null) {
            metricDataList.add(new MetricData(VCHSConstants.METRICKEY_REPLS_CPU_DEMAND, adapter.currentCollectionTime, cpuDemandAgg));
         }

         Double memDemandAgg = aggregateStat(vmStats, "mem|base.demand");

         if (memDemandAgg != null) {
            metricDataList.add(new MetricData(VCHSConstants.METRICKEY_REPLS_MEM_DEMAND, adapter.currentCollectionTime, memDemandAgg / 1024));
         }
      }

      return metricDataList;
   }

   /**
    * Same create-or-update pass as collect, but under the HCXCloudAdapter kind and with no VM
    * child links. Parse and I/O failures from the replication fetch propagate to the caller
    * instead of being caught here.
    */
   public List<ResourceKey> collectForVCCloud (HCXClient hcxClient, SitePairing pairing, Relationships relationships)
         throws JsonParseException, JsonMappingException, IOException, JSONException {
      NSPClient nspClient = new NSPClient(hcxClient, loggerFactory, adapter.getSocketFactory(), adapter.getVerifier(), adapter.ai, adapter.getHttpCache());
      List<Replication> replications = nspClient.getReplicationList(pairing);
      List<ResourceKey> replKeys = new ArrayList<ResourceKey>();

      for (Replication repl : replications) {
         ResourceConfig resource = resources.getConfig(repl.getId());
         ResourceKey replKey;

         if (resource == null) {
            replKey = createResource(repl, "HCXCloudAdapter");
         }

         else {
            replKey = resource.getResourceKey();
            replKey = updateResource(replKey, repl, "HCXCloudAdapter");
            adapter.addMetricData(resource, repl.getMetricDataList(adapter.currentCollectionTime));
            ResourceStatus resStatus = new ResourceStatus(resource, adapter.getAdapterInstResource(), CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
            adapter.setResourceStatusInCollectResult(resStatus);
         }

         replKeys.add(replKey);
      }

      return replKeys;
   }

   /**
    * Copies each list into a HashSet so that duplicate VM keys per network are dropped.
    */
   private Map<String, Set<ResourceKey>> convertToMapOfSet(Map<String, List<ResourceKey>> networkNameToVMKey) {
      Map<String, Set<ResourceKey>> networkNameToVMSet = new HashMap<String, Set<ResourceKey>>();

      for (Map.Entry<String, List<ResourceKey>> entry : networkNameToVMKey.entrySet()) {
         Set<ResourceKey> keysSet = new HashSet<ResourceKey>();

         keysSet.addAll(entry.getValue());
         networkNameToVMSet.put(entry.getKey(), keysSet);
      }

      return networkNameToVMSet;
   }

   /**
    * Sums the first data point of every stat with the given key across all VMs. For example, CPU
    * demand of 1.5 and 2.0 gives 3.5. Returns null rather than 0 when no stat matches, which lets
    * the caller skip the metric.
    */
   private Double aggregateStat(List<Stat.ResourceStats> stats, String key) {
      Double aggregateValue = null;

      for (Stat.ResourceStats rstat : stats) {
         for (Stat stat : rstat.getStats().getStatList()) {
            if (key.equals(stat.getStatKey().getKey())) {
               double data = stat.getData()[0];

               if (aggregateValue == null) {
                  aggregateValue = data;
               } else {
                  aggregateValue += data;
               }
            }
         }
      }

      return aggregateValue;
   }

   /**
    * Issues one latest-stats query per UUID and concatenates the results; an empty UUID list makes
    * no calls and returns an empty list.
    */
   private List<Stat.ResourceStats> getLatestStatsOnVMs(List<UUID> uuidList, String[] statKeyIds) {
      List<Stat.ResourceStats> rstats = new ArrayList<Stat.ResourceStats>();

      for (UUID uuid : uuidList) {
         rstats.addAll(sclient.getLatestStatsOnResource(uuid, statKeyIds));
      }

      return rstats;
   }

   /**
    * Groups keys by resource name; keys that share a name are all kept, in input order.
    */
   private Map<String, List<ResourceKeyExt>> convertToMapByName(Collection<ResourceKeyExt> monitoringResources) {
      Map<String, List<ResourceKeyExt>> resourceNameToKeys = new HashMap<String, List<ResourceKeyExt>>();

      for (ResourceKeyExt rKey : monitoringResources) {
         if (!resourceNameToKeys.containsKey(rKey.getResourceKey().getResourceName())) {
            resourceNameToKeys.put(rKey.getResourceKey().getResourceName(), new ArrayList<ResourceKeyExt>());
         }

         resourceNameToKeys.get(rKey.getResourceKey().getResourceName()).add(rKey);
      }

      return resourceNameToKeys;
   }

   /**
    * VCHSVirtualMachine keys are indexed by their parsed VMId and VirtualMachine keys by their raw
    * VMEntityObjectID, in the same map. Equal id text from both kinds therefore ends up in one
    * list, which is why collect checks the kind again. Keys of any other kind are left out.
    */
   private Map<String, List<ResourceKeyExt>> convertToMapById(
         Collection<ResourceKeyExt> monitoringResources) {
      Map<String, List<ResourceKeyExt>> resourceVmIdToKeys = new HashMap<String, List<ResourceKeyExt>>();

      for (ResourceKeyExt rKey : monitoringResources) {
         if (rKey.getResourceKey().getResourceKind().equals("VCHSVirtualMachine")) {
            String vmId = VCHSUtil.getResourceIdByName(rKey.getResourceKey(), "VMId");
            vmId = VCHSUtil.parseIdFromAttr(vmId);

            if (!resourceVmIdToKeys.containsKey(vmId)) {
               resourceVmIdToKeys.put(vmId, new ArrayList<ResourceKeyExt>());
            }

            resourceVmIdToKeys.get(vmId).add(rKey);
         }

         if (rKey.getResourceKey().getResourceKind().equals("VirtualMachine")) {
            String vmId = VCHSUtil.getResourceIdByName(rKey.getResourceKey(), "VMEntityObjectID");

            if (!resourceVmIdToKeys.containsKey(vmId)) {
               resourceVmIdToKeys.put(vmId, new ArrayList<ResourceKeyExt>());
            }

            resourceVmIdToKeys.get(vmId).add(rKey);
         }
      }

      return resourceVmIdToKeys;
   }

   /**
    * Indexed by DTO name; a later DTO with the same name replaces an earlier one.
    */
   private Map<String, ResourceDto> convertToDtoMap(Collection<ResourceDto> dtos) {
      Map<String, ResourceDto> dtoMap = new HashMap<String, ResourceDto>();

      for (ResourceDto dto : dtos) {
         dtoMap.put(dto.getResourceKey().getName(), dto);
      }

      return dtoMap;
   }

   /**
    * Creates a resource with the provided adapter kind
    */
   private ResourceKey createResource(Replication object, String adapterKind) {
      ResourceKey key = createResourceKey(object, adapterKind);
      // The new key is reported to the adapter's collect result and then recorded under the
      // replication id, so later lookups by that id reach it.
      adapter.addNewResourceToCollectResult(key);

      if (logger.isDebugEnabled()) {
         logger.debug("Creating Replication resource of type=" + object.getType() + ", name=" + object.getName() + ", ID=" + object.getId());
      }

      resources.add(object.getId(), key);
      return key;
   }

   /**
    * Creates a resource key with the resource GUID is the primary key.
    */
   private ResourceKey createResourceKey(Replication object, String adapterKind) {
      String name = object.getName();
      // Falls back to the replication id when the name is null or empty, so the resource always
      // gets a non-empty name if the id is non-empty.
      if (name == null || name.isEmpty()) {
         name = object.getId();
      }
      ResourceKey key = new ResourceKey();
      key.setAdapterKind(adapterKind);
      // The resource kind is the replication's type string, e.g. "OutgoingReplication" or
      // "IncomingReplication".
      key.setResourceKind(object.getType());
      key.setResourceName(name);
      key.addIdentifier(new ResourceIdentifierConfig("ID", object.getId(), true));
      key.addIdentifier(new ResourceIdentifierConfig("SourceEndpointId", object.getSourceEndpointId(), true));
      key.addIdentifier(new ResourceIdentifierConfig("DestinationEndpointId", object.getDestEndpointId(), true));
      return key;
   }

   private ResourceKey updateResource(ResourceKey key, Replication object, String adapterKind) {
      // A fresh key is built from the current data, and the adapter's monitoring config for it is
      // stored and marked active under the replication id.
      ResourceKey newKey = createResourceKey(object, adapterKind);
      ResourceConfig resource = adapter.getMonitoringResource(newKey);
      resources.add(object.getId(), resource);
      resources.markActive(object.getId());
      return newKey;
   }
}
