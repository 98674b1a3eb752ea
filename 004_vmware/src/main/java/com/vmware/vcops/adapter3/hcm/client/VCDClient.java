/*
 * Talks to the vCloud Director REST API for one VDC. It derives the server base URL from the VDC
 * href and adds the versioned Accept header and the authorization header to each GET and POST it
 * passes to the parent client. Queries page through results 128 records at a time, and the first
 * query fetches the VDC so its id can filter every query. The list methods record counts and
 * failure flags for the matching getters. Power actions and task lookups use paths built on the
 * base URL, and logout deletes the session and empties the shared token buffer.
 */
package com.vmware.vcops.adapter3.hcm.client;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.ares.pub.api.VCloudSessionType;
import com.vmware.vcloud.api.rest.schema.OrgVdcNetworkType;
import com.vmware.vcloud.api.rest.schema.QueryResultOrgVdcNetworkRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultOrgVdcStorageProfileRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultRecordsType;
import com.vmware.vcloud.api.rest.schema.QueryResultVAppRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultVAppTemplateRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultVMRecordType;
import com.vmware.vcloud.api.rest.schema.TaskType;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcloud.api.rest.schema.VmType;
import com.vmware.vcops.adapter3.hcm.HCMUtil;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.bind.JAXBElement;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableInt;

public class VCDClient extends CommonRestClient implements IVCDClient {
	protected String vdcHref = null;
	protected String vcdAuthHeader = null;
	/**
	 * Kept as a mutable buffer so that logout can empty it in place; anyone holding the object
	 * returned by getVcdAuthToken sees the cleared value too.
	 */
	protected StringBuffer vcdAuthToken = null;
	protected String vcloudUrl = null;
	/**
	 * Sent as the version parameter of the Accept header on every request this class builds.
	 */
	protected String VCD_API_VERSION = "9.0";
	// Cached values
	protected VdcType vdc = null;
	/**
	 * Null until getVmList succeeds; it then holds only VMs that are neither templates nor failed
	 * creations, so it can be smaller than the returned list.
	 */
	private Long vmCount = null;
	private Long vappCount = null;
	private Long vappTemplateCount = null;
	/**
	 * The three power-state counts stay null until initVMCounts sets them to zero; callers then
	 * raise them through the increment methods.
	 */
	private Long poweredOnVMCount = null;
	private Long poweredOffVMCount = null;
	private Long suspendedVMCount = null;
	// zero VMs and zero vApps is an expected case. This boolean indicates that problem
	// collecting inventory happened
	private boolean didVmQueryFail  = false;
	private boolean didVappQueryFail  = false;
	private boolean didVappTemplateQueryFail  = false;
	private Logger logger = null;
	/**
	 * Cached by getStorageProfiles; a null here means either not queried yet or the last query
	 * failed, and both cases cause a new query.
	 */
	private List<QueryResultOrgVdcStorageProfileRecordType> storageProfiles = null;
	/**
	 * Object types used in vCloud query requests.
	 *
	 */
	protected static class QueryType {
		public static final String VAPPS = "vApp";
		public static final String VMS = "vm";
		public static final String VAPP_TEMPLATE = "vAppTemplate";
		public static final String STORAGE_PROFILES = "orgVdcStorageProfile";
		public static final String ORG_VDC_NETWORK = "orgVdcNetwork";
	}
	
	/**
	 * Values for the format parameter of the query URL; idrecords is used for vApps, templates and
	 * VMs, and records for networks and storage profiles.
	 */
	protected class QueryFormat {
		public static final String REFERENCES = "references";
		public static final String RECORDS = "records";
		public static final String IDRECORDS = "idrecords";
	}

	public VCDClient(
					VCloudSessionType vcloudSession, 
					AdapterLoggerFactory loggerFactory, 
					SSLSocketFactory sslSocketFactory, 
					HostnameVerifier hostnameVerifier,
			        HttpCache httpCache 
					) {
		// Takes the authorization header name, token and VDC href from the session's VDC link.
		this (
				vcloudSession.getVdcLink().getAuthorizationHeader(),
				vcloudSession.getVdcLink().getAuthorizationToken(),
				vcloudSession.getVdcLink().getHref(),
				loggerFactory,
				sslSocketFactory,
				hostnameVerifier,
				httpCache
				);
	}// constructor



	/**
	 * REST API Client for a vCloud Director VDC.
	 * @param vcdAuthHeader name of the authorization header
	 * @param vcdAuthToken value of the authorization header
	 * @param vdcHref href of the VDC
	 * @param loggerFactory
	 * @param sslSocketFactory
	 * @param hostnameVerifier
	 * @param httpCache
	 */
	public VCDClient(
					String vcdAuthHeader, 
					String vcdAuthToken, 
					String vdcHref, 
					AdapterLoggerFactory loggerFactory, 
					SSLSocketFactory sslSocketFactory, 
					HostnameVerifier hostnameVerifier,
			        HttpCache httpCache
					) {
		super(loggerFactory, sslSocketFactory, hostnameVerifier, httpCache);
		this.logger = loggerFactory.getLogger(VCDClient.class);

		// A null token becomes an empty buffer, so later header building and logout never deal
		// with a null token.
		this.vcdAuthHeader = vcdAuthHeader;
		if (vcdAuthToken != null) {
			this.vcdAuthToken = new StringBuffer(vcdAuthToken);
		} else {
			this.vcdAuthToken = new StringBuffer(); // empty string
		}
		this.vdcHref = vdcHref;
		// parse href to get VCD url to use it for subsequent requests like /api/session
		try {
			// A null href leaves vcloudUrl null, and isVCDAvailable then skips its check.
			if (vdcHref != null) {
				URL url = new URL(vdcHref);
				vcloudUrl = url.getProtocol() + "://" + url.getHost();
				if (url.getPort() != -1) {
					vcloudUrl += ":" + url.getPort();
				}
			}
		} catch (MalformedURLException e) {
			// On a malformed href vcloudUrl stays null; later URLs built from it then start with
			// the text null.
			logger.error("Invalid vCloud URL provided");
		}
	}

	/**
	 * Sends a HEAD request to the base URL. It returns false only when the server answers with a
	 * code that isUnreachableCode rejects; a missing URL or an I/O failure still yields true.
	 */
	public boolean isVCDAvailable() {
		boolean isReachable = true;

		if (vcloudUrl != null) {
			try {
				HttpsURLConnection httpsURLConnection = createHTTPSRequest(vcloudUrl, "HEAD");
				httpsURLConnection.addRequestProperty(vcdAuthHeader, vcdAuthToken.toString());
				httpsURLConnection.addRequestProperty("Accept", "application/*+xml;version=" + VCD_API_VERSION);
				int responseCode = httpsURLConnection.getResponseCode();

				if (isUnreachableCode(responseCode)) {
					String msg = new StringBuilder()
										.append("HTTP HEAD request to ")
										.append(vcloudUrl)
										.append(" returned HTTP response code ")
										.append(responseCode)
										.append(" instead of expected ")
										.append(HttpURLConnection.HTTP_OK)	
										.toString();
					
					logger.error(msg);
					isReachable = false;
				}

			} catch (IOException e) {
				String msg = vcloudUrl + " is not accessible via HTTP HEAD request: " + e.getMessage();
				logger.error(msg);
			}
		}
		
		// If vcloudUrl is null or the HEAD request could not be sent, then return true.
		return isReachable;
	}

	/**
	 * Fetches and returns the VDC. If VDC variable (of type VdcType) is null, query provider vCloud for VDC.
	 */
	public VdcType getVdc() {
		// Fetched once and reused; a failed fetch leaves vdc null, so the next call tries again.
		if (vdc == null) {
			String hRef = vdcHref;
			vdc = getObject(hRef, VdcType.class);
		}
		return vdc;
	}

	public String getVdcURL() {
		return vdcHref;
	}

	public String getVdcId() {
		// Returns null until getVdc has loaded the VDC; formatQueryUrl depends on this to decide
		// when to fetch.
		if (vdc == null) {
			return null;
		}
		return HCMUtil.parseIdFromAttr(vdc.getId());
	}

	/**
	 * Queries the VDC and returns the VApps
	 * Load all vApps in the datacenter.
	 */
	public List<QueryResultVAppRecordType> getVappList() {
		logger.debug("Started to collect vApp list");
		LinkedList<QueryResultVAppRecordType> dcVapps = new LinkedList<QueryResultVAppRecordType>();

		int page = 1;
		QueryResultRecordsType queryResult = null;
		// Pages start at 1 and hold 128 records each. The loop ends when the collected count
		// equals the reported total. For a total of 300 it reads 128, 128 and 44 records; a total
		// of 0 stops after one empty page.
		do {
			String queryUrl = formatQueryUrl(QueryType.VAPPS, page++, 128, QueryFormat.IDRECORDS);

			queryResult = getObject(
					queryUrl, 
					QueryResultRecordsType.class
					);

			// Any failed page discards the records already gathered, returns null and sets the
			// failure flag; vappCount keeps its earlier value.
			if (queryResult == null) {
				logger.debug("getVappList query result is null");
				didVappQueryFail = true;
				return null;
			}
			
			for (JAXBElement<? extends QueryResultRecordType> record : queryResult.getRecord()) {
				// The cast assumes a vApp query returns only vApp records.
				QueryResultVAppRecordType vappRecord = (QueryResultVAppRecordType)record.getValue();
				dcVapps.add(vappRecord);
			}
		} while (queryResult.getTotal().longValue() != dcVapps.size());
		vappCount = new Long(dcVapps.size());
		// Cleared on success, so the flag reflects only the most recent call.
		didVappQueryFail = false;

		logger.debug("Finished collecting vApp list");
		return dcVapps;
	} // getVappList


	/**
	 * Load all vApp templates in the datacenter.
	 */
	public List<QueryResultVAppTemplateRecordType> getVappTemplateList() {
		logger.debug("Started to collect vApp template list");
		LinkedList<QueryResultVAppTemplateRecordType> dcVappTemplates = new LinkedList<QueryResultVAppTemplateRecordType>();

		int page = 1;
		QueryResultRecordsType queryResult = null;
		do {
			String queryUrl = formatQueryUrl(
					QueryType.VAPP_TEMPLATE, 
					page++, 
					128, 
					QueryFormat.IDRECORDS
					);

			queryResult = getObject(
					queryUrl,
					QueryResultRecordsType.class
					);

			// Same failure handling as for vApps: null return, flag set, previous template count
			// kept.
			if (queryResult == null) {
				logger.debug("getVappTemplateList query result is null");
				didVappTemplateQueryFail = true;
				return null;
			}

			for (JAXBElement<? extends QueryResultRecordType> record : queryResult.getRecord()) {
				QueryResultVAppTemplateRecordType vappTemplateRecord = 
						(QueryResultVAppTemplateRecordType)record.getValue();
				dcVappTemplates.add(vappTemplateRecord);
			}
		} while (queryResult.getTotal().longValue() != dcVappTemplates.size());
		vappTemplateCount = new Long(dcVappTemplates.size());
		didVappTemplateQueryFail = false;

		logger.debug("Finished collecting vApp template list");
		return dcVappTemplates;
	} // getVappTemplateList

	/**
	 * Load all VMs in the datacenter. This method returns VMs with vApp Template records; the callers need to know
	 * and skip those vApp templates.
	 */
	public List<QueryResultVMRecordType> getVmList() {
		logger.debug("Starting to collect VM list");
		LinkedList<QueryResultVMRecordType> dcVms = new LinkedList<QueryResultVMRecordType>();

		int page = 1;
		long tmp = 0;
		QueryResultRecordsType queryResult = null;
		// Counts every record read, skipped ones included. The loop compares this number, not
		// dcVms.size(), with the total, so skipping failed VMs cannot keep it paging.
		long numReceived = 0;
		do {
			String queryUrl = formatQueryUrl(QueryType.VMS, page++, 128, QueryFormat.IDRECORDS);
			queryResult = getObject(queryUrl, QueryResultRecordsType.class);

			if (queryResult == null) {
				logger.debug("getVmList query result is null.");
				didVmQueryFail = true;
				return null;
			}

			for (JAXBElement<? extends QueryResultRecordType> record : queryResult.getRecord()) {
				QueryResultVMRecordType vmRecord = (QueryResultVMRecordType)record.getValue();
				numReceived ++;

				// Skip VMs whose creation failed
				if (vmRecord.getStatus() != null && vmRecord.getStatus().equalsIgnoreCase("FAILED_CREATION")) continue;

				dcVms.add(vmRecord);
				// Templates stay in the returned list but are left out of vmCount.
				if (!vmRecord.isIsVAppTemplate()) ++tmp;
			}
		} while (queryResult.getTotal().longValue() != numReceived);
		vmCount = tmp;
		didVmQueryFail = false;

		logger.debug("Finished collecting VM list");
		return dcVms;
	} // getVmList

	/**
	 * Load all OrgVdcNetwork in the organization
	 */
	public List<QueryResultOrgVdcNetworkRecordType> getOrgVdcNetworkList() {
		logger.debug("Starting to collect orgVdcNetwork list");
		LinkedList<QueryResultOrgVdcNetworkRecordType> networks = new LinkedList<QueryResultOrgVdcNetworkRecordType>();

		int page = 1;
		QueryResultRecordsType queryResult = null;
		do {
			String queryUrl = formatQueryUrl(
			                                    QueryType.ORG_VDC_NETWORK, 
			                                    page++, 128, 
			                                    QueryFormat.RECORDS
			                                );
			queryResult = getObject(queryUrl, QueryResultRecordsType.class);

			// Unlike the other list methods, a failure here sets no flag; the null return is the
			// only signal.
			if (queryResult == null) {
				logger.debug("getOrgVdcNetworkList query result is null.");
				return null;
			}
			for (JAXBElement<? extends QueryResultRecordType> record : queryResult.getRecord()) {
				QueryResultOrgVdcNetworkRecordType networkRecord = 
						(QueryResultOrgVdcNetworkRecordType)record.getValue();
				networks.add(networkRecord);
			}
		} while (queryResult.getTotal().longValue() != networks.size());

		logger.debug("Finished collecting networks list");
		return networks;
	} // getOrgVdcNetworkList


	public OrgVdcNetworkType getOrgVdcNetwork(String href) {
		logger.debug("Starting to query orgVdc Network href");
		return getObject(href, OrgVdcNetworkType.class);
	}

	public VmType getVm(String vmEndPoint) {
		return getObject(vcloudUrl + vmEndPoint, VmType.class);
	}

	/**
	 * Generic paging query for any type and format. T is chosen by the caller, and each record is
	 * cast to it without a check, so a mismatch shows up only when an element is used.
	 */
	public <T> List<T> queryResources(String queryType, String queryFormat) {
		LinkedList<T> resources = new LinkedList<T>();
		logger.debug("Starting to collect " + queryType + " list");
		int page = 1;
		QueryResultRecordsType queryResult = null;
		do {
			String queryUrl = formatQueryUrl(queryType, page++, 128, queryFormat);
			queryResult = getObject(queryUrl, QueryResultRecordsType.class);
			if (queryResult == null) {
				logger.debug("queryResources query result is null.");
				return null;
			}
			for (JAXBElement<? extends QueryResultRecordType> record : queryResult.getRecord()) {
				resources.add((T)record.getValue());
			}
		} while (queryResult.getTotal().longValue() != resources.size());

		logger.debug("Finished collecting " + queryType + " list");
		return resources;
	}
	
	
	public List<QueryResultOrgVdcStorageProfileRecordType> getStorageProfiles() {
		if (storageProfiles == null) {
			// Passes the literal "records", which matches QueryFormat.RECORDS; a null result is
			// not cached, so a failed query is repeated on the next call.
			storageProfiles = queryResources(
					QueryType.STORAGE_PROFILES,
					"records"
					);
		}
		return storageProfiles;
	}

	/**
	 * Deletes the API session.
	 * @return true if logged out or no session token is present
	 */
	public boolean logout() {
		String logoutUrl = vcloudUrl + "/api/session";

		// Logout was not performed -- VCD auth token is not available
		if (vcdAuthToken == null || StringUtils.isEmpty(vcdAuthToken.toString())) {
			return true;
		}

		try {
			HttpsURLConnection httpsURLConnection = createHTTPSRequest(logoutUrl, "DELETE");
			httpsURLConnection.setRequestProperty("Accept", "application/*+xml;version=" + VCD_API_VERSION);
			httpsURLConnection.setRequestProperty(vcdAuthHeader, vcdAuthToken.toString());

			// The logged Accept text is fixed and differs from the header actually set above.
			if (logger.isDebugEnabled()) {
				logger.debug(
					new StringBuilder().append("DELETE ").append(logoutUrl)
									   .append("; Accept Header: ").append("application/xml;version=5.6").toString()
				);
			}

			int responseCode = httpsURLConnection.getResponseCode();
			// Only 204 No Content counts as a successful logout; any other code returns false and
			// keeps the token.
			if (responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
				logger.error(
					"Failed to logout from " + logoutUrl
							 + ". HTTP Response Code "
							 + responseCode + " "
							 + httpsURLConnection.getResponseMessage()
				);

				return false;
			}

			// 204 is an expected response code
			logger.debug("logout from vCloud successfully finished");

			// Clear vCloud auth token
			vcdAuthToken.delete(0, vcdAuthToken.length());
			return true;
		} catch (IOException e) {
			logger.error("Failed to logout from " + logoutUrl, e);
			return false;
		}
	}

	public Long getVmCount() {
		return vmCount;
	}

	public Long getVappCount() {
		return vappCount;
	}

	public Long getVappTemplateCount() {
		return vappTemplateCount;
	}

	/**
	 * get VCloud Director URL in format: https://host[:port].
	 * @return the vCloud Director URL
	 */
	public String getVcloudUrl() {
		return vcloudUrl;
	}

	public Long getPoweredOnVMCount() {
		return poweredOnVMCount;
	}

	public Long getPoweredOffVMCount() {
		return poweredOffVMCount;
	}

	public Long getSuspendedVMCount() {
		return suspendedVMCount;
	}

	/**
	 * Requires initVMCounts to have run first; otherwise the null Long cannot be unboxed and the
	 * increment throws a NullPointerException.
	 */
	public void incrementPoweredOnVMCount() {
		Long poweredOnVMCount = this.poweredOnVMCount;
		this.poweredOnVMCount = ++poweredOnVMCount;
	}

	public void incrementPoweredOffVMCount() {
		Long poweredOffVMCount = this.poweredOffVMCount;
		this.poweredOffVMCount = ++poweredOffVMCount;
	}

	public void incrementSuspendedVMCount() {
		Long suspendedVMCount = this.suspendedVMCount;
		this.suspendedVMCount = ++suspendedVMCount;
	}

	public void initVMCounts() {
		// Resets all three power-state counts at once, ready for a fresh counting pass through the
		// increment methods.
		poweredOnVMCount = 0l;
		poweredOffVMCount = 0l;
		suspendedVMCount = 0l;
	}

	/**
	 * Power off VM. POST /api/vApp/vm-{vmId}/power/action/powerOff.
	 * @param vmId
	 * @return status
	 */
	public TaskType powerOffVm(String vmId) {
		// The id is used without the vm- prefix, which the path adds. The POST has no body and no
		// Content-Type, and the server replies with a task that getTask can poll.
		String endpoint = vcloudUrl + "/api/vApp/vm-" + vmId + "/power/action/powerOff";
		return postObject(
				endpoint, 
				TaskType.class, 
				null, 
				(String) null, 
				null
				);
	}

	/**
	 * Power on VM. POST /api/vApp/vm-{vmId}/power/action/powerOn.
	 * @param vmId
	 * @return status
	 */
	public TaskType powerOnVm(String vmId) {
		String endpoint = vcloudUrl + "/api/vApp/vm-" + vmId + "/power/action/powerOn";
		return postObject(
				endpoint, 
				TaskType.class, 
				null, 
				(String) null, 
				null
				);
	}

	/**
	 * Trigger primitive operation. POST /api/vApp/vm-{vmId}/power/action/suspend.
	 * @param vmId
	 * @return status
	 */
	public TaskType suspendVm(String vmId) {
		String endpoint = vcloudUrl + "/api/vApp/vm-" + vmId + "/power/action/suspend";
		return postObject(
				endpoint, 
				TaskType.class, 
				null, 
				(String) null, 
				null
				);
	}

	/**
	 * Trigger primitive operation. POST /api/vApp/vm-{vmId}/power/action/reset.
	 * @param vmId
	 * @return status
	 */
	public TaskType resetVm(String vmId) {
		String endpoint = vcloudUrl + "/api/vApp/vm-" + vmId + "/power/action/reset";
		return postObject(
				endpoint, 
				TaskType.class, 
				null, 
				(String) null, 
				null
				);  
	}

	/**
	 * Get task from VCD by its href.
	 * @param taskHref
	 * @return status
	 */
	public TaskType getTask(String taskHref) {
		// taskHref is a full URL, for example the href of a task returned by a power action, and
		// is not prefixed with vcloudUrl.
		return getObject(taskHref, TaskType.class);
	}

	public boolean didVappQueryFail() {
		return didVappQueryFail;
	}

	public boolean didVappTemplateQueryFail() {
		return didVappTemplateQueryFail;
	}

	public boolean didVmQueryFail() {
		return didVmQueryFail;
	}

	public String getVcdAuthHeader() {
		return vcdAuthHeader;
	}

	public StringBuffer getVcdAuthToken() {
		return vcdAuthToken;
	}

	private <T> T getObject(String url, Class<T> responseType) {
		// A null URL returns null without a request, so callers see it as a failed query.
		if (url == null) {
			return null;
		}
		TreeMap<String, String> headers = new TreeMap<String, String>();
		headers.put("Accept", "application/*+xml;version=" + VCD_API_VERSION);
		// The header name comes from the session, so it is set on every request rather than being
		// a fixed constant.
		headers.put(vcdAuthHeader, vcdAuthToken.toString());
		return super.getObject(url, responseType, headers);
	}

	private <T> T postObject(String url, Class<T> responseType, String requestBody, String contentTypeHeader, MutableInt numBytes) {
		if (url == null) {
			return null;
		}
		TreeMap<String, String> headers = new TreeMap<String, String>();
		headers.put("Accept", "application/*+xml;version=" + VCD_API_VERSION);
		headers.put(vcdAuthHeader, vcdAuthToken.toString());
		// Only POSTs ask for gzip; GET requests made through getObject do not.
		headers.put("Accept-Encoding", "gzip");

		// Every power action passes a null Content-Type, so the header is left out for them.
		if (contentTypeHeader != null) {
			headers.put("Content-Type", contentTypeHeader);
		}
		return super.postObject(url, responseType, requestBody, headers, numBytes);
	}

	private String formatQueryUrl(String type, int page, int pageSize, String format){
		// The first query of a client triggers the VDC fetch, and later queries reuse the cached
		// id. For type vm and page 2 the result ends in
		// /api/query?type=vm&page=2&pageSize=128&format=idrecords&filter=vdc==, followed by that
		// id.
		String vdcId = getVdcId();
		if (vdcId == null) {
			getVdc();
			vdcId = getVdcId();
		}

		return vcloudUrl 
			+ String.format(
						"/api/query?type=%1$s&page=%2$d&pageSize=%3$d&format=%4$s&filter=vdc==%5$s", 
						type, 
						page, 
						pageSize, 
						format,
						vdcId);
	}
}
