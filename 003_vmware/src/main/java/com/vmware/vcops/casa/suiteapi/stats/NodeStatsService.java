/*
 * Gathers primary metric and resource counts and collector statistics for cluster nodes. It reads
 * membership and slice UUIDs from CasaClusterManager and the figures from SuiteApiService.
 * Per-node lookups resolve the slice UUID, then an analytics or collector ID, and fall back to -1
 * counts or an empty map when no ID is found. The cluster-wide collector query POSTs to every
 * member's slice endpoint and keys each OK answer by slice UUID. It then adds cloud proxies from a
 * stored document and merges metrics and properties into a two-map list per UUID.
 */
package com.vmware.vcops.casa.suiteapi.stats;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.impl.DSDocumentService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.saas.CloudProxiesViewsDTO;
import com.vmware.vcops.casa.saas.CloudProxyViewDTO;
import com.vmware.vcops.casa.suiteapi.PlatformInfoLight;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.suiteapi.SuiteApiService;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;

public class NodeStatsService {

	/**
	 * Count reported when a node has no analytics ID, so callers still see an entry for each
	 * requested type.
	 */
	private static final Number UNKNOWN_NUMBER_VALUE = Double.valueOf(-1);

	private final Logger log = LoggerFactory.getLogger(getClass());
	private CasaClusterManager casaClusterManager;
	private SuiteApiService suiteApiService;
	private SuiteApiInternalService suiteApiInternalService;

	private WebappInfo webappInfo;
	private HttpMapFunctionConfig httpMapFunctionConfig;
	private DSDocumentService documentService;

	public List<NodeStatCount> getAllCountsCluster() {

		List<NodeStatCount> clusterStatCounts = new ArrayList<NodeStatCount>();

		Set<String> clusterIps = casaClusterManager.getClusterMembers();

		// Each member costs two SuiteApiService calls, an ID lookup and a stat request, made one
		// node after another.
		for (String ip : clusterIps) {
			clusterStatCounts.add(new NodeStatCount().setIp(ip).setCounts(getAllCounts(ip)));
		}

		sortNodeStatCountList(clusterStatCounts);

		return clusterStatCounts;
	}

	public PlatformInfoLight getClustersInfo() {
		try {
			return suiteApiInternalService.getPlatformInfo(PlatformInfoLight.class, "analytics", false, false);
		} catch (CasaSuiteApiException e) {
			// Only this message reaches the caller; the caught exception's detail and cause are
			// not passed on.
			throw new CasaException("Can't get clusters info from the suite api.");
		}
	}

	public List<NodeStatCount> getCountCluster(CountType countType) {

		List<NodeStatCount> clusterStatCounts = new ArrayList<NodeStatCount>();

		Set<String> clusterIps = casaClusterManager.getClusterMembers();

		for (String ip : clusterIps) {

			List<StatCount> statCounts = new ArrayList<StatCount>();
			// Each node still gets a one-element list, so the response shape matches
			// getAllCountsCluster.
			statCounts.add(getCount(countType, ip));

			clusterStatCounts.add(new NodeStatCount().setIp(ip).setCounts(statCounts));
		}

		sortNodeStatCountList(clusterStatCounts);

		return clusterStatCounts;
	}

	public List<StatCount> getAllCounts(String ip) {

		// ip should be a member known to the cluster manager; ip and the slice UUID together
		// select the analytics ID.
		String sliceUuid = casaClusterManager.getMemberUuidFromIp(ip);
		String analyticsId = suiteApiService.retrieveAnalyticsId(ip, sliceUuid);

		Collection<StatCount> callResults;

		if (analyticsId != null) {
			callResults = suiteApiService.retrieveAllStatCounts(analyticsId, ip);
		} else {
			// With no analytics ID, every CountType still appears, each with a count of -1.
			callResults = emptyStatCountList();
		}

		List<StatCount> counts = new ArrayList<StatCount>(callResults);

		// Sorting on the enum name puts METRICS before RESOURCES, whatever order SuiteApiService
		// returned them in.
		Collections.sort(counts, new Comparator<StatCount>() {
			@Override
			public int compare(StatCount o1, StatCount o2) {
				return o1.getCountType().toString().compareTo(o2.getCountType().toString());
			}
		});

		return counts;
	}

	public StatCount getCount(CountType countType, String ip) {
		String sliceUuid = casaClusterManager.getMemberUuidFromIp(ip);
		String analyticsId = suiteApiService.retrieveAnalyticsId(ip, sliceUuid);

		StatCount count;

		if (analyticsId != null) {
			count = suiteApiService.retrieveStatCount(analyticsId, countType, ip);
		} else {
			// The same -1 fallback as getAllCounts, but only for the requested type.
			count = new StatCount().setCountType(countType).setCount(UNKNOWN_NUMBER_VALUE);
		}

		return count;
	}

	public Map<String, String> getCollectorMetricCount(String[] key, String ip) {
		String sliceUuid = casaClusterManager.getMemberUuidFromIp(ip);
		return getCollectorMetricCount(key, ip, sliceUuid);
	}

	/**
	 * A null collector ID yields an empty HashMap; otherwise the map from SuiteApiService is
	 * returned as is.
	 */
	public Map<String, String> getCollectorMetricCount(String[] key, String ip, String sliceUuid) {
		Map<String, String> ret = new HashMap<>();
		String collectorId = suiteApiService.retrieveCollectorId(ip, sliceUuid);
		if (null != collectorId) {
			ret = suiteApiService.retrieveCollectorStats(collectorId, key, ip);
		}
		return ret;
	}

	/**
	 * The metrics slice endpoint calls this, so the answering node reports its own collector. A
	 * missing local address is an error rather than an empty result.
	 */
	public Map<String, String> getCollectorMetricCount(String[] key) {
		String localAddress = casaClusterManager.getLocalSliceAddress();
		if (null == localAddress) {
			throw new CasaException("Can't get local Slice Address.");
		}
		return getCollectorMetricCount(key, localAddress);
	}

	public Map<String, String> getCollectorPropertiesCount(String[] key) {
		String localAddress = casaClusterManager.getLocalSliceAddress();
		if (null == localAddress) {
			throw new CasaException("Can't get local Slice Address.");
		}
		return getCollectorPropertiesCount(key, localAddress);
	}

	public Map<String, String> getCollectorPropertiesCount(String[] key, String ip) {
		String sliceUuid = casaClusterManager.getMemberUuidFromIp(ip);
		return getCollectorPropertiesCount(key, ip, sliceUuid);
	}

	/**
	 * The properties are copied into a fresh HashMap, so the caller gets a map separate from the
	 * one SuiteApiService returned.
	 */
	public Map<String, String> getCollectorPropertiesCount(String[] key, String ip, String sliceUuid) {
		Map<String, String> ret = new HashMap<>();
		String collectorId = suiteApiService.retrieveCollectorId(ip, sliceUuid);
		if (null != collectorId) {
			Map<String, String> props = suiteApiService.retrieveCollectorProps(collectorId, key, ip);
			ret.putAll(props);
		}
		return ret;
	}

	/**
	 * Builds one -1 entry per CountType in declaration order, METRICS then RESOURCES.
	 */
	private List<StatCount> emptyStatCountList() {
		List<StatCount> allStatCounts = new ArrayList<StatCount>();

		for (CountType countType : CountType.values()) {
			allStatCounts.add(new StatCount().setCountType(countType).setCount(UNKNOWN_NUMBER_VALUE));
		}

		return allStatCounts;
	}

	private void sortNodeStatCountList(List<NodeStatCount> nodeStatCounts) {

		Collections.sort(nodeStatCounts, new Comparator<NodeStatCount>() {
			@Override
			public int compare(NodeStatCount o1, NodeStatCount o2) {
				return o1.getIp().compareTo(o2.getIp());
			}
		});
	}

	public Map<String, List<Map<String, String>>> getCollectorMetricsCount(String[] metricsNames, String[] propsNames)
			throws InterruptedException {
		// Metrics are gathered from every member before properties, so each member is contacted
		// twice in sequence.
		Map<String, Map<String, String>> metrics = getCollectorStats(metricsNames, "/stats/metrics/slice/counts");
		Map<String, Map<String, String>> props = getCollectorStats(propsNames, "/stats/props/slice/counts");
		if (null != metrics && null != props) {
			return collectMetricsCountResults(metrics, props);
		}
		return null;
	}
	
	/**
	 * Adds one entry per cloud proxy, keyed by the proxy's own UUID, with its stats queried
	 * through localhost. Entries with a null view or a null IP are skipped. The flag selects
	 * properties when true and metrics otherwise; both cases pass the same name array.
	 */
	private void addCPCollectorStats(Map<String,Map<String, String>> clusterStatCounts, String[] propsNames, boolean props){
    	CloudProxiesViewsDTO cpViews = documentService.getDocument(DocName.CLOUD_PROXIES_VIEWS, CloudProxiesViewsDTO.class);
    	if(null != cpViews){
    		for (Map.Entry<String, CloudProxyViewDTO> entry : cpViews.getCloudProxiesViews().entrySet()) {
    			String UUID = entry.getKey();
    			CloudProxyViewDTO cloudProxy = entry.getValue();
    			if(null == cloudProxy){
    				log.warn("Null object was registered by UUID: {} in cloud proxies list.", UUID);
    				continue;
    			}
    			String ip = cloudProxy.getIp();
    			if(null!=ip){
    				String uuid = cloudProxy.getUUID();
    				clusterStatCounts.put(uuid, props ? getCollectorPropertiesCount(propsNames, "localhost", uuid)
    						: getCollectorMetricCount(propsNames, "localhost", uuid));
    			}
    		}
    	}
    }
	
	private Map<String,Map<String, String>> getCollectorStats(String[] propsNames,String url){
		Map<String, Map<String, String>> clusterStatCounts = new HashMap<>();
		Set<String> clusterIps = casaClusterManager.getClusterMembers();
        // One POST goes to each member, carrying the names as a JSON array body and using the
        // configured POST timeout.
        HttpMapFunction f = new HttpMapFunction(clusterIps.toArray(new String[clusterIps.size()]), RequestMethod.POST,
                url, MediaType.APPLICATION_JSON, StrFunction.toJson(propsNames),
                webappInfo, httpMapFunctionConfig.getTimeoutForPostSec(), httpMapFunctionConfig.getRestTemplateFactory());
        HttpMapResponse[] responses =  f.execute();
        for(HttpMapResponse resp : responses){
        	// Only HTTP 200 responses contribute. Any other status is logged, and that node is
        	// left out rather than failing the whole call.
        	if (resp.getHttpCode()==HttpStatus.OK.value()) {
        		// The body is read as a flat JSON object. A nested object or array value makes
        		// parsing throw, and the error surfaces as CasaException.
        		Map<String,String> data = JsonToMap(resp.getDocument());
        		String uuid = getCasaClusterManager().getMemberUuidFromIp(resp.getSliceAddress());
        		clusterStatCounts.put(uuid, data);
        	}
        	else{
        		log.warn(String.format("Got %s http status code doing call %s in %s node." ,resp.getHttpCode(), url, resp.getSliceAddress()));
        	}   	
        }
        // The URL decides whether cloud proxies are asked for properties or metrics, so the
        // properties case depends on an exact match with the props endpoint.
        addCPCollectorStats(clusterStatCounts, propsNames, "/stats/props/slice/counts".equals(url));
		return clusterStatCounts;
	}
	
	private Map<String, String> JsonToMap(String res) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			return objectMapper.readValue(res, new TypeReference<Map<String, String>>() {});
		} catch (IOException e) {
			throw new CasaException(e.getMessage());
		}
	}
		
	private void buildResultForStatsCount(Map<String, List<Map<String, String>>> ret, 
			Map<String, Map<String, String>> collection,
			int index){
		Set<String> keys = collection.keySet();
		for(String sliceUuid : keys){
			// The first time a UUID is seen it gets two empty maps, so indexes 0 and 1 always
			// exist, even for a UUID present in only one collection.
			List<Map<String, String>> lvals = ret.get(sliceUuid);
			if(null==lvals){
				lvals = new ArrayList<>();
				lvals.add(new HashMap<String,String>());
				lvals.add(new HashMap<String,String>());
				ret.put(sliceUuid, lvals);
			}
			Map<String,String> m = collection.get(sliceUuid); 
			lvals.get(index).putAll(m);
		}
	}
	
	private Map<String, List<Map<String, String>>> collectMetricsCountResults(Map<String, Map<String, String>> metrics, Map<String, Map<String, String>> props){
		Map<String, List<Map<String, String>>> result = new HashMap<>();
		// Slot 0 holds metrics and slot 1 properties; for example, a UUID found only in props ends
		// as [{}, {props}].
		int METRICS_INDEX = 0;
		buildResultForStatsCount(result, metrics, METRICS_INDEX);
		int PROPS_INDEX = 1;
		buildResultForStatsCount(result, props, PROPS_INDEX);
		return result;
	}

	public CasaClusterManager getCasaClusterManager() {
		return casaClusterManager;
	}

	/**
	 * With required-annotation checking enabled, the container refuses to build the bean unless
	 * this property is set.
	 */
	@Required
	public NodeStatsService setCasaClusterManager(CasaClusterManager casaClusterManager) {
		this.casaClusterManager = casaClusterManager;
		return this;
	}

	public HttpMapFunctionConfig getHttpMapFunctionConfig() {
		return httpMapFunctionConfig;
	}

	@Required
	public NodeStatsService setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
		this.httpMapFunctionConfig = httpMapFunctionConfig;
		return this;
	}

	/**
	 * getCollectorStats passes this to every HttpMapFunction it builds.
	 */
	public void setWebappInfo(WebappInfo webappInfo) {
		this.webappInfo = webappInfo;
	}

	public WebappInfo getWebappInfo() {
		return webappInfo;
	}

	public SuiteApiService getSuiteApiService() {
		return suiteApiService;
	}

	@Required
	public NodeStatsService setSuiteApiService(SuiteApiService suiteApiService) {
		this.suiteApiService = suiteApiService;
		return this;
	}

	public SuiteApiInternalService getSuiteApiInternalService() {
		return suiteApiInternalService;
	}

	@Required
	public NodeStatsService setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
		this.suiteApiInternalService = suiteApiInternalService;
		return this;
	}

	/**
	 * addCPCollectorStats reads this to load the cloud proxies document.
	 */
	public void setDocumentService(DSDocumentService documentService) {
		this.documentService = documentService;
	}
}
