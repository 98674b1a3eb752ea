/*
 * Collects hybrid-cloud migration and replication metrics over HTTP and pushes them to vROps
 * resources as stats and properties. The entry points are processMigrationAndReplStats, which
 * walks each VCD client of each cloud, and fetchStats, which queries one HCX pairing. Both first
 * widen the shared start/end window, then fetch source and destination metrics into one map keyed
 * by migration id. processMigrationStats and processReplicationStats match those ids to vROps
 * resources through suiteClient and post per-resource stats and properties. Throughput stats are
 * also summed across migrations into gateway-level stats, which are posted when a gateway matching
 * the endpoint id exists.
 */
package com.vmware.vcops.adapter3.vchs;

import com.vmware.vcops.adapter3.hcm.StatsUtil;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.ops.api.model.property.PropertyContent;
import com.vmware.ops.api.model.property.PropertyContents;
import com.vmware.ops.api.model.resource.ResourceDto;
import com.vmware.ops.api.model.resource.ResourceIdentifier;
import com.vmware.ops.api.model.stat.StatContent;
import com.vmware.ops.api.model.stat.StatContents;
import com.vmware.vcloud.extensions.metrics.model.Migration;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.data.SitePairing;
import com.vmware.vcops.adapter3.hcm.client.HttpCache;
import com.vmware.vcops.adapter3.hcm.client.HttpClientCommon;
import com.vmware.vcops.adapter3.vchs.client.SuiteClient;
import com.vmware.vcops.adapter3.vchs.client.VCDClient;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONObject;

public class MigrationStatsCollector {
   
   /**
    * Builds the collector's own HTTP client from the adapter's logger factory and the given SSL
    * settings and cache, while the class logger comes from the separate loggerFactory argument.
    */
   public MigrationStatsCollector(VCHSAdapterBase vchsAdapterBase,
           InstanceLoggerFactory loggerFactory, SSLSocketFactory sslSocketFactory, 
           HostnameVerifier hostnameVerifier, HttpCache httpCache, SuiteClient sclient) 
                   throws ConfigurationException, IOException {
      httpClient = new HttpClientCommon(vchsAdapterBase.getAdapterLoggerFactory(), sslSocketFactory, hostnameVerifier, httpCache);
      adapter = vchsAdapterBase;
      logger = loggerFactory.getLogger(MigrationStatsCollector.class);
      suiteClient = sclient;
   }
   
   /**
    * Fetches the migration stats from VCHS and updates them on VROPS
    * resources.
    */
   public void processMigrationAndReplStats(Map<ResourceKey, List<VCDClient>> cloudToVCloudClientsMap) {
      // The window is adjusted once per run, before any client is queried, so every VCD client in
      // this pass uses the same start and end times.
      updateStartEndTimesIfNeeded();
      for (ResourceKey resourceKey : cloudToVCloudClientsMap.keySet()) {
         for (VCDClient vcdClient : cloudToVCloudClientsMap.get(resourceKey)) {
            Map<String, Migration> migrationsMap = fetchMigrationStats(vcdClient);
            // Clients with no migrations are skipped, so no vROps lookups are made for them.
            if (migrationsMap.isEmpty())
               continue;
            String vdcId = vcdClient.getVdc().getId();
            vdcId = VCHSUtil.parseIdFromAttr(vdcId);
            // The parsed vdc id acts as the endpoint id for finding the gateway resource;
            // replication stats go under the "VCHSAdapter" kind, migration stats under
            // "HCMAdapter".
            processMigrationStats(vdcId, migrationsMap);
            processReplicationStats("VCHSAdapter", migrationsMap);
         }
      }
   }
   
   public Map<String, Migration> fetchStats(HCXClient hcxClient, SitePairing pairing ) {
      updateStartEndTimesIfNeeded();
      // The pairing's destination VC UUID is the resource id for both the "src" and "dest"
      // queries; the map is returned unposted.
      Map<String, Migration> migrationsMap = fetchMigrationStats(hcxClient, pairing.getDestVcUuid());
      return migrationsMap;
   }
   
   public void processMigrationStats(String destEndpointId,
         Map<String, Migration> migrationsMap) {
      // An empty map returns before any vROps call, so neither resources nor the gateway are
      // fetched.
      if (migrationsMap.isEmpty()) 
      	return;
      Map<String, Migration> migIdToStatsMap = 
         StatsUtil.convertMigrationListToMap(migrationsMap.values(), 
               adapter.getCollectionInterval(), startTimeForMetrics, endTimeForMetrics);
      // Keyed by each resource's "ID" identifier value; these keys are matched against the
      // converted migration ids.
      Map<String, ResourceDto> IdToDtoMap = fetchMigrationResources();
      ResourceDto hcmGatewayResourceDto = null;
      // The gateway is looked up only when migration resources exist; otherwise it stays null and
      // the aggregated stats are not posted.
      if (!IdToDtoMap.isEmpty()) 
         hcmGatewayResourceDto = fetchHCMGatewayResource(destEndpointId);
      // Per-migration stats and properties are posted inside this call whether or not a gateway is
      // found; only the returned totals depend on the gateway.
      StatContents hcmStats = createMigrationStatContents(IdToDtoMap, migIdToStatsMap, migrationsMap, "HCMAdapter");
      if (hcmGatewayResourceDto != null)
         suiteClient.updateStatsOnResource("HCMAdapter", hcmGatewayResourceDto.getIdentifier(), hcmStats);
   }
   
   public void processReplicationStats(String adapterKind, Map<String, Migration> migrationsMap) {
      if (migrationsMap.isEmpty()) 
      	return;
      Map<String, Migration> migIdToStatsMap = 
         StatsUtil.convertMigrationListToMap(migrationsMap.values(), 
               adapter.getCollectionInterval(), startTimeForMetrics, endTimeForMetrics);
      Map<String, ResourceDto> IdToDtoMap = fetchReplicationResources(adapterKind);
      // The returned gateway-level totals are not used on this path; only the per-resource posts
      // inside the call take effect.
      createMigrationStatContents(IdToDtoMap, migIdToStatsMap, migrationsMap, adapterKind);
   }
   
   /**
    * Both setters write the window read by every fetch and conversion; updateStartEndTimesIfNeeded
    * may later move the start back.
    */
   public void setStartTimeForMetrics(long start) {
   	startTimeForMetrics = start;
   }
   
   public void setEndTimeForMetrics(long end) {
   	endTimeForMetrics = end;
   }
   
   /**
    * Only keys of migIdToStatsMap that also have a vROps resource are posted, and each such key
    * must also be present in migrationsMap, whose Migration supplies the metric lists. Returns the
    * throughput totals summed over all posted migrations.
    */
   protected StatContents createMigrationStatContents(Map<String, ResourceDto> IdToDtoMap, 
         Map<String, Migration> migIdToStatsMap, Map<String, Migration> migrationsMap, String adapterKind) {
      StatContents hcmStats = new StatContents();
      for (String migrationId : migIdToStatsMap.keySet()) {
      	if (!IdToDtoMap.containsKey(migrationId))
      		continue;
      	Migration mig = migrationsMap.get(migrationId);
      	// The start time is refreshed from the resource before the progress metric is read, so the
      	// completion estimate uses the persisted start time.
      	updateMigrationPropertiesFromVrops(mig, IdToDtoMap.get(migrationId));
         Map<String, List<VMMetric>> vmMetricMap = mig.getMetricsMap();
         StatContents statContents = new StatContents();
         PropertyContents propContents = new PropertyContents();
         for (Map.Entry<String, List<VMMetric>> entry : vmMetricMap.entrySet()) {
            // Progress becomes an estimated-completion property stamped with the current
            // collection time; a null estimate adds nothing.
            if (entry.getKey().equals("progressInfo.progress")) {
            	String etc = StatsUtil.getEstimatedCompletionTime(entry.getValue(), mig.getStartTime());
            	if (etc != null) {
            		PropertyContent propContent = createPropertyContent("progressInfo|progress", 
               			etc, adapter.currentCollectionTime);
               	propContents.addPropertyContent(propContent);
            	}
         	}
         	else if (entry.getKey().equals("statusAtSource")) {
         		// Each status branch expects a non-empty list and keeps only its last sample, as a
         		// property with that sample's own timestamp.
         		VMMetric lastMetric = entry.getValue().get(entry.getValue().size() - 1);
               PropertyContent propContent = createPropertyContent("summary|latestStatusAtSource", 
                  lastMetric.getValueAsString(), lastMetric.getTimestampInMS());
               propContents.addPropertyContent(propContent);
            }
         	else if (entry.getKey().equals("statusAtDestination")) {
         		VMMetric lastMetric = entry.getValue().get(entry.getValue().size() - 1);
               PropertyContent propContent = createPropertyContent("summary|latestStatusAtDestination", 
                  lastMetric.getValueAsString(), lastMetric.getTimestampInMS());
               propContents.addPropertyContent(propContent);
            }
         	else if (entry.getKey().equals("rpoViolation")) {
         		VMMetric lastMetric = entry.getValue().get(entry.getValue().size() - 1);
               PropertyContent propContent = createPropertyContent("summary|rpoViolation", 
                  lastMetric.getValueAsString(), lastMetric.getTimestampInMS());
               propContents.addPropertyContent(propContent);
            }
         	else {
         		// Every other metric key becomes a time series and also feeds the gateway
         		// throughput totals.
         		StatContent sc = createStatContent(entry.getKey(), entry.getValue());
         		statContents.addStatContent(sc);
         		aggregateOnHCMStats(hcmStats, sc);
         	}
         }
         // Stats and properties are posted once per migration resource, even when either
         // collection is empty.
         suiteClient.updateStatsOnResource(adapterKind, IdToDtoMap.get(migrationId).getIdentifier(), statContents);
         suiteClient.updatePropsOnResource(adapterKind, IdToDtoMap.get(migrationId).getIdentifier(), propContents);
      }
      return hcmStats;
   }
   
   /**
    * Only "lwd|inboundTp" and "lwd|outboundTp" contribute, to "migrations|fwd-lwd-inboundTp" and
    * "migrations|fwd-lwd-outboundTp" respectively; all other keys are ignored. Nothing is added
    * when the totals' stat list is null.
    */
   private void aggregateOnHCMStats(StatContents hcmStats, StatContent migSc) {
   	String migMetric = migSc.getStatKey();
   	if (migMetric.equals("lwd|inboundTp") || 
   			migMetric.equals("lwd|outboundTp")) {
   		List<StatContent> scList = hcmStats.getStatContents();
   		if (scList != null) {
               boolean foundLwdITP = false;
               boolean foundLwdOTP = false;
   			for (StatContent statContent : scList) {
               	if (statContent.getStatKey().equals("migrations|fwd-lwd-inboundTp")
               			&& migMetric.equals("lwd|inboundTp")) {
                       aggregateStatContents(statContent, migSc);
                           foundLwdITP = true;
               	}
               	if (statContent.getStatKey().equals("migrations|fwd-lwd-outboundTp")
               			&& migMetric.equals("lwd|outboundTp")) {
                       aggregateStatContents(statContent, migSc);
                           foundLwdOTP = true;
   				}
   			}
   			// The first migration with a given throughput key seeds the total with its own data
   			// and timestamps; later ones are summed into that entry.
   			if (!foundLwdITP && migMetric.equals("lwd|inboundTp")) {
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
    * Merges by timestamp: with totals {100: 2.0, 200: 3.0} and a migration {200: 1.5, 300: 4.0},
    * the result is {100: 2.0, 200: 4.5, 300: 4.0}. New arrays replace the totals' data, so the
    * migration's arrays are not changed in place.
    */
   private void aggregateStatContents(StatContent hcmStatContent, StatContent migSc) {
   	Map<Long, Double> hcmMap = convertToMap(hcmStatContent);
   	Map<Long, Double> migMap = convertToMap(migSc);
   	for (Map.Entry<Long, Double> migMapEntry : migMap.entrySet()) {
   		Long curTS = migMapEntry.getKey();
   		if (hcmMap.containsKey(curTS)) {
   			Double data = hcmMap.get(curTS) + migMapEntry.getValue();
   			hcmMap.put(curTS, data);
   		}
   		else {
   			hcmMap.put(curTS, migMapEntry.getValue());
   		}
   	}
   	double[] dataArray = new double[hcmMap.size()];
   	long[] timesArray = new long[hcmMap.size()];
   	int index = 0;
   	// Arrays are filled in HashMap iteration order, which is not guaranteed to be chronological.
   	for (Map.Entry<Long, Double> hcmMapEntry : hcmMap.entrySet()) {
   		dataArray[index] = hcmMapEntry.getValue();
   		timesArray[index] = hcmMapEntry.getKey();
   		index++;
   	}
      hcmStatContent.setData(dataArray);
      hcmStatContent.setTimestamps(timesArray);
   }
   
   /**
    * Assumes the timestamp and data arrays are the same length; a repeated timestamp keeps the
    * last value.
    */
   private Map<Long, Double> convertToMap(StatContent sc) {
   	Map<Long, Double> timeToData = new HashMap<Long, Double>();
   	long[] timesArray = sc.getTimestamps();
   	double[] dataArray = sc.getData();
   	for (int i = 0; i < timesArray.length; i++) {
   		timeToData.put(timesArray[i], dataArray[i]);
   	}
   	return timeToData;
   }

   /**
    * Ensures the window is at least the historical go-back span: with end 1,000,000, start 900,000
    * and go-back 300,000, the 100,000 gap is shorter, so start becomes 700,000. With both times at
    * zero the start becomes the negative of the go-back time.
    */
   private void updateStartEndTimesIfNeeded() {
      if (endTimeForMetrics - startTimeForMetrics < adapter.ai.historicalGoBackTime)
         startTimeForMetrics = endTimeForMetrics - adapter.ai.historicalGoBackTime;
   }  

   /**
    * Runs two paged POST queries against the same URL, "src" then "dest", for the parsed vdc id,
    * and merges both into one map keyed by group id, so a migration seen on both sides ends up in
    * a single entry.
    */
   private Map<String, Migration> fetchMigrationStats(VCDClient vcdClient){ 
      String vdcId = vcdClient.getVdc().getId();
      vdcId = VCHSUtil.parseIdFromAttr(vdcId);
      Map<String, Migration> migrationsCacheByGroupId = new HashMap<String, Migration>();   
      String apiURL = vcdClient.getVcloudUrl() + 
               "/hybridity/api/metrics/migration";
      // The body template carries upper-case tokens for resource id, stats type, time range and
      // paging, handed over with the type, id and window for the paged POST.
      JSONObject jsonStats = StatsUtil.paginatePostMetrics(httpClient, startTimeForMetrics, 
         endTimeForMetrics, apiURL,
         StatsUtil.makeNSPHeaders(vcdClient.getVcdAuthHeader(), vcdClient.getVcdAuthToken().toString()), 
         logger, "src", vdcId,
         "{  \"filter\": {   \"resourceId\": " +
         "\"RESOURCEID\",  \"statsType\" : \"STATSTYPE\",  \"duration\": {     " +
         "\"from\": FROM, \"to\": TO   }  }, " +
         "\"paging\": { \"offset\": \"OFFSET\",   \"pageSize\": PAGESIZE  }}");
      // process source migration metrics
      StatsUtil.processMigrationStats(jsonStats, migrationsCacheByGroupId, logger);
      // destination migration metrics
      apiURL = vcdClient.getVcloudUrl() + 
               "/hybridity/api/metrics/migration";
      jsonStats = StatsUtil.paginatePostMetrics(httpClient, startTimeForMetrics, 
         endTimeForMetrics, apiURL,
         StatsUtil.makeNSPHeaders(vcdClient.getVcdAuthHeader(), vcdClient.getVcdAuthToken().toString()), 
         logger, "dest", vdcId,
         "{  \"filter\": {   \"resourceId\": " +
         "\"RESOURCEID\",  \"statsType\" : \"STATSTYPE\",  \"duration\": {     " +
         "\"from\": FROM, \"to\": TO   }  }, " +
         "\"paging\": { \"offset\": \"OFFSET\",   \"pageSize\": PAGESIZE  }}");
      // process destination migration metrics
      StatsUtil.processMigrationStats(jsonStats, migrationsCacheByGroupId, logger);
 
      return migrationsCacheByGroupId;
   }
   
   /**
    * Same two-pass src/dest fetch as the VCD overload, but against the HCX URL with its own query
    * headers and the given resource id.
    */
   private Map<String, Migration> fetchMigrationStats(HCXClient hcxClient, String resourceId){ 
      Map<String, Migration> migrationsCacheByGroupId = new HashMap<String, Migration>();   
      String apiURL = hcxClient.getUrl() + 
               "/hybridity/api/metrics/migration";
      JSONObject jsonStats = StatsUtil.paginatePostMetrics(httpClient, startTimeForMetrics, 
         endTimeForMetrics, apiURL,
         hcxClient.getApiQueryHeaders(), logger, "src", resourceId,
         "{  \"filter\": {   \"resourceId\": " +
         "\"RESOURCEID\",  \"statsType\" : \"STATSTYPE\",  \"duration\": {     " +
         "\"from\": FROM, \"to\": TO   }  }, " +
         "\"paging\": { \"offset\": \"OFFSET\",   \"pageSize\": PAGESIZE  }}");
      // process source migration metrics
      StatsUtil.processMigrationStats(jsonStats, migrationsCacheByGroupId, logger);
 
      jsonStats = StatsUtil.paginatePostMetrics(httpClient, startTimeForMetrics, 
         endTimeForMetrics, apiURL,
         hcxClient.getApiQueryHeaders(), logger, "dest", resourceId,
         "{  \"filter\": {   \"resourceId\": " +
         "\"RESOURCEID\",  \"statsType\" : \"STATSTYPE\",  \"duration\": {     " +
         "\"from\": FROM, \"to\": TO   }  }, " +
         "\"paging\": { \"offset\": \"OFFSET\",   \"pageSize\": PAGESIZE  }}");
      // process destination migration metrics
      StatsUtil.processMigrationStats(jsonStats, migrationsCacheByGroupId, logger);
 
      return migrationsCacheByGroupId;
   }
      
   /**
    * Dotted keys take their first two segments joined by "|", so "lwd.inboundTp" becomes
    * "lwd|inboundTp"; undotted keys get a "summary|" prefix, so "duration" becomes
    * "summary|duration". A dotted key needs at least two non-empty segments.
    */
   private StatContent createStatContent(String metricKey, 
    		List<VMMetric> vmMetricList) {
   	StatContent statContent = new StatContent();
      String statKey = null;
      if (metricKey.contains(".")) {
      	String[] parts = StringUtils.split(metricKey, ".");
         statKey = parts[0] + "|" + parts[1];
      }
      else
      	statKey = "summary|" + metricKey;
      
      statContent.setStatKey(statKey);
      
      List<Double> doublesList = new ArrayList<Double>();
      List<Long> timestampList = new ArrayList<Long>();
      for (VMMetric vmMetric : vmMetricList) {
      	// Samples with no numeric value are dropped together with their timestamps, keeping the
      	// two arrays aligned.
      	Double value = StatsUtil.getStatFromMigrationMetric(vmMetric);
      	if (value == null)
      		continue;
      	doublesList.add(value);
      	timestampList.add(vmMetric.getTimestampInMS());
      }
      double[] doublesArray = new double[doublesList.size()];
      long[] timestampArray = new long[timestampList.size()];
      for (int i = 0; i < doublesList.size(); i++) {
      	doublesArray[i] =  doublesList.get(i);
      	timestampArray[i] = timestampList.get(i);
      }
   	
   	statContent.setData(doublesArray);
      statContent.setTimestamps(timestampArray);
      return statContent;
   }
   
   /**
    * Wraps one value and one timestamp as a single-sample property under the given key.
    */
   private PropertyContent createPropertyContent(String key, String value, long timestamp) {
   	PropertyContent pc = new PropertyContent();
   	String[] values = new String[1];
   	long[] timestamps = new long[1];
   	values[0] = value;
   	timestamps[0] = timestamp;
   	pc.setValues(values);
   	pc.setTimestamps(timestamps);
   	pc.setStatKey(key);
   	return pc;
   }
   
   /**
    * Lists every "Migration" resource of the HCMAdapter kind; if two resources share an ID value,
    * the later one overwrites the earlier.
    */
   private Map<String, ResourceDto> fetchMigrationResources() {
      Map<String, ResourceDto> IdToDtoMap = new HashMap<String, ResourceDto>();
      String[] resourceKinds = { "Migration" }; 
      Collection<ResourceDto> dtos = suiteClient.getVropsResourceDtos("HCMAdapter", resourceKinds);
      for (ResourceDto dto : dtos) {
         for (ResourceIdentifier identifier : dto.getResourceKey().getResourceIdentifiers()) {
            if (identifier.getName().equals("ID")) {
               IdToDtoMap.put(identifier.getValue(), dto);
               logger.debug("Found migration resource in vrops with ID: " + identifier.getValue());
            }
         }
      }
      return IdToDtoMap;
   } 

   /**
    * Same ID mapping as fetchMigrationResources, but over both replication resource kinds of the
    * given adapter kind.
    */
   private Map<String, ResourceDto> fetchReplicationResources(String adapterKind) {
      Map<String, ResourceDto> IdToDtoMap = new HashMap<String, ResourceDto>();
      String[] resourceKinds = { "IncomingReplication", "OutgoingReplication" }; 
      Collection<ResourceDto> dtos = suiteClient.getVropsResourceDtos(adapterKind, resourceKinds);
      for (ResourceDto dto : dtos) {
         for (ResourceIdentifier identifier : dto.getResourceKey().getResourceIdentifiers()) {
            if (identifier.getName().equals("ID")) {
               IdToDtoMap.put(identifier.getValue(), dto);
               logger.debug("Found replication resource in vrops with ID: " + identifier.getValue());
            }
         }
      }
      return IdToDtoMap;
   } 

   /**
    * Returns the first HCMGateway whose "EndpointId" identifier equals the given id, or null when
    * none matches.
    */
   private ResourceDto fetchHCMGatewayResource(String destEndpointId) {
      String[] resourceKinds = { "HCMGateway" }; 
      Collection<ResourceDto> dtos = suiteClient.getVropsResourceDtos("HCMAdapter", resourceKinds);
      for (ResourceDto dto : dtos) {
         for (ResourceIdentifier identifier : dto.getResourceKey().getResourceIdentifiers()) {
            if (identifier.getName().equals("EndpointId")) {
            	if (identifier.getValue().equals(destEndpointId)){
                  logger.debug("Found HCM Gateway resource in vrops for endpoint ID: " + destEndpointId);
                  return dto;
            	}
            }
         }
      }
      return null;
   } 

   /**
    * Only "summary|startTime" is read; if it is missing or unparsable the Migration keeps its
    * current start time, and a parse failure is logged.
    */
   private void updateMigrationPropertiesFromVrops(Migration migration, ResourceDto migResourceDto) {
      Set<String> properties = new HashSet<String>();
      // Migration start time is persisted here
   	properties.add("summary|startTime");  
   	Map<String, String> propsMap = suiteClient.fetchPropertyValueFromVrops(properties, 
         migResourceDto.getIdentifier());
      if (propsMap.containsKey("summary|startTime")) {
      	try {
      		Date start = StatsUtil.simpleDateFormat.parse(propsMap.get("summary|startTime"));
      		migration.setStartTime(start.getTime());
      	} catch (ParseException e) {
      		logger.error("Failed to parse migration start time on vrops resource. Date found: " + 
      					propsMap.get("summary|startTime"));
      	}
      }
   }
   
   private final String  PREFIX_HYBRIDITY = "/hybridity/api";

   private final String PATH_METRICS_VDC_MIGRATION_SRC =
         PREFIX_HYBRIDITY
               + "/metrics/fleet/vdc/<vdcId>/migration?type=src";

   private final String PATH_METRICS_VDC_MIGRATION_DEST =
         PREFIX_HYBRIDITY
               + "/metrics/fleet/vdc/<vdcId>/migration?type=dest";

   private VCHSAdapterBase adapter;
   private HttpClientCommon httpClient = null;
   private SuiteClient suiteClient = null;
   private Logger logger = null;
   /**
    * Window bounds start at zero until the setters run; the start may be moved back by
    * updateStartEndTimesIfNeeded.
    */
   private long startTimeForMetrics = 0;
   private long endTimeForMetrics = 0;
}
