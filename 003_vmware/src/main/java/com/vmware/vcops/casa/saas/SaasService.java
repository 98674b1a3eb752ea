/*
 * Manages cloud proxies for a cluster of nodes. It stores the cluster connectivity settings,
 * issues Base64 one-time keys that register a new proxy, answers upgrade and health checks, and
 * records upgrade status, proxy server settings, life-status and uploaded support bundles. Two
 * cluster documents carry the shared state: SERVICE_ENTRY_PARAMS holds the connectivity settings
 * and CLOUD_PROXIES maps proxy UUIDs to proxy records, both read and distributed through the
 * document service. Many entry points first ask the membership helper whether this node is the
 * admin node; if it is not, they resend the same request to the admin node over REST. Life-status
 * and bundle progress are kept instead as JSON files in two configured directories, and a
 * background executor deletes each received bundle and its status file three hours later.
 */
package com.vmware.vcops.casa.saas;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.vmware.vcops.casa.ConnectivityInfoGetter;
import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.ds.CasaDocument;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.impl.DSDocumentService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxiesDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxiesResponseDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxiesV3PublicDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyResponseDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyUpgradeStatusDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyV3PublicDTO;
import com.vmware.vcops.casa.saas.cloudproxy.configuration.CloudProxyConfigurationDTO;
import com.vmware.vcops.casa.saas.cloudproxy.health.CloudProxyHealthCheckRequestDTO;
import com.vmware.vcops.casa.saas.cloudproxy.status.CloudProxyLifeStatusDTO;
import com.vmware.vcops.casa.saas.cloudproxy.status.CloudProxyLifeStatusUpdateRequestDTO;
import com.vmware.vcops.casa.saas.cloudproxy.status.CloudProxySupportBundleUploadStatusDTO;
import com.vmware.vcops.casa.saas.cloudproxy.upgrade.CloudProxyCheckForUpgradeRequestDTO;
import com.vmware.vcops.casa.saas.cloudproxy.upgrade.CloudProxyCheckForUpgradeResponseDTO;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.SecureRestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.otp.OtpRequest;
import com.vmware.vcops.casa.sysadmin.otp.OtpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

public class SaasService {
	private static final Logger log = LoggerFactory.getLogger(SaasService.class);

	/**
	 * Reads and distributes both cluster documents. Its monitor is also the lock held by every
	 * read-modify-write of CLOUD_PROXIES in this class.
	 */
	private DSDocumentService documentService;
	private OtpService otpService;
	private ClusterService clusterService;
	private ObjectMapper objectMapper;
	/**
	 * Used for forwarding between nodes, the thumbprint fetch and the connectivity-flag updates.
	 * The large-file template below is used only to forward support bundle uploads.
	 */
	private RestTemplate restTemplate;
	private RestTemplate largeFileRestTemplate;
	/**
	 * Directory where the admin node stores received support bundles as <uuid>_<name>.zip. It is
	 * joined to the file name with File.separator.
	 */
	private String tempDataPath;
	private MembershipHelper membershipHelper;
	private WebappInfo webappInfo;
	private SaasHelper saasHelper;
	private SuiteApiInternalService suiteApiInternalService;
	private BuildInfoService buildInfoService;
	private RestTemplateFactory restTemplateFactory;
	private CasaClusterManager casaClusterManager;
	private int otpExpirationInHours;

	/**
	 * Runs the delayed cleanup task of each received support bundle. Each such task keeps a worker
	 * thread asleep for three hours.
	 */
	private ExecutorService executor;


	/**
	 * This directory and the next one are joined to their status file names by plain string
	 * concatenation, so each configured value needs its own trailing separator.
	 */
	private String cprcLifeStatusDir;
	private String cprcSupportBundleUploadStatusDir;

	/**
	 * Formatted with the proxy UUID. For UUID abc the life-status file is cprc.abc.status inside
	 * cprcLifeStatusDir.
	 */
	private final String CPRC_LIFE_STATUS_FILE = "cprc.%s.status";
	/**
	 * Formatted with a UUID and a bundle file name. For UUID abc and a bundle called logs, the
	 * upload flow passes logs.zip, which gives abc_logs.zip.status.
	 */
	private final String CPRC_SUPPORT_BUNDLE_UPLOAD_STATUS_FILE = "%s_%s.status";



	/**
	 * Saves the connectivity settings in SERVICE_ENTRY_PARAMS, then flags the change on every
	 * cluster node and asks the suite API to refresh authentication. With patch false the whole
	 * document is replaced, so any field missing from the request is lost. With patch true the
	 * given fields are merged into the stored document. Only a null DTO is rejected.
	 */
	public void configureClusterConnectivityInterface(ClusterConnectivityInterfaceDTO clusterConnectivityInterfaceDTO, boolean patch) {
		log.info("Configuring cluster connectivity interface, patch: " + patch);

		if (null == clusterConnectivityInterfaceDTO) {
			log.error("Cluster connectivity interface failure: null DTO");
			throw new CasaLocalizableException(ErrorKey.SERVICE_ENTRY_PARAMS_NULL_OR_EMPTY);
		}

		ClusterConnectivityInterfaceDTO clusterConnectivityInterface = null;

		// Patch merge rule: a field is copied only when the request carries a non-null, non-empty
		// value, so for most fields a patch can set a value but cannot clear it. For example, a
		// patch holding only gatewayFqdn=gw.local changes that field and leaves all others as
		// stored.
		if (true == patch) {
			// Patch mode starts from the stored document, so SERVICE_ENTRY_PARAMS must already
			// exist before a patch is sent.
			clusterConnectivityInterface = documentService.getDocument(DocName.SERVICE_ENTRY_PARAMS, ClusterConnectivityInterfaceDTO.class);

			String FQDN = clusterConnectivityInterfaceDTO.getGatewayFqdn();
			if (null != FQDN && !FQDN.isEmpty()) {
				clusterConnectivityInterface.setGatewayFqdn(FQDN);
			}

			String baseURL = clusterConnectivityInterfaceDTO.getBaseUrl();
			if (null != baseURL && !baseURL.isEmpty()) {
				clusterConnectivityInterface.setBaseUrl(baseURL);
			}

			String ovaURL = clusterConnectivityInterfaceDTO.getOvaUrl();
			if (null != ovaURL && !ovaURL.isEmpty()) {
				clusterConnectivityInterface.setOvaUrl(ovaURL);
			}

			// The nested PAK record follows the same rule. If none is stored, the request's record
			// is taken whole, including any empty fields. Otherwise only its non-empty URL, ID,
			// version and hash replace the stored values.
			CloudProxyPAKDTO cloudProxyPak = clusterConnectivityInterfaceDTO.getCloudProxyPak();
			if (null != cloudProxyPak) {
				if (null == clusterConnectivityInterface.getCloudProxyPak()) {
					clusterConnectivityInterface.setCloudProxyPak(cloudProxyPak);
				} else {
					String pakURL = cloudProxyPak.getURL();
					if (null != pakURL && !pakURL.isEmpty()) {
						clusterConnectivityInterface.getCloudProxyPak().setURL(pakURL);
					}
					//Update the ID only if provided
					String pakID = cloudProxyPak.getID();
					if (null != pakID && !pakID.isEmpty()) {
						clusterConnectivityInterface.getCloudProxyPak().setID(pakID);
					}

					String version = cloudProxyPak.getVersion();
					if (null != version && !version.isEmpty()) {
						clusterConnectivityInterface.getCloudProxyPak().setVersion(version);
					}
					String hash = cloudProxyPak.getHash();
					if (null != hash && !hash.isEmpty()) {
						clusterConnectivityInterface.getCloudProxyPak().setHash(hash);
					}
				}

			}

			String pakURL = clusterConnectivityInterfaceDTO.getPakUrl();
			if (null != pakURL && !pakURL.isEmpty()) {
				clusterConnectivityInterface.setPakUrl(pakURL);
			}

			List<String> ntpServers = clusterConnectivityInterfaceDTO.getNtpServers();
			if (null != ntpServers && !ntpServers.isEmpty()) {
				clusterConnectivityInterface.setNtpServers(ntpServers);
			}

			HttpHeaders headers = clusterConnectivityInterfaceDTO.getHeaders();
			if (null != headers && !headers.isEmpty()) {
				clusterConnectivityInterface.setHeaders(headers);
			}

			String cspSreOrgID = clusterConnectivityInterfaceDTO.getCspSreOrgId();
			if (null != cspSreOrgID && !cspSreOrgID.isEmpty()) {
				clusterConnectivityInterface.setCspSreOrgId(cspSreOrgID);
			}

			String cspOrgID = clusterConnectivityInterfaceDTO.getCspOrgId();
			if (null != cspOrgID && !cspOrgID.isEmpty()) {
				clusterConnectivityInterface.setCspOrgId(cspOrgID);
			}

			String cspHost = clusterConnectivityInterfaceDTO.getCspHost();
			if (null != cspHost && !cspHost.isEmpty()) {
				clusterConnectivityInterface.setCspHost(cspHost);
			}

			String cspPort = clusterConnectivityInterfaceDTO.getCspPort();
			if (null != cspPort && !cspPort.isEmpty()) {
				clusterConnectivityInterface.setCspPort(cspPort);
			}

			String cspClientSecret = clusterConnectivityInterfaceDTO.getCspClientSecret();
			if (null != cspClientSecret && !cspClientSecret.isEmpty()) {
				clusterConnectivityInterface.setCspClientSecret(cspClientSecret);
			}

			String cspClientID = clusterConnectivityInterfaceDTO.getCspClientId();
			if (null != cspClientID && !cspClientID.isEmpty()) {
				clusterConnectivityInterface.setCspClientId(cspClientID);
			}

			String serviceControllerUrl = clusterConnectivityInterfaceDTO.getServiceControllerUrl();
			if (null != serviceControllerUrl && !serviceControllerUrl.isEmpty()) {
				clusterConnectivityInterface.setServiceControllerUrl(serviceControllerUrl);
			}

			String lemansUrl = clusterConnectivityInterfaceDTO.getServiceLemansUrl();
			if (null != lemansUrl && !lemansUrl.isEmpty()) {
				clusterConnectivityInterface.setServiceLemansUrl(lemansUrl);
			}

			// This check has no isEmpty test, so an empty string is copied and a patch can clear
			// the stored value of this URL.
			String serviceCasUrl = clusterConnectivityInterfaceDTO.getServiceCasUrl();
			if (null != serviceCasUrl) {
				clusterConnectivityInterface.setServiceCasUrl(serviceCasUrl);
			}

			String serviceLintUrl = clusterConnectivityInterfaceDTO.getServiceLintUrl();
			if (null != serviceLintUrl && !serviceLintUrl.isEmpty()) {
				clusterConnectivityInterface.setServiceLintUrl(serviceLintUrl);
			}

			String serviceLintUiUrl = clusterConnectivityInterfaceDTO.getServiceLintUiUrl();
			if (null != serviceLintUiUrl && !serviceLintUiUrl.isEmpty()) {
				clusterConnectivityInterface.setServiceLintUiUrl(serviceLintUiUrl);
			}

			String serviceVrniUrl = clusterConnectivityInterfaceDTO.getServiceVrniUrl();
			if (null != serviceVrniUrl && !serviceVrniUrl.isEmpty()) {
				clusterConnectivityInterface.setServiceVrniUrl(serviceVrniUrl);
			}

			String cspServiceReflink = clusterConnectivityInterfaceDTO.getCspServiceReflink();
			if (null != cspServiceReflink && !cspServiceReflink.isEmpty()) {
				clusterConnectivityInterface.setCspServiceReflink(cspServiceReflink);
			}

			// Lists and the JSON node are replaced as a whole, not merged item by item. An empty
			// list or empty node leaves the stored one unchanged.
			List<String> casWhitelistClientids = clusterConnectivityInterfaceDTO.getCasWhitelistClientids();
			if (null != casWhitelistClientids && !casWhitelistClientids.isEmpty()) {
				clusterConnectivityInterface.setCasWhitelistClientids(casWhitelistClientids);
			}

			String pendoKey = clusterConnectivityInterfaceDTO.getPendoKey();
			if (null != pendoKey && !pendoKey.isEmpty()) {
				clusterConnectivityInterface.setPendoKey(pendoKey);
			}

			List<Bucket> marketplace = clusterConnectivityInterfaceDTO.getMarketplace();
			if (null != marketplace && !marketplace.isEmpty()) {
				clusterConnectivityInterface.setMarketplace(marketplace);
			}

			JsonNode serviceDefinitions = clusterConnectivityInterfaceDTO.getServiceDefinitions();
			if (null != serviceDefinitions && !serviceDefinitions.isEmpty()) {
				clusterConnectivityInterface.setServiceDefinitions(serviceDefinitions);
			}
		} else {
			// Replace mode stores the request object itself as the new document.
			clusterConnectivityInterface = clusterConnectivityInterfaceDTO;
		}
		
		log.info("Distributing cluster connectivity interface casa document");
		// The document is distributed before the cluster-wide change flag and the suite API call,
		// so an exception thrown here stops both.
		documentService.distributeDocument(clusterConnectivityInterface, DocName.SERVICE_ENTRY_PARAMS);
		updateConnectivityInfoMonitorFileClusterWide();
		
		log.info("Notifying analytics about connectivity information change.");
		// A failure of the suite API call is only logged. The method still returns normally after
		// the document has been distributed.
		try {
			String CSP_AUTHENTICATION = "hidden/user/authentication";
			suiteApiInternalService.doSuiteApiCall(
					CSP_AUTHENTICATION, HttpMethod.POST, null, null);
		} catch (CasaSuiteApiException ex) {
			log.warn("CSP authentication exception: " + ex.getMessage());
		}
	}
	
	/**
	 * Marks the connectivity info as changed on this node through the static
	 * ConnectivityInfoGetter flag. It then sends an empty PUT to every other cluster member so
	 * that each sets its own flag. A member that fails is logged and skipped, the loop goes on
	 * with the rest, and RestClientException never leaves this method.
	 */
	private void updateConnectivityInfoMonitorFileClusterWide() {
		ConnectivityInfoGetter.setConnectivityInfoChange();
		
		Set<String> members = casaClusterManager.getClusterMembers();
		String localSlice = casaClusterManager.getLocalSliceAddress();
		// The local address is removed so that this node is not called back over REST for a change
		// it has already recorded.
		members.remove(localSlice);
		
		for (String ip : members) {
			String url = webappInfo.formUrl(ip, "/saas/v1/cluster/connectivity/info/monitor/file/update");
			try {
				restTemplate.put(url, null);
			} catch (RestClientException e) {
				log.error("Failed to update connectivity info on host " + ip, e);
			}
		}
	}
	
	public DSDocumentService getDocumentService() {
		return documentService;
	}
	
	@Required
	public void setDocumentService(DSDocumentService documentService) {
		this.documentService = documentService;
	}

	/**
	 * Builds the version-1 view of CLOUD_PROXIES, with one response entry for each proxy record
	 * that has a name. A missing document gives an empty response rather than null.
	 */
	public CloudProxiesResponseDTO getCloudProxiesV1() {
		CloudProxiesDTO cloudProxies = documentService.getDocument(DocName.CLOUD_PROXIES, CloudProxiesDTO.class);

		CloudProxiesResponseDTO cloudProxiesResponseDTO = new CloudProxiesResponseDTO();

		if (null == cloudProxies) {
			return cloudProxiesResponseDTO;
		}

		for (Map.Entry<String, CloudProxyDTO> entry : cloudProxies.getCloudproxies().entrySet()) {
			CloudProxyDTO cloudProxy = entry.getValue();
			CloudProxyResponseDTO cloudProxyResponseDTO = new CloudProxyResponseDTO();

			String name = cloudProxy.getName();
			// Records without a name are left out of this view, as in the version-3 view and in
			// getSaasClusterNodes.
			if (null == name) {
				continue;
			}

			cloudProxyResponseDTO.setName(name);
			cloudProxyResponseDTO.setCreationDate(cloudProxy.getCreationDate());
			cloudProxyResponseDTO.setHostname(cloudProxy.getHostname());
			cloudProxyResponseDTO.setHeaders(cloudProxy.getHeaders());
			cloudProxyResponseDTO.setIp(cloudProxy.getIp());
			cloudProxyResponseDTO.setUpgradeStatus(cloudProxy.getUpgradeStatus());
			cloudProxyResponseDTO.setProxyServerIp(cloudProxy.getProxyServerIp());
			cloudProxyResponseDTO.setProxyServerPort(cloudProxy.getProxyServerPort());

			// The entry is keyed by the record's own getUUID() value, not by the map key it was
			// found under.
			cloudProxiesResponseDTO.addProxy(cloudProxy.getUUID(), cloudProxyResponseDTO);
		}

		return cloudProxiesResponseDTO;
	}

	/**
	 * Returns the whole CLOUD_PROXIES document wrapped in a CasaDocument, without filtering, so
	 * unnamed records are included. Returns null when the document does not exist.
	 */
	public CasaDocument<CloudProxiesDTO> getCloudProxiesV2() {
		CloudProxiesDTO cloudProxies = documentService.getDocument(DocName.CLOUD_PROXIES, CloudProxiesDTO.class);

		if (null == cloudProxies) {
			return null;
		}

		return new CasaDocument<CloudProxiesDTO>().setDocumentBody(cloudProxies);
	}

	/**
	 * Builds the public version-3 list: the UUID, IP, version and name of each named proxy, in the
	 * map's iteration order. A missing document yields an empty list object.
	 */
	public CloudProxiesV3PublicDTO getCloudProxiesPublicV3() {
		CloudProxiesDTO cloudProxies = documentService.getDocument(DocName.CLOUD_PROXIES, CloudProxiesDTO.class);

		CloudProxiesV3PublicDTO cloudProxiesV3PublicDTO = new CloudProxiesV3PublicDTO();

		if (null == cloudProxies) {
			return cloudProxiesV3PublicDTO;
		}

		for (Map.Entry<String, CloudProxyDTO> entry : cloudProxies.getCloudproxies().entrySet()) {
			CloudProxyDTO cloudProxy = entry.getValue();
			CloudProxyV3PublicDTO cloudProxyV3PublicDTO = new CloudProxyV3PublicDTO();

			String name = cloudProxy.getName();
			if (null == name) {
				continue;
			}

			cloudProxyV3PublicDTO.setUUID(cloudProxy.getUUID());
			cloudProxyV3PublicDTO.setIp(cloudProxy.getIp());
			cloudProxyV3PublicDTO.setVersion(cloudProxy.getVersion());
			cloudProxyV3PublicDTO.setName(name);

			cloudProxiesV3PublicDTO.addProxy(cloudProxyV3PublicDTO);
		}

		return cloudProxiesV3PublicDTO;
	}

	/**
	 * Returns the stored SERVICE_ENTRY_PARAMS document as it is, or null when none exists.
	 */
	public ClusterConnectivityInterfaceDTO getClusterConnectivityInterface() {
		ClusterConnectivityInterfaceDTO clusterConnectivityInterface = documentService.getDocument(DocName.SERVICE_ENTRY_PARAMS, ClusterConnectivityInterfaceDTO.class);

		return clusterConnectivityInterface;
	}

	/* Generate one time key (OTK) to be used as Cloud Proxy registration data */
	public String generateOtk() {
		// The OTK is generated on the admin node only; other nodes forward the request.
		boolean isAdminSlice = membershipHelper.isAdminSlice();
		// A non-admin node posts an empty body to the admin node's OTK endpoint and returns the
		// response body unchanged. The OTK itself is built only in the admin branch below.
		if (false == isAdminSlice) {
			String adminIP = membershipHelper.findAdminSlice();
			log.info("Forwarding OTK generation request to admin node: {}", adminIP);

			String url = webappInfo.formUrl(adminIP, "/saas/v1/generate/otk");

			ResponseEntity<String> response = restTemplate.postForEntity(url, null, String.class);

			log.info("OTK generation forward status code is: {}", response.getStatusCode());

			String otk = response.getBody();
			return otk;
		}

		// An OTK can only be built once the gateway FQDN is set. A missing document or an empty
		// FQDN falls through to the exception at the end.
		ClusterConnectivityInterfaceDTO clusterConnectivityInterface = documentService.getDocument(DocName.SERVICE_ENTRY_PARAMS, ClusterConnectivityInterfaceDTO.class);
		if (null != clusterConnectivityInterface && null != clusterConnectivityInterface.getGatewayFqdn() && !clusterConnectivityInterface.getGatewayFqdn().isEmpty()) {
			// Retrieve thumbprint from the admin node
			String adminIP = membershipHelper.findAdminSlice();
			log.info("SAAS: Retrieving thumbprint from cluster node: {}", adminIP);
			// This branch already runs on the admin node, so the thumbprint request goes to the
			// admin address, which is this node, over REST.
			String url = webappInfo.formUrl(adminIP, "/node/thumbprint");
			ResponseEntity<String> response = restTemplate.getForEntity(url, String.class);
			HttpStatus status = response.getStatusCode();
			if (HttpStatus.OK != status) {
				log.warn("SAAS: Failed to retrieve thumbprint from cluster node: {}", adminIP);
			}
			String thumbprint = response.getBody();
			// The OTK bundles what a new proxy needs to register: the thumbprint, a fresh OTP, the
			// gateway FQDN, the stored HTTP headers and the UUID reserved for it.
			Otp otp = generateOtp();
			OtkDTO otk = new OtkDTO();
			otk.setThumbprint(thumbprint);
			otk.setOtp(otp);
			otk.setFqdn(clusterConnectivityInterface.getGatewayFqdn());
			otk.setHttpsHeaders(clusterConnectivityInterface.getHeaders());

			// The UUID is chosen so that it is not yet a key of CLOUD_PROXIES. A proxy record
			// holding the same OTP is then stored under that UUID before the OTK is returned.
			String uuid = generateUuid();
			otk.setUuid(uuid);

			// Register new Cloud Proxy with the OTP
			CloudProxyDTO cloudProxy = new CloudProxyDTO(uuid);
			cloudProxy.setOtp(otp);
			// Registration happens before serialization. If JSON mapping then fails, the record
			// stays in CLOUD_PROXIES and no OTK is returned.
			registerCloudProxy(uuid, cloudProxy);

			String otkStr = null;
			try {
				otkStr = objectMapper.writeValueAsString(otk);
			} catch (JsonProcessingException ex) {
				throw new CasaException(ex, "OTK to String mapping failed.");
			}

			// The result is the OTK JSON encoded as UTF-8 bytes and then as standard Base64. For
			// example, the JSON text {} becomes e30=.
			return Base64.encodeBase64String(otkStr.getBytes(StandardCharsets.UTF_8));
		}

		log.warn("vROps SAAS cluster connectivity interface is not configured.");
		// Reached when this is the admin node but no usable connectivity settings exist.
		// configureClusterConnectivityInterface uses the same error key for a null DTO.
		throw new CasaLocalizableException(ErrorKey.SERVICE_ENTRY_PARAMS_NULL_OR_EMPTY);
	}

	/**
	 * Lists cloud proxies and cluster slices together as one flat node list. Named proxies come
	 * first, each with IP, name and UUID, then every slice with its IP address, slice name and
	 * slice identifier. Either source may be missing, and the cluster name is set only when a
	 * cluster is found.
	 */
	public SaasClusterNodesDTO getSaasClusterNodes() {
		// This method will be invoked on one of the SAAS cluster nodes.
		// Any node within the cluster can accept this rest request.
		SaasClusterNodesDTO saasClusterNodes = new SaasClusterNodesDTO();
		CloudProxiesDTO cloudProxies = saasHelper.getCloudProxies();
		if (null != cloudProxies) {
			for (CloudProxyDTO cloudProxy : cloudProxies.getCloudproxies().values()) {
				String name = cloudProxy.getName();
				if (null == name) {
					continue;
				}
				SaasClusterNodeDTO saasClusterNodeDTO = new SaasClusterNodeDTO();
				saasClusterNodeDTO.setIp(cloudProxy.getIp());
				saasClusterNodeDTO.setName(cloudProxy.getName());
				saasClusterNodeDTO.setUUID(cloudProxy.getUUID());

				saasClusterNodes.addNode(saasClusterNodeDTO);
			}
		}

		Cluster cluster = saasHelper.getCluster();
		if (null != cluster) {
			saasClusterNodes.setClusterName(cluster.getClusterName());

			// Slices are added whether or not they have a name, unlike proxies.
			for (Slice slice : cluster.getSlices().values()) {
				SaasClusterNodeDTO saasClusterNodeDTO = new SaasClusterNodeDTO();
				saasClusterNodeDTO.setIp(slice.getIpAddress());
				saasClusterNodeDTO.setName(slice.getSliceName());
				saasClusterNodeDTO.setUUID(slice.getSliceIdentifier());

				saasClusterNodes.addNode(saasClusterNodeDTO);
			}
		}

		return saasClusterNodes;
	}

	/**
	 * Decides whether a proxy should install the PAK named in SERVICE_ENTRY_PARAMS by comparing
	 * the PAK version, four dot-separated integers, with the four version parts the proxy sends.
	 * Null means the request could not be evaluated: a null request, an empty UUID, or a PAK
	 * version without exactly four parts. Every other outcome is a response whose reason explains
	 * the decision; upgradeRequired is true only when the PAK is newer.
	 */
	public CloudProxyCheckForUpgradeResponseDTO checkForCloudProxyUpgrade(CloudProxyCheckForUpgradeRequestDTO checkForUpgradeRequest) {
		if (null == checkForUpgradeRequest) {
			log.warn("Failed to check for cloud proxy upgrade: null DTO");
			return null;
		}

		String UUID = checkForUpgradeRequest.getUUID();
		if (null == UUID || UUID.isEmpty()) {
			log.warn("Failed to check for cloud proxy upgrade: null UUID");
			return null;
		}

		log.info("Checking for cloud proxy upgrade: {}", checkForUpgradeRequest);

		CloudProxyCheckForUpgradeResponseDTO response = new CloudProxyCheckForUpgradeResponseDTO();
		// Starts as false. Every early return below leaves it false, so a proxy is told to upgrade
		// only by one of the four comparisons further down.
		response.setUpgradeRequired(false);

		ClusterConnectivityInterfaceDTO iface = saasHelper.getClusterConnectivityInterface();
		if (null == iface) {
			response.setReason("Cluster connectivity interface is null");
			response.setUpgradeRequired(false);
			return response;
		}

		CloudProxyPAKDTO pakInfo = iface.getCloudProxyPak();
		if (null == pakInfo) {
			response.setReason("Cluster connectivity interface does not contain cloud proxy any PAK info");
			response.setUpgradeRequired(false);
			return response;
		}

		String pakURL = pakInfo.getURL();
		if (null == pakURL || pakURL.isEmpty()) {
			response.setReason("Cloud proxy PAK URL is not set");
			response.setUpgradeRequired(false);
			return response;
		}

		// The URL and then the ID are copied into the response before the version checks, so a
		// response refused later still names the PAK that was considered.
		response.setPakURL(pakInfo.getURL());

		String pakID = pakInfo.getID();
		if (null == pakID || pakID.isEmpty()) {
			response.setReason("Cloud proxy PAK ID is not set");
			response.setUpgradeRequired(false);
			return response;
		}

		response.setPakID(pakID);

		String version = pakInfo.getVersion();
		if (null != version && !version.isEmpty()) {
			// The hash is added only when a version is present. It may still be null if the stored
			// PAK has no hash.
			response.setPakHash(pakInfo.getHash());

			log.info("Comparing cloud proxy version: {} against PAK product version version: {}", checkForUpgradeRequest, version);

			// The dot is escaped because split takes a regex. For example, 8.6.1.2045 gives [8, 6,
			// 1, 2045], while 8.6.1 gives three parts and makes the method return null instead of
			// a response. Empty middle parts, as in 8..1.2, survive the split and are caught by
			// the checks below.
			String[] pakProductReleaseInfoParts = version.split("\\.");
			if (pakProductReleaseInfoParts.length != 4) {
				log.warn("Failed to check cloud proxy: {} for upgrade: PAK product version is invalid: {}", UUID, version);
				return null;
			}
			String pakProductMajorVersionStr = pakProductReleaseInfoParts[0];
			String pakProductMinorVersionStr = pakProductReleaseInfoParts[1];
			String pakProductReleaseNumberStr = pakProductReleaseInfoParts[2];
			String pakProductBuildNumberStr = pakProductReleaseInfoParts[3];

			if (null == pakProductMajorVersionStr || pakProductMajorVersionStr.isEmpty()) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: null or empty PAK product major version";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			if (null == pakProductMinorVersionStr || pakProductMinorVersionStr.isEmpty()) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: null or empty PAK product minor version";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			if (null == pakProductReleaseNumberStr || pakProductReleaseNumberStr.isEmpty()) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: null or empty PAK product release number";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			// getNumericValue turns any unparsable text into null. Values such as 1a, or values
			// beyond the int range, end here with a not-numeric reason.
			Integer pakProductMajorVersion = getNumericValue(pakProductMajorVersionStr);
			if (pakProductMajorVersion == null) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: PAK product major version is not numeric";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			Integer pakProductMinorVersion = getNumericValue(pakProductMinorVersionStr);
			if (pakProductMinorVersion == null) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: PAK product minor version is not numeric";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			Integer pakProductReleaseNumber = getNumericValue(pakProductReleaseNumberStr);
			if (pakProductReleaseNumber == null) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: PAK product release number is not numeric";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			if (null == pakProductBuildNumberStr || pakProductBuildNumberStr.isEmpty()) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: null or empty PAK product build number";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			Integer pakProductBuildNumber = getNumericValue(pakProductBuildNumberStr);
			if (pakProductBuildNumber == null) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: PAK product build number is not numeric";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			// The proxy's major version has no separate empty check. A null or empty value fails
			// to parse and is reported as not numeric.
			Integer proxyMajorVersion = getNumericValue(checkForUpgradeRequest.getMajorVersion());
			if (null == proxyMajorVersion) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: cloud proxy major version is not numeric";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			// From the minor version on, the proxy's parts are checked for null or empty before
			// parsing, and each failure gets its own reason.
			if (null == checkForUpgradeRequest.getMinorVersion() || checkForUpgradeRequest.getMinorVersion().isEmpty()) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: null or empty cloud proxy minor version";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			Integer proxyMinorVersion = getNumericValue(checkForUpgradeRequest.getMinorVersion());
			if (null == proxyMinorVersion) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: cloud proxy minor version is not numeric";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			if (null == checkForUpgradeRequest.getReleaseNumber() || checkForUpgradeRequest.getReleaseNumber().isEmpty()) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: null or empty cloud proxy release number";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			Integer proxyReleaseNumber = getNumericValue(checkForUpgradeRequest.getReleaseNumber());
			if (null == proxyReleaseNumber) {
				String msg = "Failed to check cloud proxy: " + UUID + "for upgrade: cloud proxy release number is not numeric";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			if (null == checkForUpgradeRequest.getBuildNumber() || checkForUpgradeRequest.getBuildNumber().isEmpty()) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: null or empty cloud proxy build number";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			Integer proxyBuildNumber = getNumericValue(checkForUpgradeRequest.getBuildNumber());
			if (null == proxyBuildNumber) {
				String msg = "Failed to check cloud proxy: " + UUID + " for upgrade: cloud proxy build number is not numeric";
				log.warn(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			// Equal versions are answered first. Each check after this one compares one part,
			// going from major to build, and requires all the higher parts to match.
			if (proxyMajorVersion.intValue() == pakProductMajorVersion.intValue() &&
				proxyMinorVersion.intValue() == pakProductMinorVersion.intValue() &&
				proxyReleaseNumber.intValue() == pakProductReleaseNumber.intValue() &&
				proxyBuildNumber.intValue() == pakProductBuildNumber.intValue()) {
				String msg = "Upgrade is not required: PAK product and cloud proxy have the same versions";
				log.info(msg);
				response.setReason(msg);
				response.setUpgradeRequired(false);
				return response;
			}

			if (pakProductMajorVersion.intValue() > proxyMajorVersion.intValue()) {
				String msg = "Cloud proxy upgrade is required based on major versions comparison";
				log.info(msg);
				response.setReason(msg);
				response.setUpgradeRequired(true);
				return response;
			}

			if (pakProductMajorVersion.intValue() == proxyMajorVersion.intValue() &&
				pakProductMinorVersion.intValue() > proxyMinorVersion.intValue()) {
				String msg = "Cloud proxy upgrade is required based on minor versions comparison";
				log.info(msg);
				response.setReason(msg);
				response.setUpgradeRequired(true);
				return response;
			}

			if (pakProductMajorVersion.intValue() == proxyMajorVersion.intValue() &&
				pakProductMinorVersion.intValue() == proxyMinorVersion.intValue() &&
				pakProductReleaseNumber.intValue() > proxyReleaseNumber.intValue()) {
				String msg = "Cloud proxy upgrade is required based on release numbers comparison";
				log.info(msg);
				response.setReason(msg);
				response.setUpgradeRequired(true);
				return response;
			}

			if (pakProductMajorVersion.intValue() == proxyMajorVersion.intValue() &&
				pakProductMinorVersion.intValue() == proxyMinorVersion.intValue() &&
				pakProductReleaseNumber.intValue() == proxyReleaseNumber.intValue() &&
				pakProductBuildNumber.intValue() > proxyBuildNumber.intValue()) {
				String msg = "Cloud proxy upgrade is required based on build number comparison";
				log.info(msg);
				response.setReason(msg);
				response.setUpgradeRequired(true);
				return response;
			}

			// Reached when the PAK version is lower than the proxy's. No upgrade is offered in
			// that case.
			String msg = "Something wrong went with versions comparison: do not allowing upgrade.";
			log.info(msg);
			response.setReason(msg);
			response.setUpgradeRequired(false);
			return response;
		}

		// Reached when the stored PAK has a URL and an ID but no version. No comparison is
		// attempted.
		response.setReason("Cloud proxy PAK product version is not set");
		response.setUpgradeRequired(false);
		return response;
	}

	/**
	 * Sets the upgrade status of one registered proxy and stamps it with the current epoch
	 * milliseconds. Invalid input throws CasaException before any forwarding. A non-admin node
	 * PUTs the request to the admin node and returns. On the admin node, a missing document or an
	 * unknown UUID throws SaasException.
	 */
	public void updateUpgradeStatus(CloudProxyUpgradeStatusRequestDTO upgradeStatusRequest) {
		if (null == upgradeStatusRequest) {
			String message = "Failed to update cloud proxy upgrade status: null DTO";
			log.warn(message);
			throw new CasaException(message);
		}

		if (null == upgradeStatusRequest.getUUID() || upgradeStatusRequest.getUUID().isEmpty()) {
			String message = "Failed to update cloud proxy upgrade status: null UUID";
			log.warn(message);
			throw new CasaException(message);
		}

		if (null == upgradeStatusRequest.getUpgradeStatus()) {
			String message = "Failed to update cloud proxy upgrade status: null status";
			log.warn(message);
			throw new CasaException(message);
		}

		log.info("Received request to update cloud proxy upgrade status: {}", upgradeStatusRequest);

		boolean isAdminSlice = membershipHelper.isAdminSlice();
		if (false == isAdminSlice) {
			String adminIP = membershipHelper.findAdminSlice();
			log.info("Forwarding cloud proxy upgrade status update to admin node: {}", adminIP);

			String url = webappInfo.formUrl(adminIP, "/saas/v1/cloudproxy/upgrade/status");
			restTemplate.put(url, upgradeStatusRequest);
			return;
		}

		// The whole document is read, changed in memory and distributed again. Only the admin node
		// reaches this point. Every read-modify-write of this document, here and in
		// SaasSecurityService, holds the lock of the shared documentService bean.
		synchronized (documentService) {
			CloudProxiesDTO cloudProxies = documentService.getDocument(DocName.CLOUD_PROXIES, CloudProxiesDTO.class);
			if (null == cloudProxies) {
				throw new SaasException("Cloud proxies document not found");
			}
			// The map key is the proxy UUID, the same key registerCloudProxy uses when it adds a
			// record.
			CloudProxyDTO cloudProxy = cloudProxies.getCloudproxies().get(upgradeStatusRequest.getUUID());
			if (null == cloudProxy) {
				throw new SaasException("No cloud proxy found with UUID " + upgradeStatusRequest.getUUID());
			}

			CloudProxyUpgradeStatusDTO cloudProxyUpgradeStatus = new CloudProxyUpgradeStatusDTO();
			cloudProxyUpgradeStatus.setStatus(upgradeStatusRequest.getUpgradeStatus());
			cloudProxyUpgradeStatus.setTimestamp(System.currentTimeMillis());

			cloudProxy.setUpgradeStatus(cloudProxyUpgradeStatus);

			// The whole document is distributed while the lock is still held. Another locked
			// update on this node therefore cannot read the old copy and overwrite this change.
			documentService.distributeDocument(cloudProxies, DocName.CLOUD_PROXIES);
		}
	}

	/**
	 * Stores a proxy server IP and port on one registered proxy record, following the same steps
	 * as updateUpgradeStatus. Validation failures throw CasaException, non-admin nodes forward the
	 * request by PUT, and the admin node changes CLOUD_PROXIES under the documentService lock.
	 * Both IP and port must be non-null; neither is checked further.
	 */
	public void updateProxyServerConfiguration(CloudProxyUpdateProxyServerRequestDTO cloudProxyUpdateProxyServerRequest) {
		if (null == cloudProxyUpdateProxyServerRequest) {
			String message = "Failed to set proxy server IP and Port: null DTO";
			log.warn(message);
			throw new CasaException(message);
		}

		if (null == cloudProxyUpdateProxyServerRequest.getUUID() || cloudProxyUpdateProxyServerRequest.getUUID().isEmpty()) {
			String message = "Failed to update proxy server IP and Port: null UUID";
			log.warn(message);
			throw new CasaException(message);
		}

		if (null == cloudProxyUpdateProxyServerRequest.getProxyServerIp() || null == cloudProxyUpdateProxyServerRequest.getProxyServerPort()) {
			String message = "Failed to update proxy server IP and Port: null IP or Port";
			log.warn(message);
			throw new CasaException(message);
		}

		log.info("Received request to update proxy server IP address and Port: {}", cloudProxyUpdateProxyServerRequest);

		boolean isAdminSlice = membershipHelper.isAdminSlice();
		if (false == isAdminSlice) {
			String adminIP = membershipHelper.findAdminSlice();
			log.info("Forwarding proxy server configuration to admin node: {}", adminIP);

			String url = webappInfo.formUrl(adminIP, "/saas/v1/cloudproxy/proxyserver/configuration");
			restTemplate.put(url, cloudProxyUpdateProxyServerRequest);
			return;
		}

		synchronized (documentService) {
			CloudProxiesDTO cloudProxies = documentService.getDocument(DocName.CLOUD_PROXIES, CloudProxiesDTO.class);
			if (null == cloudProxies) {
				throw new SaasException("Cloud proxies document not found");
			}
			CloudProxyDTO cloudProxy = cloudProxies.getCloudproxies().get(cloudProxyUpdateProxyServerRequest.getUUID());
			if (null == cloudProxy) {
				throw new SaasException("No cloud proxy found with UUID " + cloudProxyUpdateProxyServerRequest.getUUID());
			}
			cloudProxy.setProxyServerIp(cloudProxyUpdateProxyServerRequest.getProxyServerIp());
			cloudProxy.setProxyServerPort(cloudProxyUpdateProxyServerRequest.getProxyServerPort());

			documentService.distributeDocument(cloudProxies, DocName.CLOUD_PROXIES);
		}
	}

	/**
	 * Answers whether a proxy is known to the cluster; no network check is made and only
	 * registration counts. It returns false when the UUID has no record or the lookup throws
	 * CasaException, and true when a record is found. A null request or an empty UUID is answered
	 * true, not false.
	 */
	public boolean checkIfCloudProxyIsHealthy(CloudProxyHealthCheckRequestDTO cloudProxyHealthCheckRequest) {
		if (null == cloudProxyHealthCheckRequest) {
			log.warn("Failed to retrieve cloud proxy: null DTO");
			return true;
		}

		if (null == cloudProxyHealthCheckRequest.getUUID() || cloudProxyHealthCheckRequest.getUUID().isEmpty()) {
			log.warn("Failed to retrieve cloud proxy: null UUID");
			return true;
		}

		log.info("Received request to check cloud proxy health with UUID: {}", cloudProxyHealthCheckRequest.getUUID());

		try {
			CloudProxyDTO cloudProxy = saasHelper.getCloudProxy(cloudProxyHealthCheckRequest.getUUID());
			if (null == cloudProxy) {
				log.warn("Cloud proxy with UUID: {} was not found. Cloud proxy is not healthy.", cloudProxyHealthCheckRequest.getUUID());
				return false;
			}
			log.info("Cloud proxy with UUID: {} was found. Cloud proxy is healthy.", cloudProxyHealthCheckRequest.getUUID());
			return true;
		} catch (CasaException ex) {
			log.warn("Cloud proxy with UUID: {} not found", cloudProxyHealthCheckRequest.getUUID());
			return false;
		}
	}

	/**
	 * Returns the stored OVA URL, or null when no connectivity settings exist or the URL is unset.
	 */
	public String getAmazonS3PingURL() {

		ClusterConnectivityInterfaceDTO iface = saasHelper.getClusterConnectivityInterface();
		if (null == iface) {
			return null;
		}

		String ovaURL = iface.getOvaUrl();
		return ovaURL;
	}

	/**
	 * Receives a proxy support bundle on the admin node and stores it as
	 * <tempDataPath>/<uuid>_<name>.zip. While copying, it writes progress to a JSON status file
	 * that getSupportBundleUploadStatus reads. It then schedules deletion of both files three
	 * hours later. An empty UUID is ignored silently, a name with a path separator throws
	 * CasaException, and a non-admin node passes the upload on to the admin node.
	 */
	public void receiveSupportBundle(String uuid, String name, MultipartFile fileContents) {
		if (null == uuid || uuid.isEmpty()) {
			log.warn("Failed to receive Support Bundle for Cloud Proxy: null UUID");
			return;
		}
		// Rejecting slashes and backslashes means the name cannot add directory levels to the
		// bundle and status paths built below.
		if (!isPlainFileName(name)) {
			String message = String.format("Failed to receive Support Bundle for Cloud Proxy: invalid name: %s", name);
			log.warn(message);
			throw new CasaException(message);
		}
		boolean isAdminSlice = membershipHelper.isAdminSlice();
		if (false == isAdminSlice) {
			String adminIP = membershipHelper.findAdminSlice();
			log.info("Forwarding cloud proxy support bundle upload into admin node: {}", adminIP);

			// The uuid and name are put into the path by plain string replacement, not by URI
			// template expansion.
			String url = webappInfo.formUrl(adminIP,
					"/saas" + "/v1/cloudproxy/receive/{uuid}/support_bundle/{name}".replace("{uuid}", uuid).replace("{name}", name));
			// Uses the large-file template and posts the MultipartFile object itself as the
			// request body.
			largeFileRestTemplate.postForObject(url, fileContents, Void.class);
			return;
		}
		// The not-found CasaException thrown inside this try is caught by the catch below and
		// thrown again with a prefixed message. Both a missing proxy and a failed lookup therefore
		// surface as CasaException.
		try {
			CloudProxyDTO cloudProxy = saasHelper.getCloudProxy(uuid);
			if (null == cloudProxy) {
				String message = String.format("Failed to upload Support Bundle for Cloud Proxy: cloud proxy with uuid: %s is not found", uuid);
				log.warn(message);
				throw new CasaException(message);
			}
		} catch (CasaException ex) {
			String message = String.format("Failed to upload support Bundle %s",ex.getMessage());
			log.warn(message);
			throw new CasaException(message);
		}
		// Example: tempDataPath /tmp, uuid abc and name logs give /tmp/abc_logs.zip. An existing
		// file is overwritten because the stream is opened with append false.
		final String tempFilename = tempDataPath + File.separator + uuid + "_" + name + ".zip";
		File supportBundle = new File(tempFilename);
		log.info("Saving support bundle file as {}", supportBundle.getAbsolutePath());

		long absoluteSize = 0;
		try (InputStream is = fileContents.getInputStream();
				OutputStream os = new FileOutputStream(supportBundle, false)) {
			// The declared upload size is the denominator of the progress percentage.
			absoluteSize = fileContents.getSize();

			long currentSize = 0;

			CloudProxySupportBundleUploadStatusDTO supportBundleUploadStatusDTO = new CloudProxySupportBundleUploadStatusDTO();
			int bytesCount;
			byte[] buffer = new byte[1024];

			while ((bytesCount = is.read(buffer)) > 0) {

				os.write(buffer, 0, bytesCount);

				// Progress is computed from the bytes written before the current chunk. For
				// example, a 4096-byte upload read in 1024-byte chunks writes 0, 25, 50 and 75
				// with status RUNNING, then 100 with COMPLETED after the loop.
				long currProgress = currentSize * 100 / absoluteSize;

				//update the status progress
				supportBundleUploadStatusDTO.setProgress(currProgress);
				supportBundleUploadStatusDTO.setStatus(CloudProxySupportBundleUploadStatusDTO.SupportBundleUploadStatus.RUNNING);
				// The status file is rewritten after every chunk, so a status read on the admin
				// node during the copy sees the latest percentage.
				writeCloudProxySupportBundleStatusToFile(uuid, name + ".zip", supportBundleUploadStatusDTO);

				currentSize += bytesCount;
			}

			//update the status completed when the support bundle is uploaded
			if (supportBundle.exists()) {
				// The COMPLETED or FAIL entry uses the same file name as the RUNNING entries, so
				// it replaces them.
				supportBundleUploadStatusDTO.setProgress(100);
				supportBundleUploadStatusDTO.setStatus(CloudProxySupportBundleUploadStatusDTO.SupportBundleUploadStatus.COMPLETED);
				writeCloudProxySupportBundleStatusToFile(uuid, name + ".zip", supportBundleUploadStatusDTO);
			}
			else { //update the status failed when the support bundle is not uploaded
				supportBundleUploadStatusDTO.setStatus(CloudProxySupportBundleUploadStatusDTO.SupportBundleUploadStatus.FAIL);
				writeCloudProxySupportBundleStatusToFile(uuid, name + ".zip", supportBundleUploadStatusDTO);
			}
		} catch (IOException e) {
			// On a read or write failure, the partial bundle is removed, the status file is set to
			// FAIL with no progress, and the error is rethrown. No cleanup task is scheduled in
			// that case.
			FileUtils.deleteQuietly(supportBundle);
			CloudProxySupportBundleUploadStatusDTO failedStatusDTO = new CloudProxySupportBundleUploadStatusDTO();
			failedStatusDTO.setStatus(CloudProxySupportBundleUploadStatusDTO.SupportBundleUploadStatus.FAIL);
			writeCloudProxySupportBundleStatusToFile(uuid, name + ".zip", failedStatusDTO);
			throw new CasaException(e);
		}

		// Create a task in ExecutorService to delete support bundle after 3 hours
		log.info("Applying request to remove downloaded support bundle: {} after 3 houres ", name + ".zip");

		// Cleanup runs on the injected executor. The status file name is built with the same
		// format and arguments as in writeCloudProxySupportBundleStatusToFile, so the task removes
		// the file the upload wrote.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// 3600_000 * 3 is 10,800,000 ms, which fits in an int. If the thread is
					// interrupted during the wait, a warning is logged and neither file is
					// deleted.
					Thread.sleep(3600_000 * 3); // Wait for 3 hours

					// After 3 hours, remove the file
					if (supportBundle.exists()) {
						supportBundle.delete();
					}
					String statusFileName = cprcSupportBundleUploadStatusDir + String.format(CPRC_SUPPORT_BUNDLE_UPLOAD_STATUS_FILE, uuid, name + ".zip");
					File statusFile = new File(statusFileName);
					if (statusFile.exists()) {
						statusFile.delete();
					}
				} catch (InterruptedException ex) {
					log.warn("Thread interrupted: {}.", ex.getMessage());
				}
			}
		});
	}


	/**
	 * Stores a proxy's life-status as a JSON file on the admin node and on the replica node. A
	 * node that is neither forwards the request to the admin node. The admin or replica node
	 * checks that the proxy is registered, writes the file locally and, unless
	 * isRequestFromMasterOrReplica is set, sends a copy to the other of the two. A null request,
	 * UUID or status is ignored with a warning.
	 */
	public void updateCloudProxyLifeStatus(CloudProxyLifeStatusUpdateRequestDTO cloudProxyLifeStatusRequest, boolean isRequestFromMasterOrReplica) {
		if (null == cloudProxyLifeStatusRequest) {
			log.warn("Failed to update cloud proxy life-status: null DTO");
			return;
		}

		if (null == cloudProxyLifeStatusRequest.getUUID()) {
			log.warn("Failed to update cloud proxy life-status: null UUID");
			return;
		}

		if (null == cloudProxyLifeStatusRequest.getLifeStatus()) {
			log.warn("Failed to update cloud proxy life-status: null status");
			return;
		}

		// The local address is needed because the replica test takes an address, while the admin
		// test does not.
		final String thisSliceAddress = casaClusterManager.getLocalSliceAddress();
		final boolean isAdminSlice = membershipHelper.isAdminSlice();
		final boolean isReplicaSlice = membershipHelper.isReplicaSlice(thisSliceAddress);
		if (!isAdminSlice && !isReplicaSlice) {
			String adminIP = membershipHelper.findAdminSlice();
			log.info("Forwarding cloud proxy life-status update to admin node: {}", adminIP);

			// This first hop goes to the admin node's update path. The copy sent to the peer
			// further down uses the private path instead.
			String url = webappInfo.formUrl(adminIP, "/saas/v1/cloudproxy/life/status/update");
			restTemplate.put(url, cloudProxyLifeStatusRequest);
			return;
		}

		log.info("Received request to update cloud proxy life-status: {}", cloudProxyLifeStatusRequest);

		// An unknown proxy or a lookup error throws CasaException with a prefixed message, and
		// nothing is written.
		try {
			CloudProxyDTO cloudProxy = saasHelper.getCloudProxy(cloudProxyLifeStatusRequest.getUUID());
			if (null == cloudProxy) {
				String message = String.format("Failed to update cloud proxy life-status: cloud proxy with uuid: %s not found", cloudProxyLifeStatusRequest.getUUID());
				log.warn(message);
				throw new CasaException(message);
			}
		} catch (CasaException ex) {
			String message = String.format("Failed to update cloud proxy life-status: %s",ex.getMessage());
			log.warn(message);
			throw new CasaException(message);
		}
		
		// The file is overwritten with the new status; no earlier status is kept.
		writeCloudProxyLifeStatusToFile(cloudProxyLifeStatusRequest.getUUID(), cloudProxyLifeStatusRequest.getLifeStatus());
		
		// When the flag is set the status stays local, so a copy received from the peer is not
		// sent back to it.
		if (isRequestFromMasterOrReplica) {
			log.info("Not forwarding cloud proxy life-status update request. The request has already been forwarded from master or replica node");
			return;
		}
		
		final String adminSliceAddress = membershipHelper.findAdminSlice();
		final String replicaSliceAddress = membershipHelper.findReplicaSlice();

		// On the admin node with a replica, the copy goes to the replica address; on the admin
		// node with no replica, nothing is sent; on the replica, the copy goes to the admin node.
		// A RestClientException from this PUT reaches the caller after the local file has already
		// been written.
		if (isAdminSlice && null != replicaSliceAddress) {
			log.info("Forwarding cloud proxy life-status update request to replica node: {}", replicaSliceAddress);
			String url = webappInfo.formUrl(replicaSliceAddress, "/saas/v1/cloudproxy/private/life/status/update");
			restTemplate.put(url, cloudProxyLifeStatusRequest);
		} else if (isReplicaSlice) {
			log.info("Forwarding cloud proxy life-status update request to admin node: {}", adminSliceAddress);
			String url = webappInfo.formUrl(adminSliceAddress, "/saas/v1/cloudproxy/private/life/status/update");
			restTemplate.put(url, cloudProxyLifeStatusRequest);
		}


	}

	/**
	 * Returns the life-status stored for a proxy. Only the admin node reads its file; every other
	 * node, including the replica that also holds a copy, fetches the result from the admin node
	 * by GET. An empty UUID gives null.
	 */
	public CloudProxyLifeStatusDTO getCloudProxyLifeStatus(String uuid) {

		if(null == uuid || uuid.isEmpty()){
			log.warn ("Failed to get cloud proxy life-status: NULL UUID.");
			return null;
		}

		final boolean isAdminSlice = membershipHelper.isAdminSlice();
		if (!isAdminSlice) {
			String adminIP = membershipHelper.findAdminSlice();
			log.info("Forwarding cloud proxy get life-status request to admin node: {}", adminIP);

			String url = webappInfo.formUrl(adminIP, "/saas/v1/cloudproxy/life/status/{uuid}");
			// RestTemplate fills the {uuid} template variable from the extra argument and encodes
			// it into the path.
			return restTemplate.getForEntity(url,CloudProxyLifeStatusDTO.class, uuid).getBody();
		}

		log.info("Received request to get cloud proxy [{}] life-status.", uuid);

		return retrieveCloudProxyLifeStatus(uuid);
	}

	/**
	 * Returns the upload progress of one support bundle from the admin node's status file. The
	 * filename is the status key without the .status suffix, for example logs.zip as written by
	 * receiveSupportBundle. An empty UUID or a name with a path separator gives null.
	 */
	public CloudProxySupportBundleUploadStatusDTO getSupportBundleUploadStatus(String uuid, String filename){
		if(null == uuid || uuid.isEmpty()){
			log.warn ("Failed to get cloud proxy support bundle upload status: NULL UUID.");
			return null;
		}
		if (!isPlainFileName(filename)) {
			log.warn("Failed to get cloud proxy support bundle upload status: invalid file name: {}", filename);
			return null;
		}

		final boolean isAdminSlice = membershipHelper.isAdminSlice();
		if (!isAdminSlice) {
			String adminIP = membershipHelper.findAdminSlice();
			log.info("Forwarding cloud proxy get support bundle upload -status request to admin node: {}", adminIP);

			String url = webappInfo.formUrl(adminIP, "/saas/v1/cloudproxy/{uuid}/support_bundle/{name}/upload/status");
			// The {uuid} and {name} template variables are filled from uuid and filename, in that
			// order.
			return restTemplate.getForEntity(url,CloudProxySupportBundleUploadStatusDTO.class, uuid, filename).getBody();
		}

		log.info("Received request to get cloud proxy [{}] support bundle {} status.", uuid, filename);

		return retrieveCloudProxySupportBundleUploadStatus(uuid, filename);
	}

	/**
	 * Asks the OTP service for an enrollment password valid for otpExpirationInHours. It wraps
	 * that password, with the same lifetime, in the Otp that goes into both the OTK and the proxy
	 * record.
	 */
	private Otp generateOtp() {
		OtpRequest request = new OtpRequest();
		request.setExpirationPeriodHours(otpExpirationInHours);

		Otp otp = new Otp();
		otp.setExpirationInHours(otpExpirationInHours);
		otp.setEnrollmentPassphrase(otpService.generate(request).getEnrollmentPassword());

		return otp;
	}

	/**
	 * Draws random UUIDs until one is not a key of CLOUD_PROXIES; with no document, the first draw
	 * is used. The document is read without the documentService lock, so the check only reflects
	 * the state at that moment.
	 */
	private String generateUuid() {

		String uuid = UUID.randomUUID().toString();

		CloudProxiesDTO cloudProxies = documentService.getDocument(DocName.CLOUD_PROXIES, CloudProxiesDTO.class);
		if (null != cloudProxies) {
			while (cloudProxies.getCloudproxies().containsKey(uuid)) {
				uuid = UUID.randomUUID().toString();
			}
		}
		return uuid;
	}

	/**
	 * Adds the record under the given UUID and distributes the document, creating CLOUD_PROXIES
	 * when it does not exist yet. The read, change and distribution all happen under the
	 * documentService lock shared with the other updates.
	 */
	private void registerCloudProxy(String uuid, CloudProxyDTO cloudProxy) {
		synchronized (documentService) {
			CloudProxiesDTO cloudProxies = documentService.getDocument(DocName.CLOUD_PROXIES, CloudProxiesDTO.class);
			if (null == cloudProxies) {
				cloudProxies = new CloudProxiesDTO();
			}

			cloudProxies.addProxy(uuid, cloudProxy);

			documentService.distributeDocument(cloudProxies, DocName.CLOUD_PROXIES);
		}
		log.info(String.format("Cloud Proxy with %s UUID successfully added in cluster document", uuid));
	}

	/**
	 * True when the name contains no forward slash, no backslash and no platform separator
	 * character.
	 */
	private static boolean isPlainFileName(String name) {
		return null == name || (name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(File.separatorChar) < 0);
	}

	/**
	 * Parses a decimal int and returns null instead of throwing. Null input, empty text, a lone
	 * sign or a value outside the int range all give null, while -5 parses normally.
	 */
	private Integer getNumericValue(String data) {
		try {
			return Integer.valueOf(data);
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	/**
	 * Reads one proxy's life-status file. An unregistered UUID gives null. A missing, empty or
	 * unreadable file gives a DTO holding only the configuration UUID and name from CLOUD_PROXIES.
	 * Otherwise the whole file is parsed and returned, so the configuration then comes from the
	 * file, not from the registry.
	 */
	private CloudProxyLifeStatusDTO retrieveCloudProxyLifeStatus(String uuid) {
		final String cloudProxyLifeStatusFile = cprcLifeStatusDir + String.format(CPRC_LIFE_STATUS_FILE, uuid);

		CloudProxyDTO cloudProxy = saasHelper.getCloudProxy(uuid);
		if (null == cloudProxy) {
			log.warn("Cloud Proxy [{}] is not registered in cluster. No life-status data to return.", uuid);
			return null;
		}
		String name = cloudProxy.getName();
		// This partly filled DTO is the fallback result in every case where the file gives no
		// data.
		CloudProxyLifeStatusDTO lifeStatusDTO =  new CloudProxyLifeStatusDTO();
		CloudProxyConfigurationDTO configurationDTO = new CloudProxyConfigurationDTO();
        configurationDTO.setUUID(uuid);
        configurationDTO.setName(name);
        lifeStatusDTO.setConfiguration(configurationDTO);
		try {
			File statusFile = new File(cloudProxyLifeStatusFile);
			if (!statusFile.exists()) {
				log.info("Cloud Proxy: [{}] life-status: no data yet.", uuid);
				return lifeStatusDTO;
			}
			String status = FileUtils.readFileToString(statusFile);
			if (null == status || status.isEmpty()) {
				log.warn("Failed to load cloud proxy: [{}] life-status from: [{}]", uuid, cloudProxyLifeStatusFile);
				return lifeStatusDTO;
			}

			ObjectMapper mapper = new ObjectMapper();
			return mapper.readValue(status, CloudProxyLifeStatusDTO.class);

		} catch (IOException ex) {
			log.error("Failed to read cloud proxy: [{}] life-status from: [{}] ex: {}", uuid, cloudProxyLifeStatusFile, ex);
			return lifeStatusDTO;
		} catch (SecurityException ex) {
			log.error("Failed to read cloud proxy: [{}] life-status from: [{}] ex: {}", uuid, cloudProxyLifeStatusFile, ex);
			return lifeStatusDTO;
		}
	}

	/**
	 * Reads a support bundle status file the same way. It returns null when the proxy is not
	 * registered, an empty DTO when the file is missing, empty or unreadable, and the parsed file
	 * otherwise.
	 */
	private CloudProxySupportBundleUploadStatusDTO retrieveCloudProxySupportBundleUploadStatus(String uuid, String fileName) {
		final String cloudProxySupportBundleUploadStatusFile = cprcSupportBundleUploadStatusDir + String.format(CPRC_SUPPORT_BUNDLE_UPLOAD_STATUS_FILE, uuid, fileName);

		CloudProxyDTO cloudProxy = saasHelper.getCloudProxy(uuid);

		if (null == cloudProxy) {
			log.warn("Cloud Proxy [{}] is not registered in cluster. No Support Bundle data to return.", uuid);
			return null;
		}
		//we don't need support bundle upload status info for cloud proxy without cloud proxy information
		CloudProxySupportBundleUploadStatusDTO supportBundleUploadStatusDTO = new CloudProxySupportBundleUploadStatusDTO();

		try {
			File statusFile = new File(cloudProxySupportBundleUploadStatusFile);
			if (!statusFile.exists()) {
				log.info("Cloud Proxy: [{}] support Bundle upload status: no data yet.", uuid);
				return supportBundleUploadStatusDTO;
			}
			String status = FileUtils.readFileToString(statusFile);
			if (null == status || status.isEmpty()) {
				log.warn("Failed to load cloud proxy: [{}] support bundle upload status from: [{}]", uuid, cloudProxySupportBundleUploadStatusFile);
				return supportBundleUploadStatusDTO;
			}

			ObjectMapper mapper = new ObjectMapper();
			return mapper.readValue(status, CloudProxySupportBundleUploadStatusDTO.class);

		} catch (IOException ex) {
			log.error("Failed to read cloud proxy: [{}] support bundle upload status from: [{}] ex: {}", uuid, cloudProxySupportBundleUploadStatusFile, ex);
			return supportBundleUploadStatusDTO;
		} catch (SecurityException ex) {
			log.error("Failed to read cloud proxy: [{}] support bundle upload status from: [{}] ex: {}", uuid, cloudProxySupportBundleUploadStatusFile, ex);
			return supportBundleUploadStatusDTO;
		}
	}

	/**
	 * Serializes the life-status as indented JSON and overwrites cprc.<uuid>.status in
	 * cprcLifeStatusDir. Serialization and write failures are logged and turned into
	 * CasaException, which reaches the caller of updateCloudProxyLifeStatus.
	 */
	private void writeCloudProxyLifeStatusToFile(String uuid, CloudProxyLifeStatusDTO cloudProxyLifeStatus) {
		final String cloudProxyLifeStatusFile = cprcLifeStatusDir + String.format(CPRC_LIFE_STATUS_FILE, uuid);
		String statusesJson;
		try {
			ObjectMapper mapper = new ObjectMapper();
			mapper.enable(SerializationFeature.INDENT_OUTPUT);
			statusesJson = mapper.writeValueAsString(cloudProxyLifeStatus);
		}
		catch (JsonProcessingException ex) {
			String message = String.format("Exception while serializing: %s ex: %s", CloudProxyLifeStatusDTO.class, ex.getMessage());
			log.error(message);
			throw new CasaException(message);
		}
		try {
			File file = new File(cloudProxyLifeStatusFile);
			FileUtils.writeStringToFile(file, statusesJson);
		}
		catch (IOException ex) {
			String message = String.format("Exception while writing cloud proxy life-status: ex: %s", ex.getMessage());
			log.error(message);
			throw new CasaException(message);
		}
	}
	
	/**
	 * Writes support bundle progress the same way, to <uuid>_<name>.status in
	 * cprcSupportBundleUploadStatusDir. The indented JSON overwrites the file on each call, so
	 * only the latest progress is kept.
	 */
	private void writeCloudProxySupportBundleStatusToFile(String uuid, String name, CloudProxySupportBundleUploadStatusDTO cloudProxySupportBundleUploadStatusDTO) {
		final String cloudProxySupportBundleUploadStatusFile = cprcSupportBundleUploadStatusDir + String.format(CPRC_SUPPORT_BUNDLE_UPLOAD_STATUS_FILE, uuid, name);
		String statusesJson;
		try {
			ObjectMapper mapper = new ObjectMapper();
			mapper.enable(SerializationFeature.INDENT_OUTPUT);
			statusesJson = mapper.writeValueAsString(cloudProxySupportBundleUploadStatusDTO);
		}
		catch (JsonProcessingException ex) {
			String message = String.format("Exception while serializing: %s ex: %s", CloudProxySupportBundleUploadStatusDTO.class, ex.getMessage());
			log.error(message);
			throw new CasaException(message);
		}
		try {
			File file = new File(cloudProxySupportBundleUploadStatusFile);
			FileUtils.writeStringToFile(file, statusesJson);
		}
		catch (IOException ex) {
			String message = String.format("Exception while writing cloud proxy upload-status: ex: %s", ex.getMessage());
			log.error(message);
			throw new CasaException(message);
		}
	}

	public int getOtpExpirationInHours() {
		return otpExpirationInHours;
	}

	public void setOtpExpirationInHours(int otpExpirationInHours) {
		this.otpExpirationInHours = otpExpirationInHours;
	}

	@Required
	public void setOtpService(OtpService otpService) {
		this.otpService = otpService;
	}

	@Required
	public void setClusterService(ClusterService clusterService) {
		this.clusterService = clusterService;
	}

	@Required
	public void setObjectMapper(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
	}

	@Required
	public void setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	@Required
	public void setLargeFileRestTemplate(RestTemplate largeFileRestTemplate) {
		this.largeFileRestTemplate = largeFileRestTemplate;
	}

	@Required
	public void setTempDataPath(String tempDataPath) {
		this.tempDataPath = tempDataPath;
	}

	@Required
	public void setMembershipHelper(MembershipHelper membershipHelper) {
		this.membershipHelper = membershipHelper;
	}

	@Required
	public void setWebappInfo(WebappInfo webappInfo) {
		this.webappInfo = webappInfo;
	}

	@Required
	public void setSaasHelper(SaasHelper saasHelper) {
		this.saasHelper = saasHelper;
	}

	@Required
	public void setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
		this.suiteApiInternalService = suiteApiInternalService;
	}

	@Required
	public void setBuildInfoService(BuildInfoService buildInfoService) {
		this.buildInfoService = buildInfoService;
	}

	public void setRestTemplateFactory(SecureRestTemplateFactory restTemplateFactory) {
		this.restTemplateFactory = restTemplateFactory;
	}

	@Required
	public void setCasaClusterManager(CasaClusterManager casaClusterManager) {
		this.casaClusterManager = casaClusterManager;
	}

	@Required
	public void setCpRcLifeStatusDir(String cprcLifeStatusDir) {
		this.cprcLifeStatusDir = cprcLifeStatusDir;
	}

	@Required
	public void setCpRcSupportBundleUploadStatusDir(String cprcSupportBundleUploadStatusDir) {
		this.cprcSupportBundleUploadStatusDir = cprcSupportBundleUploadStatusDir;
	}

	@Required
	public void setExecutor(ExecutorService executor) {
		this.executor = executor;
	}
}
