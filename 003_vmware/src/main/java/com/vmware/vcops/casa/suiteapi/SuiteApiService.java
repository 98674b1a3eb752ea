package com.vmware.vcops.casa.suiteapi;

import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.JsonPath;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.exception.CasaSuiteApiUnavailableException;
import com.vmware.vcops.casa.suiteapi.stats.CountType;
import com.vmware.vcops.casa.suiteapi.stats.StatCount;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.SecureRestTemplateFactory;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * Set of methods for retrieving / manipulating state from the suite-api
 * service.
 */
public class SuiteApiService {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * This is a separately named logger so that request timings can be routed and leveled apart
	 * from the class log.
	 */
	private final Logger perfLog = LoggerFactory
			.getLogger("com.vmware.vcops.casa.performance");

	private static final String ANALYTICS_RETRIEVAL_RELATIVE_PATH = "adapterkinds/vCenter%20Operations%20Adapter/resourcekinds/vC-Ops-Analytics/resources";
	private static final String COLLECTOR_RETRIEVAL_RELATIVE_PATH = "adapterkinds/vCenter%20Operations%20Adapter/resourcekinds/vC-Ops-Collector/resources";
	private static final String STAT_RETRIEVAL_RELATIVE_PATH_PATTERN = "resources/{0}/stats/latest";
	private static final String PROP_RETRIEVAL_RELATIVE_PATH_PATTERN = "resources/{0}/properties";

	//
	// These are the query strings we issue to suite-api's "/resources/{id}"
	// REST API call to retrieve the number of metrics and objects
	//
	private static final String METRICS_QUERY = "statKey=PrimaryMetricsCount";

	private static final String RESOURCES_QUERY = "statKey=PrimaryResourcesCount";

	/**
	 * Only the first element of "values" is read. Stats for any further resource in the response
	 * are ignored.
	 */
	private static final JsonPath STATS_JSON_PATH = JsonPath
			.compile("$.values[0].stat-list.stat[*]");

	private static final JsonPath PROPS_JSON_PATH = JsonPath
			.compile("$.property[*]");

	private static final String VCOPS_REQUEST_ID = "X-Request-ID";

	private RestTemplate restTemplate;
	private SuiteApiTokenService suiteApiTokenService;
	private SuiteApiHelper suiteApiHelper;
	private SecureRestTemplateFactory restTemplateFactory;
	private MembershipHelper membershipHelper;
	private SuiteApiParser suiteApiParser;

	/**
	 * Attempt an http request to the suite-api "adapterkinds" endpoint to check
	 * that the service responds.
	 * 
	 *
	 * @throws CasaSuiteApiException
	 *             any exception is an error
	 */
	public void ping() throws CasaSuiteApiException {

		try {

			// The response body is discarded. Only a successful round trip matters, and any
			// failure surfaces as CasaSuiteApiException.
			URI uri = SuiteApiURI.generateSuiteApiURI("localhost",
					"adapterkinds");
			this.doSuiteApiCall(uri);

		} catch (URISyntaxException e) {
			throw new CasaSuiteApiException(e);
		}

	}

	/**
	 * Query the suite-api service for a list of collectors in "collectors".
	 * 
	 *
	 * @return the response body from suite-api.
	 * @throws CasaSuiteApiException
	 */
	public String collectors() throws CasaSuiteApiException {

		try {
			URI uri = SuiteApiURI.generateSuiteApiURI("localhost", "collectors");
			return this.doSuiteApiCall(uri);

		} catch (URISyntaxException e) {
			throw new CasaSuiteApiException(e);
		}
	}

	/**
	 * Query the suite-api service for solutions.
	 * 
	 *
	 * @return the response body from suite-api.
	 * @throws CasaSuiteApiException
	 */
	public String retrieveSolutions() throws CasaSuiteApiException {
		try {
			URI uri = SuiteApiURI.generateSuiteApiURI("localhost", "solutions");
			return this.doSuiteApiCall(uri);
		} catch (URISyntaxException e) {
			throw new CasaSuiteApiException(e);
		}
	}

	/**
	 * Retrieval errors propagate as CasaSuiteApiException. Only a body that cannot be mapped to
	 * SuiteApiSolutions returns null.
	 */
	public SuiteApiSolutions getSolutions() throws CasaSuiteApiException {
		String solutionsStr = retrieveSolutions();
		SuiteApiSolutions solutions = null;
		try {
			solutions = CasaBeanFactory.getObjectMapper().readValue(
					solutionsStr, SuiteApiSolutions.class);
		} catch (IOException ex) {
			log.warn("SuiteApiSolutions conversion from string failed. Returning null object, ex: "
					+ ex.getMessage());
		}
		return solutions;
	}

	/**
	 * Query the suite-api service for all installed product license keys.
	 * 
	 *
	 * @return the response body from suite-api.
	 * @throws CasaSuiteApiException
	 */
	public String retrieveProductLicenseKeys() throws CasaSuiteApiException {
		try {

			URI uri = SuiteApiURI.generateSuiteApiURI("localhost",
					"deployment/licenses");
			return this.doSuiteApiCall(uri);

		} catch (URISyntaxException e) {
			throw new CasaSuiteApiException(e);
		}
	}

	/**
	 * Returns the "$.solution[*]" array, or null when the body is empty or the request or parse
	 * fails. Failures are only logged and never thrown.
	 */
	private JSONArray retrieveIds(String ip, String path) {
		JSONArray stats;
		String response = null;
		JsonPath ID_JSON_PATH = JsonPath.compile("$.solution[*]");

		try {
			URI uri = SuiteApiURI.generateSuiteApiURI(ip, path);
			response = getResponseBodyFromSuiteApi(uri);
			if (StringUtils.isNotEmpty(response)) {
				stats = (JSONArray) ID_JSON_PATH.read(response);
			} else {
				log.info("No response body from {}", path);
				stats = null;
			}

		} catch (InvalidPathException e) {
			log.warn("Unparseable response body from {}: {}", path, response);
			stats = null;
		} catch (CasaSuiteApiUnavailableException e) {
			log.info(
					"Service at {} is temporarily unavailable. Unable to retrieve statistics.",
					path);
			stats = null;
		} catch (Exception e) {
			log.warn("Error retrieving stats from {}.", path);
			log.info("", e);
			stats = null;
		}

		return stats;
	}

	/**
	 * Query the suite-api service for the license keys of every solution.
	 * 
	 *
	 * @return the license response bodies from suite-api, one per solution.
	 * @throws CasaSuiteApiException
	 */
	public List<String> retrieveSolutionLicenseKeys()
			throws CasaSuiteApiException {
		String solutionLicenses = null;
		JSONArray ids = retrieveIds("localhost", "solutions");
		if (ids == null) {
			throw new CasaSuiteApiException(
					"Unable to retrieve solution ids from suite-api.");
		}
		List<String> keys = new ArrayList<String>();

		try {
			// Each element of ids is expected to be a LinkedHashMap holding an "id" entry. Entries
			// with an empty or missing id are skipped, so the list can be shorter than the
			// solution array. Each license body is added in solution order.
			for (Object i : ids) {
				JSONObject id = new JSONObject((LinkedHashMap) i);
				String idStr = (String) id.get("id");
				if (StringUtils.isNotEmpty(idStr)) {
					String path = "solutions/" + idStr + "/licenses";
					// Only spaces are percent-encoded in the id. Any other character reaches the
					// URI unchanged.
					path = path.replaceAll(" ", "%20");
					URI uri = SuiteApiURI.generateSuiteApiURI("localhost", path);
					String response = getResponseBodyFromSuiteApi(uri);
					keys.add(response);
				}
			}

			return keys;

		} catch (URISyntaxException e) {
			throw new CasaSuiteApiException(e);
		}
	}

	/**
	 * Query the suite-api service for the list of collectors on the specified
	 * node, and check each to verify that each is "UP".
	 * 
	 *
	 * @return true if all collectors on the specified node are "UP", else
	 *         return false.
	 */
	@SuppressWarnings("rawtypes")
	public boolean areNodeCollectorsUp(String sliceAddress) {
		JsonPath collectorsJsonPath = JsonPath.compile("$.collector[*]");
		try {
			String response = nodeCollectors(sliceAddress);

			JSONArray collectors = (JSONArray) collectorsJsonPath
					.read(response);

			// For this node's collectors, an empty array returns true. Only CasaSuiteApiException
			// is caught here; other runtime exceptions reach the caller.
			if (null == collectors) {
				return false;
			}

			for (Object i : collectors) {
				JSONObject collector = new JSONObject((LinkedHashMap) i);
				String state = (String) collector.get("state");

				if (!state.equalsIgnoreCase("UP")) {
					log.info("Waiting for collector to come online: {}",
							sliceAddress);
					return false;
				}
			}

			return true;
		} catch (CasaSuiteApiException e) {
			log.error("Error retrieving collectors from /suite-api/api/collectors.");
		}
		return false;
	}

	/**
	 * Query the suite-api service for a list of collectors on the specified
	 * node.
	 * 
	 *
	 * @param sliceAddress
	 *            - address from which to extract the the list of collectors.
	 * @return the response body from suite-api.
	 * @throws CasaSuiteApiException
	 */
	private String nodeCollectors(String sliceAddress)
			throws CasaSuiteApiException {

		try {

			// The host filter is passed as a separate query argument. sliceAddress is appended
			// as-is with no encoding.
			URI uri = SuiteApiURI.generateSuiteApiURI("localhost", "collectors",
					"?host=" + sliceAddress);
			return this.doSuiteApiCall(uri);

		} catch (URISyntaxException e) {
			throw new CasaSuiteApiException(e);
		}
	}

	/**
	 * Query the suite-api service for a list of all collectors, and check each
	 * to verify that each is "UP".
	 * 
	 *
	 * @return true if all collectors are "UP", else return false.
	 * @throws CasaSuiteApiException
	 */
	@SuppressWarnings("rawtypes")
	public boolean areAllCollectorsUp() throws CasaSuiteApiException {
		JsonPath collectorsJsonPath = JsonPath.compile("$.collector[*]");
		try {

			String response = collectors();

			JSONArray collectors = (JSONArray) collectorsJsonPath
					.read(response);

			if (collectors == null) {
				return false;
			}

			// Collectors are checked in array order and the first failing one returns false. An
			// empty collector array passes the loop and returns true.
			for (Object i : collectors) {
				JSONObject collector = new JSONObject((LinkedHashMap) i);

				// CLOUD_PROXY entries are skipped before any hostname or membership check, so they
				// never affect the result.
				String collectorType = (String) collector.get("type");
				if (StringUtils.isNotEmpty(collectorType)
						&& (collectorType.equals("CLOUD_PROXY"))) {
					log.info("Skipping Cloud Proxy instance for collector up check");
					continue;
				}

				String collectorAddress = (String) collector.get("hostName");

				if (!StringUtils.isNotEmpty(collectorAddress)) {
					log.warn("Collector had empty hostname: {}",
							"" + collector);
					return false;
				}

				// The collector's hostName must resolve to a cluster slice, and that slice's
				// connect address must be ONLINE. Only after that is the collector's own state
				// compared with "UP", case-insensitively.
				Slice slice = membershipHelper.findSlice(collectorAddress);
				if (slice == null) {
					log.warn(
							"While detecting whether collectors are online, collector address {} not found in cluster membership",
							collectorAddress);
					return false;
				}
				String sliceAddress = membershipHelper
						.getConnectAddress(slice);

				SliceOnlineState sliceOnlineState = membershipHelper
						.findOnlineState(sliceAddress);
				if (SliceOnlineState.ONLINE != sliceOnlineState) {
					log.warn("{} slice isn't ONLINE, online_state is  {}",
							collectorAddress, sliceOnlineState);
					return false;
				}

				String state = (String) collector.get("state");

				if (!state.equalsIgnoreCase("UP")) {
					log.info("Waiting for collector to come online: {}",
							collectorAddress);
					return false;
				}

			}

			return true;
		} catch (CasaSuiteApiException e) {
			throw e;
		} catch (Exception e) {
			log.error("Error retrieving collectors from /suite-api/api/collectors.");
			log.info("", e);
		}
		return false;
	}

	/**
	 * Read the URI associated with the analytics resource kind, and then find
	 * the Id of the resource matching the specified slice UUID. The ID will be
	 * used in further retrievals regarding stats of that resource.
	 * 
	 *
	 * @param ip
	 *            - address used to query suite-api.
	 * @param sliceUuid
	 *            - A UUID associated with a particular node, used to identify
	 *            the resource.
	 * @return String representation of the ID which uniquely identifies the
	 *         resource associated with the specified UUID.
	 * 
	 */
	public String retrieveAnalyticsId(String ip, String sliceUuid) {

		String analyticsId;
		// A null sliceUuid returns null without any request. Every retrieval or parse failure also
		// returns null, so callers must treat null as "no id".
		if (sliceUuid == null) {
			log.warn(
					"Unable to find UUID for {}. Will be unable to retrieve stats for this node.",
					ip);
			return null;
		}

		try {
			URI uri = SuiteApiURI.generateSuiteApiURINoLinks(ip,
					ANALYTICS_RETRIEVAL_RELATIVE_PATH);
			String analyticsAdapterBody = getResponseBodyFromSuiteApi(uri);

			analyticsId = suiteApiParser.parseAnalyticsId(analyticsAdapterBody,
					sliceUuid);
		} catch (CasaSuiteApiUnavailableException e) {
			log.info(
					"Service at {} is temporarily unavailable. Unable to retrieve analytics id.",
					ANALYTICS_RETRIEVAL_RELATIVE_PATH);
			analyticsId = null;
		} catch (Exception e) {
			log.warn("Error retrieving analytics id from {}.",
					ANALYTICS_RETRIEVAL_RELATIVE_PATH);
			log.info("", e);
			analyticsId = null;
		}

		return analyticsId;
	}

	/**
	 * Read the URI associated with the collector resource kind, and then find
	 * the Id of the resource matching the specified slice UUID. The ID will be
	 * used in further retrievals regarding stats of that resource.
	 * 
	 *
	 * @param ip
	 *            - address used to query suite-api.
	 * @param sliceUuid
	 *            - A UUID associated with a particular node, used to identify
	 *            the resource.
	 * @return String representation of the ID which uniquely identifies the
	 *         resource associated with the specified UUID.
	 * 
	 */
	public String retrieveCollectorId(String ip, String sliceUuid) {

		String analyticsId;
		// Has the same rules as retrieveAnalyticsId but queries the collector resource kind. The
		// local variable name is kept from the analytics variant.
		if (sliceUuid == null) {
			log.warn(
					"Unable to find UUID for {}. Will be unable to retrieve stats for this node.",
					ip);
			return null;
		}

		try {
			URI uri = SuiteApiURI.generateSuiteApiURINoLinks(ip,
					COLLECTOR_RETRIEVAL_RELATIVE_PATH);
			String analyticsAdapterBody = getResponseBodyFromSuiteApi(uri);

			analyticsId = suiteApiParser.parseCollectorId(analyticsAdapterBody,
					sliceUuid);
		} catch (CasaSuiteApiUnavailableException e) {
			log.info(
					"Service at {} is temporarily unavailable. Unable to retrieve analytics id.",
					COLLECTOR_RETRIEVAL_RELATIVE_PATH);
			analyticsId = null;
		} catch (Exception e) {
			log.warn("Error retrieving analytics id from {}.",
					COLLECTOR_RETRIEVAL_RELATIVE_PATH);
			log.info("", e);
			analyticsId = null;
		}

		return analyticsId;
	}

	/**
	 * Query vC Ops Suite Api for a specific type of item (metrics or resources)
	 * count from the analytics endpoint.
	 * 
	 *
	 * @param analyticsId
	 *            The analytics ID used to retrieve counts from the
	 *            Inventory/Stats Service
	 * @param countType
	 *            The type of counts to be obtained from the service (Metrics or
	 *            Resources)
	 * @param ip
	 *            IP used to retrieve stats from
	 * @return StatCount with results of the query, possibly with countAvailable
	 *         set to false if an error occurred with the stats retrieval.
	 */
	public StatCount retrieveStatCount(String analyticsId, CountType countType,
			String ip) {

		// MessageFormat treats single quotes in the argument specially, so an id containing '
		// would not appear verbatim in the path. Example result:
		// "resources/abc/stats/latest?statKey=PrimaryMetricsCount".
		final StringBuilder pathBuilder = new StringBuilder(MessageFormat.format(
				STAT_RETRIEVAL_RELATIVE_PATH_PATTERN, analyticsId));

		pathBuilder.append('?');

		switch (countType) {
		case METRICS:
			pathBuilder.append(METRICS_QUERY);
			break;
		case RESOURCES:
			pathBuilder.append(RESOURCES_QUERY);
			break;
		// In this branch the path ends in a bare '?', and the request is still sent.
		default:
			// should be unreachable unless countType or the enum was modified
			// incorrectly.
			log.warn("Requested an unknown stat type: {}", countType);
			break;
		}

		// Use the path and the ip to retrieve the stats
		JSONArray stats = retrieveStats(ip, pathBuilder.toString(), null);

		return suiteApiParser.extractStatCount(stats, countType);
	}

	/**
	 * Query vC Ops Suite Api for ALL stat counts (types as defined by
	 * {@link CountType}) from the analytics endpoint.
	 * 
	 *
	 * @param analyticsId
	 *            The analytics ID used to retrieve counts from the
	 *            Inventory/Stats Service
	 * @param ip
	 *            IP used to retrieve stats from
	 * @return StatCounts with results of the query, possibly with countAvailable
	 *         set to false if an error occurred with the stats retrieval.
	 */
	public Collection<StatCount> retrieveAllStatCounts(String analyticsId,
			String ip) {

		final StringBuilder pathBuilder = new StringBuilder(MessageFormat.format(
				STAT_RETRIEVAL_RELATIVE_PATH_PATTERN, analyticsId));

		// Both stat keys are fetched in one request, e.g.
		// "resources/abc/stats/latest?statKey=PrimaryMetricsCount&statKey=PrimaryResourcesCount".
		// One StatCount per CountType value is then parsed from the same array.
		pathBuilder.append('?').append(METRICS_QUERY).append('&')
				.append(RESOURCES_QUERY);

		// Use the path and the ip to retrieve the stats
		JSONArray stats = retrieveStats(ip, pathBuilder.toString(), null);

		Collection<StatCount> allStatCounts = new ArrayList<StatCount>();

		// If stats is null, every StatCount is still built from that null array. The collection
		// always holds one entry per CountType.
		for (CountType countType : CountType.values()) {
			allStatCounts.add(suiteApiParser.extractStatCount(stats,
					countType));
		}

		return allStatCounts;
	}

	/**
	 * Worker method to eventually retrieve any type of stat from suite-api.
	 * 
	 */
	private JSONArray retrieveStats(String ip, String path, String arguments) {
		// Returns null on an empty body, a parse failure, an unavailable cluster or any other
		// error. The parser must therefore accept a null array. InvalidPathException is caught
		// first so that its log line includes the raw body.
		JSONArray stats;
		String response = null;

		try {
			URI uri = SuiteApiURI.generateSuiteApiURI(ip, path, arguments);
			response = getResponseBodyFromSuiteApi(uri);
			if (StringUtils.isNotEmpty(response)) {
				stats = (JSONArray) STATS_JSON_PATH.read(response);
			} else {
				log.info("No response body from {}", path);
				stats = null;
			}

		} catch (InvalidPathException e) {
			log.warn("Unparseable response body from {}: {}", path, response);
			stats = null;
		} catch (CasaSuiteApiUnavailableException e) {
			log.info(
					"Service at {} is temporarily unavailable. Unable to retrieve statistics.",
					path);
			stats = null;
		} catch (Exception e) {
			log.warn("Error retrieving stats from {}.", path);
			log.info("", e);
			stats = null;
		}

		return stats;
	}

	/**
	 * Follows the same null-on-failure rules as retrieveStats, but reads the "$.property[*]" array
	 * and takes no extra query arguments.
	 */
	private JSONArray retrieveProps(String ip, String path) {
		JSONArray props;
		String response = null;

		try {
			URI uri = SuiteApiURI.generateSuiteApiURI(ip, path);
			response = getResponseBodyFromSuiteApi(uri);
			if (StringUtils.isNotEmpty(response)) {
				props = (JSONArray) PROPS_JSON_PATH.read(response);
			} else {
				log.info("No response body from {}", path);
				props = null;
			}

		} catch (InvalidPathException e) {
			log.warn("Unparseable response body from {}: {}", path, response);
			props = null;
		} catch (CasaSuiteApiUnavailableException e) {
			log.info(
					"Service at {} is temporarily unavailable. Unable to retrieve statistics.",
					path);
			props = null;
		} catch (Exception e) {
			log.warn("Error retrieving stats from {}.", path);
			log.info("", e);
			props = null;
		}

		return props;
	}

	/**
	 * Query vC Ops Suite Api for specific stats of a collector resource.
	 * 
	 * @param collectorId
	 *            The collector Id used to retrieve counts from the
	 *            Resources/Stats service
	 * @param keys
	 *            The stats to retrieve
	 * @param ip
	 *            The IP Address from which the stats will be scraped
	 * @return The extracted stat values, keyed by stat.
	 */
	public Map<String, String> retrieveCollectorStats(String collectorId,
			String[] keys, String ip) {

		final String path = MessageFormat.format(STAT_RETRIEVAL_RELATIVE_PATH_PATTERN,
				collectorId);

		// The query arguments are built apart from the path and handed to the URI generator
		// separately. They always start with "?currentOnly=true".
		final StringBuilder pathBuilder = new StringBuilder();
		pathBuilder.append('?');
		pathBuilder.append("currentOnly=true");
		String statKey = "statKey=";
		String pipe = "%7C";
		String pipeChar = "|";

		for (String key : keys) {

			// Only '|' is encoded as %7C. For example, key "a|b" adds "&statKey=a%7Cb". Other
			// characters in a key are appended unencoded, and an empty keys array sends
			// currentOnly=true alone.
			pathBuilder.append('&').append(
					statKey + key.replace(pipeChar, pipe));

		}

		// Use the path and the collectorIp to retrieve the stats
		JSONArray stats = retrieveStats(ip, path, pathBuilder.toString());

		return suiteApiParser.extractCollectorStatCount(stats,
				keys);
	}

	/**
	 * Query vC Ops Suite Api for specific properties of a collector resource.
	 * 
	 * @param collectorId
	 *            The collector Id used to retrieve a property from the
	 *            Resources/Properties service
	 * @param key
	 *            The properties to retrieve
	 * @param ip
	 *            The IP Address from which the properties will be scraped
	 * @return The extracted property values, keyed by property.
	 */
	public Map<String, String> retrieveCollectorProps(String collectorId,
			String[] key, String ip) {

		String pathBuilder = MessageFormat.format(PROP_RETRIEVAL_RELATIVE_PATH_PATTERN, collectorId);

		// Use the path and the collectorIp to retrieve the properties
		JSONArray props = retrieveProps(ip, pathBuilder);

		return suiteApiParser.extractCollectorPropCount(props,
				key);
	}

	/**
	 * Query vC Ops Suite Api for a services info.
	 * 
	 * @param ip
	 *            The IP Address from which the services info will be scraped
	 * @return A list of "name-health" entries, or a single placeholder entry
	 *         if nothing could be retrieved.
	 */
	public List<String> retriveServicesInfo(String ip) {

		log.info("Retriving service infos from suite-api");

		List<String> servicesInfo = new ArrayList<String>();
		String response = null;
		try {
			URI uri = SuiteApiURI.generateSuiteApiURI(ip,
					"/deployment/node/services/info");
			response = getResponseBodyFromSuiteApi(uri);
			// Entries are added as they are parsed. If an exception occurs partway through, the
			// entries gathered so far are kept and the placeholder is not added.
			if (StringUtils.isNotEmpty(response)) {
				org.json.JSONObject servicesJSONObject = new org.json.JSONObject(
						response);
				org.json.JSONArray servicesJSONArray = servicesJSONObject
						.getJSONArray("service");
				for (int i = 0; i < servicesJSONArray.length(); i++) {
					org.json.JSONObject serviceJSONObject = servicesJSONArray
							.getJSONObject(i);
					String serviceName = serviceJSONObject.getString("name");
					String health = serviceJSONObject.getString("health");
					servicesInfo.add(serviceName + "-" + health);
				}
			}
		} catch (Exception e) {
			log.error("Exception when fetching service infos from suite-api, reason: "
					+ e.getMessage(), e);
		}
		// The placeholder is added only when nothing was collected. That covers an empty body, an
		// empty "service" array, or a failure before the first entry. Callers therefore never get
		// an empty list.
		if (servicesInfo.size() == 0) {
			servicesInfo.add("no response, looks like suite-api is not running ");
		}
		log.info("Retrived service infos from suite-api");
		return servicesInfo;
	}

	public void removeUser(String userID) throws CasaSuiteApiException {
		try {

			URI uri = SuiteApiURI.generateSuiteApiURI("localhost", "auth/users/"
					+ userID);

			// Deletion gets more attempts than the default of two used for GET and POST.
			final int maxAttempts = 5;

			this.doSuiteApiDelete(uri, HttpMethod.DELETE, maxAttempts);

		} catch (URISyntaxException ex) {
			throw new CasaSuiteApiException(ex);
		}
	}

	public String getResponseBodyFromSuiteApi(URI uri)
			throws CasaSuiteApiException {
		// Refuses to call suite-api unless the cluster is ONLINE. The retrieve* helpers catch
		// CasaSuiteApiUnavailableException separately and log it at info level. ping, collectors,
		// retrieveSolutions and retrieveProductLicenseKeys call doSuiteApiCall directly, so they
		// skip this check.
		if (!suiteApiHelper.isclusterOnline()) {
			log.info("Suite API is not available: Cluster is not ONLINE.");
			throw new CasaSuiteApiUnavailableException(
					"Suite API is not available: Cluster is not ONLINE.");
		}

		return this.doSuiteApiCall(uri);
	}

	public String getResponseBodyFromSuiteApiPostCall(URI uri, Object body)
			throws CasaSuiteApiException {

		// Same ONLINE precondition as the GET variant. No POST is attempted while the cluster is
		// not ONLINE.
		if (!suiteApiHelper.isclusterOnline()) {
			log.info("Suite API is not available: Cluster is not ONLINE.");
			throw new CasaSuiteApiUnavailableException(
					"Suite API is not available: Cluster is not ONLINE.");
		}

		return this.doSuiteApiPost(uri, body);
	}

	
	public String doSuiteApiCall(URI uri) throws CasaSuiteApiException {

		ResponseEntity<String> response = doSuiteApiCallWithResponse(uri, String.class);

		return response.getBody();

	}
	
	/**
	 * Tries the GET at most twice, with no pause between attempts. Every failure clears the cached
	 * token and the loop goes on, so any error gets a second attempt, not only 401 or 403. After
	 * the last attempt fails, the exception carries the message set by the most recent failure
	 * that set one.
	 */
	public <T> ResponseEntity<T> doSuiteApiCallWithResponse(URI uri, Class<T> clazz) throws CasaSuiteApiException {

		log.info("suite-api request: GET {}", uri.toString());

		String message = "Unspecified error calling suite-api: all attempts failed.";

		final int maxAttempts = 2;


		// The loop exits only by returning a response or by running out of attempts. Raising
		// maxAttempts also raises how many times a 5xx is resent.
		for (int attempt = 0; attempt < maxAttempts; ++attempt) {

			ResponseEntity<T> response = null;

			try {

				// The timing covers only the request itself. It goes to the separate performance
				// logger at trace level.
				final long startTimeNs = System.nanoTime();

				response = restTemplate.getForEntity(uri, clazz);

				log.info("Suite-API call successful: {} - Request Id: {}",
						uri, suiteApiHelper.getRequestId(response));

				perfLog.trace("suite-api response: GET {}, elapsed time={} ms",
						uri.toString(),
						TimeUnit.NANOSECONDS.toMillis(System.nanoTime()
								- startTimeNs));
				return response;
			} catch (RuntimeException e) {
				// Whatever the error, we clear the cached token.
				suiteApiTokenService.clearToken();

				// 401 and 403 count as retryable only on attempt 0 and leave the message
				// unchanged. On attempt 1 they fall into the last branch, so a second 401 ends
				// with the "Failed to get response" message. response is still null inside this
				// catch because the call threw before assigning it.
				if (e instanceof HttpClientErrorException
						&& HttpStatus.UNAUTHORIZED
								.equals(((HttpClientErrorException) e).getStatusCode())
						&& (attempt == 0)) {
					log.info(
							"suite-api returned UNAUTHORIZED - retrying with new token. Request Id: ",
							suiteApiHelper.getRequestId(response));
				} else if (e instanceof HttpClientErrorException
						&& HttpStatus.FORBIDDEN
								.equals(((HttpClientErrorException) e).getStatusCode())
						&& (attempt == 0)) {
					log.info(
							"suite-api returned FORBIDDEN - retrying the operation again. Request Id: ",
							suiteApiHelper.getRequestId(response));
				} else {
					log.warn("Exception calling suite API {}; Request Id {}: {}",
							uri,
							suiteApiHelper.getRequestId(response),
							e.toString());

					// Since we're not exactly sure what the error was, we'll
					// try to build the exception
					// with as much useful info as possible.
					if (e instanceof HttpServerErrorException
							&& HttpStatus.SERVICE_UNAVAILABLE
									.equals(((HttpServerErrorException) e)
											.getStatusCode())) {
						message = "Service Unavailable from Suite API " + e
								+ ". - retrying with new token.";
					} else if (e instanceof HttpServerErrorException
							&& HttpStatus.INTERNAL_SERVER_ERROR
									.equals(((HttpServerErrorException) e)
											.getStatusCode())) {
						message = "Internal Server Error from Suite API " + e
								+ ". - retrying with new token.";
					} else {
						message = "Failed to get response from Suite API " + e
								+ ". - retrying with new token.";
					}
				}
			}
		}

		throw new CasaSuiteApiException(message);
	}

	/**
	 * 
	 * Implements suite-api POST call generically. The body is sent as JSON and
	 * its string form is logged with the request.
	 * 
	 * @param uri
	 * @param body
	 * @return the response body
	 * @throws CasaSuiteApiException
	 */
	protected String doSuiteApiPost(URI uri, Object body) throws CasaSuiteApiException {

		// Uses the same two-attempt scheme and messages as the GET. The JSON entity is rebuilt on
		// every attempt. body must be non-null because its toString() is logged both before and
		// after the call.
		log.info("suite-api request: POST {}, body={}", uri.toString(), body.toString());

		String message = "Unspecified error calling suite-api: all attempts failed.";

		final int maxAttempts = 2;


		for (int attempt = 0; attempt < maxAttempts; ++attempt) {

			ResponseEntity<String> response = null;

			try {

				final long startTimeNs = System.nanoTime();

				final HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.APPLICATION_JSON);
				HttpEntity<Object> request = new HttpEntity<Object>(body, headers);

				response = restTemplate.postForEntity(uri, request, String.class);

				log.info("Suite-API call successful: {} - Request Id: {}",
						uri, suiteApiHelper.getRequestId(response));

				perfLog.trace("suite-api response: POST {}, body={}, elapsed time={} ms",
						uri.toString(), body.toString(), 
						TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNs));

				return response.getBody();
			} catch (RuntimeException e) {
				// Whatever the error, we clear the cached token.
				suiteApiTokenService.clearToken();

				if (e instanceof HttpClientErrorException
						&& HttpStatus.UNAUTHORIZED
								.equals(((HttpClientErrorException) e).getStatusCode())
						&& (attempt == 0)) {
					log.info(
							"suite-api returned UNAUTHORIZED - retrying with new token. Request Id: ",
							suiteApiHelper.getRequestId(response));
				} else if (e instanceof HttpClientErrorException
						&& HttpStatus.FORBIDDEN
								.equals(((HttpClientErrorException) e).getStatusCode())
						&& (attempt == 0)) {
					log.info(
							"suite-api returned FORBIDDEN - retrying the operation again. Request Id: ",
							suiteApiHelper.getRequestId(response));
				} else {
					log.warn("Exception calling suite API {}; Request Id {}: {}",
							uri,
							suiteApiHelper.getRequestId(response),
							e.toString());

					// Since we're not exactly sure what the error was, we'll
					// try to build the exception
					// with as much useful info as possible.
					if (e instanceof HttpServerErrorException
							&& HttpStatus.SERVICE_UNAVAILABLE
									.equals(((HttpServerErrorException) e)
											.getStatusCode())) {
						message = "Service Unavailable from Suite API " + e
								+ ". - retrying with new token.";
					} else if (e instanceof HttpServerErrorException
							&& HttpStatus.INTERNAL_SERVER_ERROR
									.equals(((HttpServerErrorException) e)
											.getStatusCode())) {
						message = "Internal Server Error from Suite API " + e
								+ ". - retrying with new token.";
					} else {
						message = "Failed to get response from Suite API " + e
								+ ". - retrying with new token.";
					}
				}
			}
		}

		throw new CasaSuiteApiException(message);
	}

	/**
	 * Implements suite-api DELETE call generically.
	 * 
	 * @param uri
	 * @param body
	 * @param maxAttempts
	 * @throws CasaSuiteApiException
	 */
	protected void doSuiteApiDelete(URI uri, Object body, int maxAttempts) throws CasaSuiteApiException {

		// body is used only in these log lines; restTemplate.delete(uri) sends no body. removeUser
		// passes HttpMethod.DELETE here, so the log shows that value. A maxAttempts of zero or
		// less makes no request and throws the default message at once.
		log.info("suite-api request: DELETE {}, body={}",
				uri.toString(), body.toString());

		String message = "Unspecified error calling suite-api: all attempts failed.";

		// With removeUser's 5 attempts, 401 and 403 are logged as retries only on the first
		// attempt. Every failure is still retried until the 5 attempts are used up.
		for (int attempt = 0; attempt < maxAttempts; ++attempt) {

			try {

				final long startTimeNs = System.nanoTime();

				restTemplate.delete(uri);

				log.info("Suite-API call successful: {}", uri);

				perfLog.trace("suite-api response: DELETE {}, body={}, elapsed time={} ms",
						uri.toString(), body.toString(), 
						TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNs));

				return;
			} catch (RuntimeException e) {
				// Whatever the error, we clear the cached token.
				suiteApiTokenService.clearToken();

				if (e instanceof HttpClientErrorException
						&& HttpStatus.UNAUTHORIZED
								.equals(((HttpClientErrorException) e).getStatusCode())
						&& (attempt == 0)) {
					log.info("suite-api returned UNAUTHORIZED - retrying with new token.");
				} else if (e instanceof HttpClientErrorException
						&& HttpStatus.FORBIDDEN
								.equals(((HttpClientErrorException) e).getStatusCode())
						&& (attempt == 0)) {
					log.info("suite-api returned FORBIDDEN - retrying the operation again.");
				} else {
					log.warn("Exception calling suite API {}; {}",
							uri,
							e.toString());

					// Since we're not exactly sure what the error was, we'll
					// try to build the exception
					// with as much useful info as possible.
					if (e instanceof HttpServerErrorException
							&& HttpStatus.SERVICE_UNAVAILABLE
									.equals(((HttpServerErrorException) e)
											.getStatusCode())) {
						message = "Service Unavailable from Suite API " + e
								+ ". - retrying with new token.";
					} else if (e instanceof HttpServerErrorException
							&& HttpStatus.INTERNAL_SERVER_ERROR
									.equals(((HttpServerErrorException) e)
											.getStatusCode())) {
						message = "Internal Server Error from Suite API " + e
								+ ". - retrying with new token.";
					} else {
						message = "Failed to get response from Suite API " + e
								+ ". - retrying with new token.";
					}
				}
			}
		}

		throw new CasaSuiteApiException(message);
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	/**
	 * The setters for restTemplate, the token service and the helper return this so they can be
	 * chained. The other setters return void.
	 */
	@Required
	public SuiteApiService setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
		return this;
	}

	public SuiteApiTokenService getSuiteApiTokenService() {
		return suiteApiTokenService;
	}

	@Required
	public SuiteApiService setSuiteApiTokenService(
			SuiteApiTokenService suiteApiTokenService) {
		this.suiteApiTokenService = suiteApiTokenService;
		return this;
	}

	public SuiteApiHelper getSuiteApiHelper() {
		return suiteApiHelper;
	}

	@Required
	public SuiteApiService setSuiteApiHelper(SuiteApiHelper suiteApiHelper) {
		this.suiteApiHelper = suiteApiHelper;
		return this;
	}

	@Required
	public void setRestTemplateFactory(
			SecureRestTemplateFactory restTemplateFactory) {
		this.restTemplateFactory = restTemplateFactory;
	}

	public SecureRestTemplateFactory getRestTemplateFactory() {
		return restTemplateFactory;
	}

	public MembershipHelper getMembershipHelper() {
		return membershipHelper;
	}

	@Required
	public void setMembershipHelper(MembershipHelper membershipHelper) {
		this.membershipHelper = membershipHelper;
	}

	public SuiteApiParser getSuiteApiParser() {
		return suiteApiParser;
	}

	@Required
	public void setSuiteApiParser(SuiteApiParser suiteApiParser) {
		this.suiteApiParser = suiteApiParser;
	}

}
