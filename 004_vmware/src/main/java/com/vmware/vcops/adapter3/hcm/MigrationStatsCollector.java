/*
 * Turns per-migration and per-replication metric series into vROps stat and property updates. A
 * caller sets the metric time window with the two setters, then calls fetchStats, which widens
 * that window and returns migrations keyed by id. The caller passes that map to
 * processMigrationStats or processReplicationStats. Both convert the migrations with StatsUtil
 * over the window, find the matching vROps resources by their "ID" identifier, and hand everything
 * to createMigrationStatContents. That method posts stats and properties to each migration
 * resource and sums two throughput metrics into a gateway-level StatContents.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.ops.api.model.property.PropertyContent;
import com.vmware.ops.api.model.property.PropertyContents;
import com.vmware.ops.api.model.resource.ResourceDto;
import com.vmware.ops.api.model.resource.ResourceIdentifier;
import com.vmware.ops.api.model.stat.StatContent;
import com.vmware.ops.api.model.stat.StatContents;
import com.vmware.vcloud.extensions.metrics.model.Migration;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.client.SuiteClient;
import com.vmware.vcops.adapter3.hcm.data.SitePairing;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class MigrationStatsCollector {

       /**
        * Keeps the adapter, which supplies the collection interval, the current collection time
        * and the history depth, and the suite client, which handles every vROps read and write
        * here.
        */
       public MigrationStatsCollector(HCXAdapterBase hcmAdapterBase, 
                AdapterLoggerFactory loggerFactory, SuiteClient sclient) {

           adapter  = hcmAdapterBase;
           logger = loggerFactory.getLogger(MigrationStatsCollector.class);
           suiteClient = sclient;
       }
       
       /**
        * The window is widened before anything else because the later processing steps read the
        * same start and end fields. The destination vCenter UUID of the pairing is the id handed
        * to the fetch.
        */
       public Map<String, Migration> fetchStats(HCXClient hcxClient, SitePairing pairing) {
           
           //check if metrics start/end times are set, if not calculate them
           updateStartEndTimesIfNeeded();
           
           String destEndpointId = pairing.getDestVcUuid();
           Map<String, Migration> migrationsMap = fetchMigrationStats(hcxClient, destEndpointId);
           
           return  migrationsMap;
       }
       
       /**
        * An empty map returns at once, so no vROps query is made. Per-migration stats and
        * properties are posted inside createMigrationStatContents even when no gateway resource is
        * found; only the summed throughput stats depend on the gateway.
        */
       public void processMigrationStats(String destEndpointId, Map<String, Migration> migrationsMap) {
           if (migrationsMap.isEmpty())
               return;
           
           Map<String, Migration> migIdToStatsMap = StatsUtil.convertMigrationListToMap(migrationsMap.values(),
                   adapter.getCollectionInterval(), startTimeForMetrics, endTimeForMetrics);

           // The map is keyed by the value of each resource's "ID" identifier, so only migrations
           // already present in vROps receive updates.
           Map<String, ResourceDto> IdToDtoMap = fetchMigrationResources();
           
           ResourceDto hcmGatewayResourceDto = null;
           // The gateway lookup is skipped when vROps has no migration resources, which leaves
           // hcmStats unposted.
           if (!IdToDtoMap.isEmpty()) {
               hcmGatewayResourceDto = fetchHCMGatewayResource(destEndpointId);
           }
           
           StatContents hcmStats = createMigrationStatContents(IdToDtoMap, migIdToStatsMap, migrationsMap, "HCXAdapter");
           
           // A null here means no HCMGateway resource has an EndpointId identifier equal to
           // destEndpointId.
           if (hcmGatewayResourceDto != null) {
               suiteClient.updateStatsOnResource("HCXAdapter", hcmGatewayResourceDto.getIdentifier(), hcmStats);
           }
       }
       
       /**
        * Follows the same flow as processMigrationStats, but against IncomingReplication and
        * OutgoingReplication resources of the given adapter kind, and with no gateway lookup.
        */
       public void processReplicationStats(String adapterKind, Map<String, Migration> migrationsMap) {
           if (migrationsMap.isEmpty()) {
               return;
           }
           Map<String, Migration> migIdToStatsMap = StatsUtil.convertMigrationListToMap(migrationsMap.values(),
                   adapter.getCollectionInterval(), startTimeForMetrics, endTimeForMetrics);

           Map<String, ResourceDto> IdToDtoMap = fetchReplicationResources(adapterKind);
           
           createMigrationStatContents(IdToDtoMap, migIdToStatsMap, migrationsMap, adapterKind);
       }
       
       /**
        * Start of the window passed to StatsUtil.convertMigrationListToMap; fetchStats may move it
        * earlier.
        */
       public void setStartTimeForMetrics(long start) {
           startTimeForMetrics = start;
       }
       
       /**
        * End of that window; fetchStats measures the required history back from this value and
        * never changes it.
        */
       public void setEndTimeForMetrics(long end) {
           endTimeForMetrics = end;
       }
       
       /**
        * Returns the gateway-level sums of the lwd throughput metrics. The per-resource updates
        * are side effects made through the suite client, once for each migration id that has a
        * vROps resource.
        */
       protected StatContents createMigrationStatContents(Map<String, ResourceDto> IdToDtoMap, 
               Map<String, Migration> migIdToStatsMap, Map<String, Migration> migrationsMap, String adapterKind) {
           
           StatContents hcmStats = new StatContents();
           
           //1. For each migration stat, extract the Migration dto objs that we got from suite api query
           for (String migrationId : migIdToStatsMap.keySet()) {
               
               // Ids that have converted stats but no vROps resource are skipped entirely, so
               // nothing is posted or summed for them.
               if (! IdToDtoMap.containsKey(migrationId))
                   continue;
               
               //2. For each metric create a stat content hashed by migration id, then add migration props, aggregate to HCM and save
               Migration mig = migrationsMap.get(migrationId);
               
               //get start time for migration from suiteAPI and update mig obj
               updateMigrationPropertiesFromVrops(mig, IdToDtoMap.get(migrationId));
               
               // This runs after the start time has been refreshed from vROps, and that order
               // matters: the estimated completion time below is computed from mig.getStartTime().
               // Each metric key maps to its list of samples.
               Map<String, List<VMMetric>> vmMetricMap = mig.getMetricsMap();
               
               
               //3. Create migration's stat content from the "latest" replication metrics and add to hcmStats
               StatContents statContents = new StatContents(); 
               // Properties carry a single latest value, while stats carry the whole sample
               // series.
               PropertyContents propContents = new PropertyContents();
               for (Entry<String, List<VMMetric>> entry : vmMetricMap.entrySet()) {
                   
                   // No progress stat is written for this key. If StatsUtil cannot estimate a
                   // completion time and returns null, the key produces nothing. The property is
                   // stamped with the adapter's current collection time rather than a sample time.
                   if (entry.getKey().equals("progressInfo.progress")) {  //save estimated completion time rather than actual progress
                       String etc = StatsUtil.getEstimatedCompletionTime(entry.getValue(), mig.getStartTime());
                       if (etc != null) {
                        PropertyContent propContent = createPropertyContent("progressInfo|progress", etc, adapter.currentCollectionTime);  
                        propContents.addPropertyContent(propContent);
                       }
                   } else if (entry.getKey().equals("statusAtSource")) {
                       // Only the last sample of the list is reported, with its own timestamp, so
                       // this branch needs at least one sample.
                       VMMetric lastMetric = entry.getValue().get(entry.getValue().size() - 1);
                       PropertyContent propContent = createPropertyContent("summary|latestStatusAtSource", lastMetric.getValueAsString(), lastMetric.getTimestampInMS());  
                       propContents.addPropertyContent(propContent);
                   } else if (entry.getKey().equals("statusAtDestination")) {
                       VMMetric lastMetric = entry.getValue().get(entry.getValue().size() - 1);
                       PropertyContent propContent = createPropertyContent("summary|latestStatusAtDestination", lastMetric.getValueAsString(), lastMetric.getTimestampInMS());
                       propContents.addPropertyContent(propContent);
                   } else if (entry.getKey().equals("rpoViolation")) {
                       // rpoViolation is likewise reported as its last sample's string value, not
                       // as a numeric series.
                       VMMetric lastMetric = entry.getValue().get(entry.getValue().size() - 1);
                       PropertyContent propContent = createPropertyContent("summary|rpoViolation", lastMetric.getValueAsString(), lastMetric.getTimestampInMS());
                       propContents.addPropertyContent(propContent);
                   } else {
                       // Every other key becomes a stat series. createStatContent turns dotted
                       // keys into pipe form, so "lwd.inboundTp" becomes "lwd|inboundTp", which is
                       // the form aggregateOnHCMStats matches.
                       StatContent sc = createStatContent(entry.getKey(), entry.getValue());
                       statContents.addStatContent(sc);
                       aggregateOnHCMStats(hcmStats, sc);
                   }
               }
               
               // 4. update resource with the statcontent/propcontent
               suiteClient.updateStatsOnResource(adapterKind, IdToDtoMap.get(migrationId).getIdentifier(), statContents);
               // Both updates are sent for every matched migration, even when the StatContents or
               // the PropertyContents holds no entries.
               suiteClient.updatePropsOnResource(adapterKind, IdToDtoMap.get(migrationId).getIdentifier(), propContents);
               
           }
           
           return hcmStats;
       }
       
       /**
        * Only lwd|inboundTp and lwd|outboundTp feed the gateway, under
        * migrations|fwd-lwd-inboundTp and migrations|fwd-lwd-outboundTp. The first migration's
        * series becomes the gateway stat and later ones are summed into it. Example: migration A
        * inbound has {t1: 5} and migration B has {t1: 3, t2: 4}; the gateway stat ends as {t1: 8,
        * t2: 4}.
        */
       private void aggregateOnHCMStats(StatContents hcmStats, StatContent migSc) {
           String migMetric = migSc.getStatKey();
           if (migMetric.equals("lwd|inboundTp") || migMetric.equals("lwd|outboundTp")) {
               //check if corresponding hcmMetric is in the list, else add it
               List<StatContent> scList = hcmStats.getStatContents();
               // When getStatContents returns null, this migration's throughput is not added to
               // the gateway.
               if (scList != null) {
                   // The flags stop a second gateway entry from being added for a key that is
                   // already present. The key checks in the loop keep an inbound metric from
                   // merging into the outbound total.
                   boolean foundLwdITP = false;
                   boolean foundLwdOTP = false;
                   for (StatContent statContent : scList) {
                       if (statContent.getStatKey().equals("migrations|fwd-lwd-inboundTp") && migMetric.equals("lwd|inboundTp") ) {
                           aggregateStatContents(statContent, migSc); //add mig data to existing stat
                           foundLwdITP = true;
                       }
                       
                       if (statContent.getStatKey().equals("migrations|fwd-lwd-outboundTp") && migMetric.equals("lwd|outboundTp") ) {
                           aggregateStatContents(statContent, migSc);
                           foundLwdOTP = true;
                       }
                   }
                   
                   //add if not found
                   if (!foundLwdITP && migMetric.equals("lwd|inboundTp")) {
                       // The new gateway entry is given the migration's data and timestamps arrays
                       // through the setters.
                       StatContent tmpSc = new StatContent();
                       tmpSc.setStatKey("migrations|fwd-lwd-inboundTp");
                       tmpSc.setData(migSc.getData());
                       tmpSc.setTimestamps(migSc.getTimestamps());
                       scList.add(tmpSc);
                   }
                   if (!foundLwdOTP && migMetric.equals("lwd|outboundTp")) {
                       StatContent tmpSc = new StatContent();
                       tmpSc.setStatKey("migrations|fwd-lwd-outboundTp");
                       tmpSc.setData(migSc.getData());
                       tmpSc.setTimestamps(migSc.getTimestamps());
                       scList.add(tmpSc);
                   }
               }
           }
       }
       
       /**
        * Sums migSc into hcmStatContent sample by sample on equal timestamps; a timestamp present
        * on only one side keeps its value. The rebuilt arrays follow HashMap iteration order, so
        * they are not sorted by time.
        */
       private void aggregateStatContents(StatContent hcmStatContent, StatContent migSc) {
           
           Map<Long, Double> hcmMap = convertToMap(hcmStatContent);
           Map<Long, Double> migMap = convertToMap(migSc);
           
           for (Entry<Long, Double> migMapEntry : migMap.entrySet()) {
               
               Long curTS = migMapEntry.getKey();
               if (hcmMap.containsKey(curTS)) {
                   Double data = hcmMap.get(curTS) + migMapEntry.getValue();
                   hcmMap.put(curTS, data);
               } else {
                   hcmMap.put(curTS, migMapEntry.getValue());
               }
           }
           
           //reconvert hcmMap to stat 
           double dataArray[] = new double[hcmMap.size()];
           // Both arrays are filled in the same pass, so each data value stays at the index of its
           // timestamp.
           long timesArray[] = new long[hcmMap.size()];
           
           int index = 0;
           for (Entry<Long, Double> hcmMapEntry : hcmMap.entrySet()) {
               dataArray[index] = hcmMapEntry.getValue();
               timesArray[index] = hcmMapEntry.getKey();
               ++index;
           }
           hcmStatContent.setData(dataArray);
           hcmStatContent.setTimestamps(timesArray);
       }
       
       /**
        * Pairs timestamps with data by index, so data must be at least as long as timestamps. A
        * repeated timestamp keeps the later value.
        */
       private Map<Long, Double> convertToMap(StatContent sc) {
           Map<Long, Double> timeToData = new HashMap<Long, Double>();
           
           long timesArray[] = sc.getTimestamps();
           double dataArray[] = sc.getData();
           
           for (int i=0; i<timesArray.length; ++i) {
               timeToData.put(timesArray[i], dataArray[i]);
           }
           
           return timeToData;
       }
       
       /**
        * Moves the start back so the window spans at least the adapter's historical go-back time.
        * Example: with end 5,000,000, start 4,900,000 and go-back 3,600,000, the gap of 100,000 is
        * smaller, so start becomes 1,400,000. A window that is already wide enough is left alone.
        */
       private void updateStartEndTimesIfNeeded() {
           
           //check if start/end times have been set
           if (endTimeForMetrics - startTimeForMetrics < adapter.ai.historicalGoBackTime) {
               startTimeForMetrics = endTimeForMetrics - adapter.ai.historicalGoBackTime;
           }
       }
       
       private Map<String, Migration> fetchMigrationStats(HCXClient hcxClient, String resourceId) {
           
           // no migration metrics are fetched; an empty map is returned
           Map<String, Migration> migrationsCacheByGroupId = new HashMap<String, Migration>();
           
           return migrationsCacheByGroupId;
       }
       
       /**
        * A dotted key keeps only its first two parts, so "a.b.c" gives "a|b"; an undotted key goes
        * under summary. A sample for which StatsUtil yields null is dropped together with its
        * timestamp, so the two arrays stay the same length and aligned.
        */
       private StatContent createStatContent(String metricKey, List<VMMetric> vmMetricList) {
           
           StatContent statContent = new StatContent();
           String statKey = null;
           
           if (metricKey.contains(".")) { //convert . delim to |
               String[] parts = StringUtils.split(metricKey, ".");
               statKey = parts[0] + "|" + parts[1];
           } else {
               statKey = "summary|" + metricKey;
           }
           
           statContent.setStatKey(statKey);
           
           List<Double> doublesList = new ArrayList<Double>();
           List<Long> timestampList = new ArrayList<Long>();
           
           for (VMMetric vmMetric : vmMetricList) {
               Double value = StatsUtil.getStatFromMigrationMetric(vmMetric);
                   if (value == null) {
                       continue;
                   }
                   
                   doublesList.add(value);
                   timestampList.add(vmMetric.getTimestampInMS());
           }
           
           double[] doublesArray = new double[doublesList.size()];
           long[] timestampArray = new long[timestampList.size()];
           for (int i = 0; i < doublesList.size(); i++) {
               doublesArray[i] = doublesList.get(i);
               timestampArray[i] = timestampList.get(i);
           }
           statContent.setData(doublesArray);
           statContent.setTimestamps(timestampArray);
           
           return statContent;
       }
       
       /**
        * Each property carries exactly one value with one timestamp.
        */
       private PropertyContent createPropertyContent(String key, String value, long timestamp) {
           PropertyContent pc = new PropertyContent();
           
           String [] values = new String[1];
           long [] timestamps = new long[1];
           
           values[0] = value;
           timestamps[0] = timestamp;
           
           pc.setValues(values);
           pc.setTimestamps(timestamps);
           pc.setStatKey(key);
           
           return pc;
       }
       
       /**
        * Queries HCXAdapter Migration resources and indexes them by the value of their "ID"
        * identifier. A later resource with the same ID replaces an earlier one, and resources
        * without an ID identifier are left out.
        */
       private Map<String, ResourceDto> fetchMigrationResources() {
           
           Map<String, ResourceDto> IdToDtoMap = new HashMap<String, ResourceDto>();
           
           String[] resourceKinds = new String[1];
           resourceKinds[0] = "Migration";  
               
           Collection<ResourceDto> dtos = suiteClient.getVropsResourceDtos("HCXAdapter",
                   resourceKinds);
           
           for (ResourceDto dto : dtos) {
               List<ResourceIdentifier> resIdentfierList = dto.getResourceKey().getResourceIdentifiers();
               for ( ResourceIdentifier identifier : resIdentfierList) {
                   if (identifier.getName().equals("ID")) {
                       IdToDtoMap.put(identifier.getValue(), dto);
                       logger.debug("Found migration resource in vrops with ID: " + identifier.getValue());
                   }
               }
           }
           
           return IdToDtoMap;
       }
       
       /**
        * Uses the same indexing as fetchMigrationResources over both replication kinds, under the
        * caller's adapter kind, so incoming and outgoing replications share one id space.
        */
       private Map<String, ResourceDto> fetchReplicationResources(String adapterKind) {
           
           Map<String, ResourceDto> IdToDtoMap = new HashMap<String, ResourceDto>();
           
           String[] resourceKinds = new String[2];
           resourceKinds[0] = "IncomingReplication";
           resourceKinds[1] = "OutgoingReplication";   
               
           Collection<ResourceDto> dtos = suiteClient.getVropsResourceDtos(adapterKind,
                   resourceKinds);
           
           for (ResourceDto dto : dtos) {
               List<ResourceIdentifier> resIdentfierList = dto.getResourceKey().getResourceIdentifiers();
               for ( ResourceIdentifier identifier : resIdentfierList) {
                   if (identifier.getName().equals("ID")) {
                       IdToDtoMap.put(identifier.getValue(), dto);
                       logger.debug("Found replication resource in vrops with ID: " + identifier.getValue());
                   }
               }
           }
           
           return IdToDtoMap;
       }

       /**
        * Returns the first HCMGateway resource that has an EndpointId identifier equal to
        * destEndpointId, or null when none does.
        */
       private ResourceDto fetchHCMGatewayResource(String destEndpointId) {
           
           String[] resourceKinds = new String[1];
           resourceKinds[0] = "HCMGateway";    
               
           Collection<ResourceDto> dtos = suiteClient.getVropsResourceDtos("HCXAdapter",
                   resourceKinds);
           
           for (ResourceDto dto : dtos) {
               List<ResourceIdentifier> resIdentfierList = dto.getResourceKey().getResourceIdentifiers();
               for ( ResourceIdentifier identifier : resIdentfierList) {
                   if (identifier.getName().equals("EndpointId") && 
                           identifier.getValue().equals(destEndpointId)) {
                       logger.debug("Found HCM Gateway resource in vrops for endpoint ID: " + destEndpointId);
                       return dto;
                   }
               }
           }
           return null;
       }
       
       /**
        * Overwrites the migration's start time with the summary|startTime property stored in
        * vROps, parsed by StatsUtil.simpleDateFormat. If the property is absent or fails to parse,
        * the start time is left as it was.
        */
       private void updateMigrationPropertiesFromVrops(Migration migration, ResourceDto migResourceDto) {
           
           Set<String> properties = new HashSet<String>();
           properties.add("summary|startTime");
           
           Map<String, String> propsMap = suiteClient.fetchPropertyValueFromVrops(properties, migResourceDto.getIdentifier());
           
           if (propsMap.containsKey("summary|startTime"))
           {
               try {
                   Date start = StatsUtil.simpleDateFormat.parse(propsMap.get("summary|startTime"));
                   migration.setStartTime(start.getTime());
               } catch (ParseException e) {
                   logger.error("Failed to parse migration start time on vrops resource. Date found: " + propsMap.get("summary|startTime"));
               }
           }
       }
       
       
       private SuiteClient suiteClient = null;
       
       private HCXAdapterBase adapter;
       
       private Logger logger = null;
       
       /**
        * Defaults to zero until setStartTimeForMetrics or fetchStats changes it.
        */
       private long startTimeForMetrics = 0;
   
       private long endTimeForMetrics = 0;
}
