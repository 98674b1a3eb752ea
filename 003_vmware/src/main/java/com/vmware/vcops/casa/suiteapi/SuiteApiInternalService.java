package com.vmware.vcops.casa.suiteapi;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.exception.CasaSuiteApiInternalServerErrorException;
import com.vmware.vcops.casa.exception.CasaSuiteApiUnavailableException;
import com.vmware.vcops.casa.status.RebalanceProgress;
import com.vmware.vcops.casa.status.RebalanceStatus;
import com.vmware.vcops.casa.status.ShardStatus;
import com.vmware.vcops.casa.status.SyncStatus;
import com.vmware.vcops.casa.suiteapi.Analytics.AnalyticsStatusResponse;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.sysadmin.cluster.SliceMembershipState;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

public class SuiteApiInternalService {

	private final Logger log = LoggerFactory.getLogger(SuiteApiInternalService.class);
    /**
     * A separate named logger keeps timing lines routable apart from the class log.
     */
    private final Logger perfLog = LoggerFactory.getLogger("com.vmware.vcops.casa.performance");

	private static final String LOOPBACK = "localhost";
	private static final int RETRY_TO = 1000;
	
	private RestTemplate restTemplate;
	private MembershipHelper membershipHelper;
	private SuiteApiTokenService suiteApiTokenService;
	private SuiteApiHelper suiteApiHelper;
	private OnlineStateService onlineStateService;
	private SuiteApiParser suiteApiParser;

	public ShardStatus getShardStatus() throws CasaSuiteApiException {
		String rawResponse = sendRequestToResourceAtSuiteAPI(SuiteApiInternalURL.SHARD_STATUS_PATH, HttpMethod.GET);
		return getSuiteApiParser().parseShardStatus(rawResponse);
	}
	public RebalanceStatus getRebalanceStatus() throws CasaSuiteApiException {
		String rawResponse = sendRequestToResourceAtSuiteAPI(SuiteApiInternalURL.REBALANCE_STATUS_PATH, HttpMethod.GET);
		return getSuiteApiParser().parseReblanceStatus(rawResponse);
	}
	public RebalanceProgress getRebalanceProgress() throws CasaSuiteApiException {
		String rawResponse = sendRequestToResourceAtSuiteAPI(SuiteApiInternalURL.SYNC_PROGRESS, HttpMethod.GET);
		return parseReblanceProgress(rawResponse);
	}
	/**
	 * Any failure, including malformed JSON, a missing key or a wrong type, becomes a
	 * CasaException.
	 */
	RebalanceProgress parseReblanceProgress(String statusJSON) {
		RebalanceProgress retval;
		try{
			JSONObject syncProgress = new JSONObject(statusJSON);
			// Key names must match the response exactly as written here.
			Boolean rebalanceRunning = syncProgress.getBoolean("rebalanceRuning");
			String rebalanceType = syncProgress.getString("rebalanceType");
			retval = new RebalanceProgress()
				.setRealanceRunning(rebalanceRunning)
				.setRebalanceType(rebalanceType);
		} catch (Exception e) {
			throw new CasaException(e, "Error parsing response from suite api");
		}
		return retval;
	}
	
	public List<SyncStatus> getSyncStatus() throws CasaSuiteApiException {
		String rawResponse = sendRequestToResourceAtSuiteAPI(SuiteApiInternalURL.REBALANCE_STATUS_PATH, HttpMethod.GET);
		return getSuiteApiParser().parseSyncStatus(rawResponse);
	}
	
	/**
	 * This goes through doSuiteApiCall, so no cluster-online check is made, unlike removeNode.
	 * Example: "n1" and "x" give "casa/clusters/nodes/n1/rename/x".
	 */
	public void putRenameNode(String nodeId, String newName) throws CasaSuiteApiException {
		doSuiteApiCall(SuiteApiInternalURL.REMOVE_NODE_PATH + "/" + nodeId + "/rename" + "/" + newName,
				HttpMethod.PUT, null, String.class);
	}

	public void removeNode(String nodeId) throws CasaSuiteApiException {
		sendRequestToResourceAtSuiteAPI(SuiteApiInternalURL.REMOVE_NODE_PATH + "/" + nodeId, HttpMethod.DELETE);
	}
	
	public void removeCollector(String collectorID) throws CasaSuiteApiException {
		sendRequestToResourceAtSuiteAPI(SuiteApiInternalURL.REMOVE_COLLECTOR + "/" + collectorID, HttpMethod.DELETE);
	}
	
	/**
	* Get adapter install ready status.
	* @return flag indicates either suite-api ready to install adapter or not.
	* @exception CasaSuiteApiException if the call to end point casa/solutions/install-status fails
	* @throws CasaException if the response does not have the required adapterInstallReady details.
	*/
	public Boolean getReadyStatus() throws CasaSuiteApiException, CasaException{
		// Returns only true or false; a null parse result becomes a CasaException.
		Boolean rdy=null;
		String rawResponse = doSuiteApiCall(SuiteApiInternalURL.ADAPTERS_READY_TO_INSTALL, HttpMethod.GET, null, String.class);
		log.info("The response is: "+rawResponse);
		rdy = getSuiteApiParser().parseAdapterInstallReady(rawResponse);
		if(null == rdy)throw new CasaException("Suite-api casa/solutions/install-status method has failed.");
		return rdy;
	}
	
	/**
	 * Get the set of obsolete solution to uninstall
	 * @return uninstall inventory of solutions, or null on failure.
	 * Exceptions are logged and swallowed.
	 */
	public SuiteApiSolutions getSolutionsToUninstall(){
		// Returns null on any failure; only the message is logged, not the stack trace.
		SuiteApiSolutions rawResponse = null;
		try{
			rawResponse = doSuiteApiCall(SuiteApiInternalURL.UNINSTALL_SOLUTION, HttpMethod.GET, null,
					SuiteApiSolutions.class);
		} catch(Exception e){
			log.warn("Unable to get the list of obsolete solutions: "+e.getMessage());
		}

		return rawResponse;
	}

	public void gracefullyShutdownGemFire() throws CasaSuiteApiException {
		// Sends only while the cluster is going offline or online. Otherwise it just logs and
		// returns normally, so callers cannot tell the call was skipped.
		if(suiteApiHelper.isClusterGoingOffline() || suiteApiHelper.isclusterOnline()){
			doSuiteApiCall(SuiteApiInternalURL.GRACEFULLY_SHUTDOWN_GEMFIRE, HttpMethod.GET,null, String.class);
		} else {
			log.warn("Not calling suite-api. Cluster is not online or going-offline.");
		}
	}

	public void prepareClusterServicesForShutdown() throws CasaSuiteApiException {
		// Same state gate as gracefullyShutdownGemFire.
		if(suiteApiHelper.isClusterGoingOffline() || suiteApiHelper.isclusterOnline()){
			doSuiteApiCall(SuiteApiInternalURL.PREPARE_CLUSTER_SERVICES_FOR_SHUTDOWN, HttpMethod.GET, null, String.class);
		} else {
			log.warn("Not calling suite-api. Cluster is not online or going-offline.");
		}
	}

	public AnalyticsStatusResponse getClusterState() throws CasaSuiteApiException{
		String response = doSuiteApiCall(SuiteApiInternalURL.CLUSTER_STATE, HttpMethod.GET, null, String.class);
		return AnalyticsStatusResponse.valueOf(response);
	}
	
	public String getNodesAdaptersInfo(String [] uuids) throws CasaSuiteApiException{
		// Example: {"a","b"} gives "?nodeId=a&nodeId=b". An empty array leaves just "?", and a
		// null array throws NullPointerException before any request.
		String urlParams = new String("?");
		boolean firstElement = true;
		String nodeId = "nodeId=";
		for (String uuid : uuids){
			if(firstElement) {
				firstElement = false;
			}
			else {
				urlParams += "&";
			}
			urlParams += nodeId;
			urlParams += uuid;
		}
		String url = SuiteApiInternalURL.NODES_ADAPTERS + urlParams;

		return doSuiteApiCall(url, HttpMethod.GET, null, String.class);
	}

	public <T> T getPlatformInfo(Class<T> clazz, String nodeType) throws CasaSuiteApiException {
		return doSuiteApiCall(SuiteApiInternalURL.CLUSTER_INFO + "?nodeType=" + nodeType, HttpMethod.GET, null, clazz);
	}

	public <T> T getPlatformInfo(Class<T> clazz, String nodeType, boolean regionInfo, boolean properties)
			throws CasaSuiteApiException {
		// Booleans render as "true" or "false", e.g.
		// "?nodeType=X&regionInfo=true&properties=false".
		return doSuiteApiCall(SuiteApiInternalURL.CLUSTER_INFO + "?nodeType=" + nodeType
				+ "&regionInfo=" + regionInfo
				+ "&properties=" + properties, HttpMethod.GET, null, clazz);
	}

	public void startSlices() throws CasaSuiteApiException {
		// Targets the admin slice's public IP directly rather than using findOnlineSuiteApiNodeIp.
		String adminSlice = membershipHelper.findAdminSlicePublicIp();
		log.info("Calling start slices to Admin slice: " + adminSlice);
		doSuiteApiCall(SuiteApiInternalURL.CLUSTER_START,
				adminSlice,
				HttpMethod.POST, null, String.class);
	}

	public void updateClusterMembership() throws CasaSuiteApiException {
		// Same direct admin-slice targeting as startSlices.
		String adminSlice = membershipHelper.findAdminSlicePublicIp();
		log.info("Calling update cluster membership to Admin slice: " + adminSlice);
		doSuiteApiCall(SuiteApiInternalURL.UPDATE_MEMBERSHIP,
				adminSlice,
				HttpMethod.POST, null, String.class);
	}
	
	public PlatformResultCasaObject processShards(List<String> nodeUUIDs) throws CasaSuiteApiException {
		String platformResult;
		String prefix = "vRealize Ops Shard-";
		// Null or empty lists are rejected before any request is sent.
		if( null == nodeUUIDs){
			throw new CasaSuiteApiException("Suite API will not process data migration for NULL nodes list");
		} else if( true == nodeUUIDs.isEmpty()){
			throw new CasaSuiteApiException("Suite API will not process data migration for empty nodes list");
		}
		// Example: ["u1","u2"] gives "?name=vRealize Ops Shard-u1&name=vRealize Ops Shard-u2",
		// with shard names sent in list order.
		String UUID = prefix + nodeUUIDs.get(0);
		String url = SuiteApiInternalURL.SUITE_API_DATA_MIGRATE__CASA_CLUSTERS_SHARDS + "?name=" + UUID;
		for (int indx = 1; indx < nodeUUIDs.size(); indx++ ){
			UUID = prefix + nodeUUIDs.get(indx);
			url += "&name=" + UUID;
		}
		// The shard removal is triggered with an HTTP DELETE.
		platformResult = sendRequestToResourceAtSuiteAPI(url, HttpMethod.DELETE);
		log.info("Data migration start suite API response: {}",platformResult);
		return suiteApiParser.parsePlatformResult(platformResult);
	}
	
	public RemoveShardProgressResultCasaObject getShardsRemoveProgress() throws CasaSuiteApiException{
		String removeShardProgressResult = sendRequestToResourceAtSuiteAPI(SuiteApiInternalURL.SUITE_API_DATA_MIGRATE__CASA_CLUSTERS_SHARDS_REMOVE_PROGRESS, HttpMethod.GET);
		log.info("Data migration status suite API response: {}",removeShardProgressResult);
		return suiteApiParser.parseRemoveShardProgressResult(removeShardProgressResult);
	}
	
	public PlatformResultCasaObject shardsStopRebalance() throws CasaSuiteApiException{
		String shardsStopRebalanceResult = sendRequestToResourceAtSuiteAPI(SuiteApiInternalURL.SUITE_API_DATA_MIGRATE__CASA_CLUSTERS_SHARDS_STOP_REBALANCE, HttpMethod.POST);
		log.info("Data migration status suite API response: {}",shardsStopRebalanceResult);
		return suiteApiParser.parsePlatformResult(shardsStopRebalanceResult);
	}
	/**
	* Register solution with suite-api.
	* @param solutionFilePath solution file path.
	* @return the registration result parsed from the suite-api response.
	* @exception CasaSuiteApiException if the call to end point /solution/registerPath fails
	* @throws CasaSuiteApiException if the response cannot be converted to SuiteApiSolutionRegistrationDTO
	*/
	public SuiteApiSolutionRegistrationDTO registerSolution(String solutionFilePath) throws CasaSuiteApiException {
		SuiteApiSolutionRegistrationDTO result = null;
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
		// prepare solution file path request body
		parts.add("solutionFile", solutionFilePath);
		HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<MultiValueMap<String, Object>>(parts);
		
		String resultStr = doSuiteApiCall(SuiteApiInternalURL.SUITE_API_SOLUTION_REGISTER, HttpMethod.POST, entity, String.class);
		log.info("suite-api solution register response is: "+resultStr);
		
		try { 
			// A response that cannot be mapped is rethrown as CasaSuiteApiException with the raw
			// response in the message.
			result = CasaBeanFactory.getObjectMapper().readValue(resultStr,SuiteApiSolutionRegistrationDTO.class);
			return result;
		} catch (IOException ex) {
			//log error and throw CasaSuiteApiException
			String msg = "SuiteApiSolutionRegistrationDTO conversion from " + resultStr + " failed. " +
					"Returning null object, ex: "+ ex.getMessage();
			log.warn(msg);
			throw new CasaSuiteApiException(msg);
		}
	}
	/**
	 * Sends a suite api request to an online suite api node
	 * @see com.vmware.vcops.casa.suiteapi.SuiteApiInternalService#sendRequestToResourceAtSuiteAPI(String, HttpMethod, Class<T>)
	 * @param relativePath relative path of the resource at suite api.
	 * @param httpMethod
	 * @throws com.vmware.vcops.casa.exception.CasaSuiteApiException
	 * if response could not be retrieved from suite api.
	 * @return response as String.
	 */
	private String sendRequestToResourceAtSuiteAPI(String relativePath, HttpMethod httpMethod)
			throws CasaSuiteApiException {
		return sendRequestToResourceAtSuiteAPI(relativePath, httpMethod, String.class);
	}

	/**
	 * Sends a suite api request to an online suite api node
	 * @param relativePath relative path of the resource at suite api.
	 * @param httpMethod
	 * @throws com.vmware.vcops.casa.exception.CasaSuiteApiException
	 * if the cluster is not online or response could not be retrieved from suite api.
	 * @return response body converted to clazz.
	 */
	protected <T> T sendRequestToResourceAtSuiteAPI(String relativePath, HttpMethod httpMethod, Class<T> clazz)
			throws CasaSuiteApiException {
		// This online check exists only on this path. Methods that call doSuiteApiCall directly
		// skip it and depend solely on finding a reachable node.
		if(!suiteApiHelper.isclusterOnline()){
			log.info("Suite API is not available: Cluster is not ONLINE.");
			throw new CasaSuiteApiUnavailableException("Suite API is not available: Cluster is not ONLINE.");
		}

		return doSuiteApiCall(relativePath, httpMethod, null, clazz);
	}

	/**
	 * Like doSuiteApiCall, but returns the whole response entity sent to an online suite api node.
	 *
	 * @see #doSuiteApiCall(String relativePath, String nodeAddress, HttpMethod httpMethod, HttpEntity<?> entity, Class<T> clazz)
	 * @param relativePath
	 * @param entity
	 * @param httpMethod
	 * @param clazz
	 * @param <T>
	 * @throws CasaSuiteApiException
     */
	public <T> ResponseEntity<T> doSuiteApiCallWithResponse(String relativePath, HttpMethod httpMethod, HttpEntity<?> entity, Class<T> clazz)
			throws CasaSuiteApiException {
		return doSuiteApiCallWithResponse(relativePath, findOnlineSuiteApiNodeIp(), httpMethod, entity, clazz);
	}

	/**
	 * Like doSuiteApiCall, but returns the whole response entity.
	 * @param relativePath
	 * @param nodeAddress
	 * @param httpMethod
	 * @param entity
	 * @param clazz
	 * @param <T>
	 * @throws CasaSuiteApiException
     */
	public <T> ResponseEntity<T> doSuiteApiCallWithResponse(String relativePath, String nodeAddress, HttpMethod httpMethod,
								HttpEntity<?> entity, Class<T> clazz) throws CasaSuiteApiException {
		//Make the first attempt with a token, then retry once with new token if Unauthorized.
		for (int attempt = 0; attempt < 2; attempt++) {
			// At most two attempts; the second runs only after a 401 on the first, and every other
			// outcome returns or throws inside this iteration.
			ResponseEntity<T> responseEntity = null;
			try {
				String url = SuiteApiInternalURL.SCHEME + "://" + SuiteApiURI.withPort(nodeAddress) +
						SuiteApiInternalURL.CONTEXT_PATH + relativePath;

				// Elapsed nanoseconds are truncated to whole milliseconds for the performance log,
				// e.g. 1,900,000 ns logs as 1 ms.
				long startTimeNs = System.nanoTime();
				log.info("Submitting {} request to the suite-api at {} entity: {}", httpMethod, url, entity);
				responseEntity = restTemplate.exchange(url, httpMethod, entity, clazz);
				perfLog.info("suite-api response: {} {}, elapsed time={} ms", httpMethod, url,
						TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNs));
				log.info("Suite-API call successful: {} - Request Id: {}", url, suiteApiHelper.getRequestId(responseEntity));
				return responseEntity;
			} catch (HttpClientErrorException ex) {
				//Server responded with a 4xx error.
				suiteApiTokenService.clearToken();//fetch new token upon failure.
				// The token is cleared for every 4xx before the status is checked. Only a 401 on
				// attempt 0 loops again and fetches a fresh token; a 401 on attempt 1 falls to the
				// else branch and throws.
				if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode()) && attempt <= 0) {//UNAUTHORIZED
					//the next attempt will retrieve a new token
					log.info("suite-api returned UNAUTHORIZED - retrying with new token. Request Id: {}",
							suiteApiHelper.getRequestId(responseEntity));
					try {
						// Wait one second before the single retry. An interrupt ends the call with
						// CasaSuiteApiException instead of retrying.
						Thread.sleep(1000);//for only retry, so thread sleep is ok.
					} catch (InterruptedException e) {
						throw new CasaSuiteApiException("Error Calling suite-api", e);
					}
				} else {
					log.warn("Exception calling suite API {} {}; Request Id {}: {}", httpMethod, relativePath,
							suiteApiHelper.getRequestId(responseEntity), ex.toString());
					throw new CasaSuiteApiException("Failed to get response from Suite API", ex);
				}
			} catch (HttpServerErrorException ex) {
				//Server responded with a 5xx error.
				log.warn("Exception calling suite API {} {}; Request Id {}: {}", httpMethod,
						relativePath, suiteApiHelper.getRequestId(responseEntity),ex.toString());
				suiteApiTokenService.clearToken();//fetch new token upon failure.
				// A 503 becomes CasaSuiteApiUnavailableException, the same type thrown when the
				// cluster is not online. Callers can therefore handle both cases alike. A 500 and
				// all other 5xx codes get their own types.
				if(HttpStatus.SERVICE_UNAVAILABLE.equals(ex.getStatusCode())){
					throw new CasaSuiteApiUnavailableException("Failed to get response from Suite API", ex);
				} else if (HttpStatus.INTERNAL_SERVER_ERROR.equals(ex.getStatusCode())) {
					throw new CasaSuiteApiInternalServerErrorException("Internal Server Error from Suite API", ex);
				} else {
					throw new CasaSuiteApiException("Error Calling suite-api", ex);
				}
			} catch (RuntimeException e) {

				// Both HTTP error exceptions above extend RuntimeException, so they must be caught
				// before this clause. This clause handles anything else from the exchange, such as
				// I/O failures, and also clears the token.
				log.error("Exception calling suite API {} {}; Request Id {}: {}",
						httpMethod, relativePath, suiteApiHelper.getRequestId(responseEntity), e.toString());

				suiteApiTokenService.clearToken();
				
				throw new CasaSuiteApiException("Error Calling suite-api", e);
			}
		}
		//Not expected to be reached: every attempt either returns or throws.
		throw new CasaSuiteApiException("Unspecified error calling suite-api: all attempts failed.");
	}

	/**
	 * Wrapper for 'low-level' suite-api calls that sends the request to an online suite api node.
	 * Some callers (eg startSlices) call a specific suite-api node instead.
	 * @see #doSuiteApiCall(String relativePath, String nodeAddress, HttpMethod httpMethod, HttpEntity<?> entity, Class<T> clazz)
	 * @param relativePath
	 * @param entity
	 * @param httpMethod
	 * @param clazz
	 * @param <T>
	 * @throws CasaSuiteApiException
	 */
	public <T> T doSuiteApiCall(String relativePath, HttpMethod httpMethod, HttpEntity<?> entity, Class<T> clazz)
			throws CasaSuiteApiException {
		return doSuiteApiCall(relativePath, findOnlineSuiteApiNodeIp(), httpMethod, entity, clazz);

	}

	/**
	 * nodeAddress is the IP of the node where the suite api request is to be sent.
	 * The response body is converted to the given clazz.
	 * relativePath is path of suite api resource. URI is built like
	 * URI: https://${nodeAddress}/suite-api/internal/${relativePath}
	 * @param relativePath
	 * @param nodeAddress
	 * @param httpMethod
	 * @param entity
	 * @param clazz
	 * @param <T>
	 * @throws CasaSuiteApiException
     */
	public <T> T doSuiteApiCall(String relativePath, String nodeAddress, HttpMethod httpMethod, HttpEntity<?> entity, Class<T> clazz)
			throws CasaSuiteApiException {
		//Return only the body of the response.
		return doSuiteApiCallWithResponse(relativePath, nodeAddress, httpMethod, entity, clazz).getBody();
	}

	/**
	 * Returns 'localhost' if this slice is not being added and is online,
	 * otherwise the address of an online data slice.
	 * @return address of an online suite api node.
	 * @throws CasaSuiteApiException
	 *             if none online.
	 */
	public String findOnlineSuiteApiNodeIp() throws CasaSuiteApiException {
		//quickest way to find online node is to use loopback
		//if this node is not adding and online, use loopback
		if (!SliceMembershipState.ADDING.equals(membershipHelper.getCasaClusterManager().getLocalSlice().getMembershipState())
				&& onlineStateService.findSliceOnlineInfo().getSliceOnlineState().equals(SliceOnlineState.ONLINE)) {
			// Loopback is used only when the local slice is not ADDING and is ONLINE. An adding
			// slice always sends its requests to another node.
			return LOOPBACK;
		}
		// Falls back to any online data slice. Which one is chosen depends on the set's iteration
		// order.
		Set<String> onlineDataSlices = membershipHelper.findOnlineDataSlices();
		if (onlineDataSlices.size() > 0) {
			return onlineDataSlices.iterator().next();
		} else {
			// An empty set fails at once, with no waiting or retry.
			throw new CasaSuiteApiException("No data nodes online.");
		}
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Required
	public SuiteApiInternalService setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
		return this;
	}

	public MembershipHelper getMembershipHelper() {
		return membershipHelper;
	}

	@Required
	public SuiteApiInternalService setMembershipHelper(MembershipHelper membershipHelper) {
		this.membershipHelper = membershipHelper;
		return this;
	}
	
	public SuiteApiTokenService getSuiteApiTokenService() {
		return suiteApiTokenService;
	}

	@Required
	public SuiteApiInternalService setSuiteApiTokenService(SuiteApiTokenService suiteApiTokenService) {
		this.suiteApiTokenService = suiteApiTokenService;
		return this;
	}

	public SuiteApiHelper getSuiteApiHelper() {
		return suiteApiHelper;
	}

	@Required
	public SuiteApiInternalService setSuiteApiHelper(SuiteApiHelper suiteApiHelper) {
		this.suiteApiHelper = suiteApiHelper;
		return this;
	}

	public OnlineStateService getOnlineStateService() {
		return onlineStateService;
	}

	@Required
	public SuiteApiInternalService setOnlineStateService(OnlineStateService onlineStateService) {
		this.onlineStateService = onlineStateService;
		return this;
	}

	public SuiteApiParser getSuiteApiParser() {
		return suiteApiParser;
	}
	
	@Required
	public void setSuiteApiParser(SuiteApiParser suiteApiParser) {
		this.suiteApiParser = suiteApiParser;
	}
}
