/*
 * Builds a per-node list of resource and metric counts with their limits by asking one online data
 * node for two JSON reports that each list many nodes: an analytics report on REST_PORT and a
 * collector report on CASA_PORT. Each report is parsed into a TreeMap keyed by the node identifier
 * found in the response, using the forEach helpers with ObjectProcessor callbacks to walk JSON
 * objects and arrays. The two maps are then merged so each node appears once with whichever halves
 * were found. Parse problems shrink a map and are logged at debug level, while request errors
 * abort the whole call and yield an empty list.
 */
package com.vmware.vcops.adminui.service;

import com.vmware.vcops.adminui.model.NodeMetricsDTO;
import com.vmware.vcops.adminui.util.web.CasaAuthenticatingRestTemplate;
import com.vmware.vcops.adminui.util.web.HttpLoggingInterceptor;
import com.vmware.vcops.adminui.util.web.MaintenanceUserInterceptor;
import com.vmware.vcops.adminui.util.web.SslClientHttpRequestFactory;
import com.vmware.vcops.adminui.util.web.VRealUnsupportedHeaderInterceptor;
import com.vmware.vcops.util.admin.BaseManagement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class ResourceCountService {

	private static final Logger log = LoggerFactory.getLogger(ResourceCountService.class);

	@Autowired
	NodeDetailService nodeDetailService;

	@Autowired
    VRealUnsupportedHeaderInterceptor vRealUnsupportedHeaderInterceptor;

	@Autowired
	MaintenanceUserInterceptor maintenanceUserInterceptor;

	@Autowired
    HttpLoggingInterceptor httpLoggingInterceptor;

	@Autowired
    SslClientHttpRequestFactory sslClientHttpRequestFactory;

	private final String protocol = "https://";

	/**
	 * Asks only for analytics-type nodes, without region info or properties; the reply is read
	 * through its lduinfos array.
	 */
	private final String platformInfoAPI="/suite-api/internal/casa/clusters/info?regionInfo=false&properties=false&nodeType=analytics";

	private final String collectorInfoAPI="/casa/collector/stats/counts";

	/**
	 * First %s receives the queried address, second the exception's text.
	 */
	private final String FAILD_TO_GET_OBJECT_COUNTS = "Failed to get Resource and Metric counts from %s: %s";
	/**
	 * These four keys are sent as the metricsNames and propsNames query values and reused to read
	 * the counts object and limits object of each node's collector entry.
	 */
	private final String CollectingResources = "CollectorLoad|CollectingResources";
	private final String CollectingMetrics = "CollectorLoad|CollectingMetrics";
	private final String MetricLimit = "CollectorLoad|MetricLimit";
	private final String ResourceLimit = "CollectorLoad|ResourceLimit";

	public List<NodeMetricsDTO> getObjectCounts(){

		// A null or empty set returns an empty list before any request is made.
		Set<String> onlineDataNodesAddresses=nodeDetailService.getOnlineDataNodeAddrs();
		if (onlineDataNodesAddresses == null || onlineDataNodesAddresses.isEmpty()) {
			return Collections.emptyList();
		}
		// Only the first address the set's iterator yields is queried; every node in the result
		// comes from that one node's two replies.
		String address=onlineDataNodesAddresses.iterator().next();
		// Any exception from either request, URL building or a failed cast while walking the JSON
		// lands in the catch below, so a failure in one report discards both.
		try {

			// Call suite-api to get Resource and Metric counts from each node.
			TreeMap<String, NodeMetricsDTO.ResourceMetricCountLimit>  allNodeResourceMetricCountLimit = getAnalyticsCountLimitDTO(address);

			// Call collector to get Resource and Metric counts/limits from each node
			TreeMap<String, NodeMetricsDTO.ResourceMetricCountLimit> allNodeCollectorResourceMetricCountLimit = getCollectorCountLimitDTO(address);
			return mergeResourceMetricCountLimits(allNodeResourceMetricCountLimit, allNodeCollectorResourceMetricCountLimit);
		} catch (Exception e) {
			log.error(String.format(FAILD_TO_GET_OBJECT_COUNTS, address, e.toString()));
			return Collections.emptyList();
		}
	}

	/*
	 * Performs an authenticated GET through the maintenance user, header and logging interceptors.
	 */
	private String getInfoFromUrl(String uriString) {

		// The measured time covers template construction as well as the request itself.
		long start = System.nanoTime();

		List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();

		// A new template and interceptor list is built per call; only the injected interceptor
		// beans and the request factory are shared between calls.
		CasaAuthenticatingRestTemplate template = new CasaAuthenticatingRestTemplate(sslClientHttpRequestFactory);

		// Interceptors run in list order, so the Authorization header is already on the request
		// when the logging interceptor executes and times it.
		interceptors.add(maintenanceUserInterceptor);
		interceptors.add(vRealUnsupportedHeaderInterceptor);
		interceptors.add(httpLoggingInterceptor);

		template.setInterceptors(interceptors);

		// Errors from the request are not caught here and reach the caller.
		String platformInfo = template.getForObject(uriString, String.class);

		long executionTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

		log.debug("PERFORMANCE suite-api {} execution time: {} millis.", uriString, executionTime);

		return platformInfo;
	}

	/**
	 * Fetches the collector stats with metricsNames and propsNames each carrying two values, then
	 * maps every top-level key of the JSON reply to a ResourceMetricCountLimit read from that
	 * key's array. An unparseable reply returns an empty map rather than throwing, so the merge
	 * then lists analytics data only.
	 */
	private TreeMap<String, NodeMetricsDTO.ResourceMetricCountLimit> getCollectorCountLimitDTO(String nodeAddress) {

		final TreeMap<String, NodeMetricsDTO.ResourceMetricCountLimit> result = new TreeMap<>();
        final UriComponents comp = UriComponentsBuilder.fromHttpUrl(protocol +nodeAddress+ ":" + BaseManagement.CASA_PORT + collectorInfoAPI)
                .queryParam("metricsNames", CollectingResources, CollectingMetrics)
                .queryParam("propsNames", MetricLimit, ResourceLimit)
                .build();

		String res = getInfoFromUrl(comp.toString());

		JSONObject jObject = null;
		// Parse the response from collector
		try {
			jObject = new JSONObject(res);
		} catch (JSONException e) {
			log.debug("Failed to retrieve collector resource/metric count/limits for all nodes: {}", e.getCause());
			return result;
		}
		forEach(jObject, new ObjectProcessor() {
			@Override
			void process(String key, Object value) {
				assert value instanceof JSONArray;
				// The value is cast to JSONArray; any other type throws ClassCastException, which
				// ends in getObjectCounts' catch.
				NodeMetricsDTO.ResourceMetricCountLimit countLimit = getCountLimitDTOForNode((JSONArray) value, key);
				result.put(key, countLimit);
			}
		});
		return result;
	}

	/**
	 * Index 0 is read as the counts object and index 1 as the limits object; a missing or
	 * non-object element leaves its two fields null instead of failing. Argument order is resource
	 * count, resource limit, metric count, metric limit, the same order
	 * retrieveResourceCountsPerNode uses.
	 */
	private NodeMetricsDTO.ResourceMetricCountLimit getCountLimitDTOForNode(JSONArray countLimit, String nodeIp) {
		JSONObject counts = retrieveObjectByIndex(countLimit, 0, nodeIp, "Resource/Metric counts");
		JSONObject limits = retrieveObjectByIndex(countLimit, 1, nodeIp, "Resource/Metric limits");
		return new NodeMetricsDTO.ResourceMetricCountLimit(
				retrieveIntValueByKey(counts, CollectingResources, nodeIp),
				retrieveIntValueByKey(limits, ResourceLimit, nodeIp),
				retrieveIntValueByKey(counts, CollectingMetrics, nodeIp),
				retrieveIntValueByKey(limits, MetricLimit, nodeIp));
	}

	/**
	 * Walks lduinfos and then each entry's analyticsInfos, filling one shared result map. A parse
	 * failure or a missing lduinfos array returns the map while it is still empty.
	 */
	private TreeMap<String, NodeMetricsDTO.ResourceMetricCountLimit> getAnalyticsCountLimitDTO(String nodeAddress) {

		final TreeMap<String, NodeMetricsDTO.ResourceMetricCountLimit> result = new TreeMap<>();

		final String url = protocol +nodeAddress+ ":" + BaseManagement.REST_PORT + platformInfoAPI;

		String nodesPlatformInfo = getInfoFromUrl(url);

		JSONObject jsonNodesPlatformInfo = null;
		try {
			jsonNodesPlatformInfo = new JSONObject(nodesPlatformInfo);
		} catch (JSONException e) {
			log.debug("Failed to parse platform info: {}", e.getCause());
			return result;
		}

		JSONArray lduPlatformInfo = jsonNodesPlatformInfo.optJSONArray("lduinfos");
		if (lduPlatformInfo == null) {
			log.debug("Failed to retrieve lduinfos of platform info.");
			return result;
		}

		forEach(lduPlatformInfo, new ObjectProcessor() {
			@Override
			void process(Object object) {
				// Each lduinfos element is cast to JSONObject; all elements add into the same map,
				// so nodes from every entry end up together.
				getNodesResourceCounts((JSONObject) object, result);
			}
		});

		return result;
	}

	private void getNodesResourceCounts(JSONObject analyticsInfos, final TreeMap<String, NodeMetricsDTO.ResourceMetricCountLimit> ret) {
		JSONArray analyticsInfoJson = analyticsInfos.optJSONArray("analyticsInfos");
		// An entry without an analyticsInfos array adds nothing, and the remaining entries are
		// still processed.
		if (analyticsInfoJson == null) {
			log.debug("Failed to retrieve analyticsInfos of platform info.");
			return;
		}
		forEach(analyticsInfoJson, new ObjectProcessor() {
			@Override
			void process(Object object) {
				retrieveResourceCountsPerNode((JSONObject) object, ret);
			}
		});
	}

	private void retrieveResourceCountsPerNode(final JSONObject analyticsInfo, TreeMap<String, NodeMetricsDTO.ResourceMetricCountLimit> ret) {
		// optString yields an empty string for a missing key, so the isEmpty check is what skips
		// entries without an instanceId.
		final String nodeIp = analyticsInfo.optString("instanceId");
		if (nodeIp == null || nodeIp.isEmpty()) {
			log.debug("Failed to retrieve valid node IP.");
			return;
		}
		NodeMetricsDTO.ResourceMetricCountLimit resMetCountLimit = new NodeMetricsDTO.ResourceMetricCountLimit(
				retrieveIntValueByKey(analyticsInfo, "localPrimaryResourceCount", nodeIp),
				retrieveIntValueByKey(analyticsInfo, "maxNumberOfResources", nodeIp),
				retrieveIntValueByKey(analyticsInfo, "localPrimaryMetricCount", nodeIp),
				retrieveIntValueByKey(analyticsInfo, "maxNumberOfMetrics", nodeIp)
		);
		// A repeated instanceId overwrites the earlier entry's figures.
		ret.put(nodeIp, resMetCountLimit);
	}

	/**
	 * Analytics nodes come first in key order, each paired with its collector entry or null, then
	 * collector-only nodes with null analytics. Example: analytics keys a,b and collector keys b,c
	 * give a(analytics,null), b(analytics,collector), c(null,collector).
	 */
	private static List<NodeMetricsDTO> mergeResourceMetricCountLimits(
			TreeMap<String, NodeMetricsDTO.ResourceMetricCountLimit> analyticsInfo,
			TreeMap<String, NodeMetricsDTO.ResourceMetricCountLimit> collectorInfo) {
		List<NodeMetricsDTO> result = new ArrayList<>(analyticsInfo.size());

		for (Map.Entry<String, NodeMetricsDTO.ResourceMetricCountLimit> entry : analyticsInfo.entrySet()) {
			result.add(new NodeMetricsDTO(entry.getKey(), entry.getValue(), collectorInfo.get(entry.getKey())));
		}
		for (Map.Entry<String, NodeMetricsDTO.ResourceMetricCountLimit> entry : collectorInfo.entrySet()) {
			if (!analyticsInfo.containsKey(entry.getKey())) {
				result.add(new NodeMetricsDTO(entry.getKey(), null, entry.getValue()));
			}
		}
		return result;
	}

	/**
	 * Integer.MIN_VALUE is the default for a missing or non-numeric value and is the only case
	 * logged, but every negative result becomes null. Example: 5 returns 5, -1 returns null
	 * silently, and a missing key logs and returns null.
	 */
	private static Number retrieveIntValueByKey(JSONObject object, String key, String nodeIp) {
		if (object == null) {
			return null;
		}
		int value = object.optInt(key, Integer.MIN_VALUE);
		if (value == Integer.MIN_VALUE) {
			log.debug("Failed to retrieve value with key {} for node {}.", key, nodeIp);
		}
		return value >= 0 ? value : null;
	}

	/**
	 * A null array returns null without logging; an index past the end or a non-object element
	 * logs and returns null.
	 */
	private static JSONObject retrieveObjectByIndex(JSONArray array, int index, String nodeIp, String infoType) {
		if (array == null) {
			return null;
		}
		final Object object = array.opt(index);
		if (!(object instanceof JSONObject)) {
			log.debug("Failed to retrieve collector {} for node {}.", infoType, nodeIp);
			return null;
		}
		return (JSONObject) object;
	}

	/**
	 * Both overloads are no-ops, so each callback overrides only the one its forEach calls: the
	 * JSONObject walk calls the key/value form, the JSONArray walk the single-value form.
	 */
	class ObjectProcessor {
		void process(String key, Object value) {
		}
		void process(Object object) {
		}

	}
	void forEach(JSONObject map, ObjectProcessor processor) {
		// Keys come in the JSONObject's own order; the TreeMap filled by callers sorts them
		// regardless.
		Iterator<String> iter = map.keys();
		while (iter.hasNext()) {
			final String key = iter.next();
			processor.process(key, map.opt(key));
		}
	}
	void forEach(JSONArray array, ObjectProcessor processor) {
		for (int i = 0; i < array.length(); i++) {
			processor.process(array.opt(i));
		}
	}
}
