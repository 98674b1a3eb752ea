/*
 * Assembles NodeVO status views for the nodes of the cluster. getNode() gathers the local node's
 * data: its role status, its slice from the membership data (polling until the slice appears), its
 * online state, build info and disk space. getNode(uuid) looks the UUID up among the cluster
 * slices and asks that node over HTTP for its own /view/node, so the peer runs getNode() itself.
 * If the peer cannot be reached, a partial view is built from membership data and cached roles.
 * UUIDs that are not slices are treated as cloud proxies and answered from a stored views
 * document. All collaborators are injected through setters before use.
 */
package com.vmware.vcops.casa.view;

import com.vmware.vcops.casa.deployment.Role;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.impl.DSDocumentService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.saas.CloudProxiesViewsDTO;
import com.vmware.vcops.casa.saas.CloudProxyViewDTO;
import com.vmware.vcops.casa.saas.SaasHelper;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyDTO;
import com.vmware.vcops.casa.status.EnvironmentRequirementService;
import com.vmware.vcops.casa.support.CachedRolesHelper;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.sysadmin.online.SliceStateInfo;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class NodeService {

    private final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Used only to rebuild the role flags of a peer that cannot be reached.
     */
    private CachedRolesHelper cachedRolesHelper;

    private CasaClusterManager casaClusterManager;
    private RoleService roleService;
    private BuildInfoService buildInfoService;
    private OnlineStateService onlineStateService;

    private HttpMapFunction.Factory httpMapFunctionFactory;
    /**
     * Fetches a peer's JSON view and maps it onto NodeVO.
     */
    private RestTemplate restTemplate;
    private WebappInfo webappInfo;
    private EnvironmentRequirementService environmentRequirementService;
    private MembershipHelper membershipHelper;
    private SystemFunction systemFunction;
    private SaasHelper saasHelper;
    /**
     * Source of the CLOUD_PROXIES_VIEWS document that is read for cloud proxy UUIDs.
     */
    private DSDocumentService documentService;

    /**
     * Reached through the controller's /view/node route, both by local clients and by peers
     * running getNode(uuid). Throws CasaException when the slice never appears or the wait is
     * interrupted.
     */
    public NodeVO getNode() {
        NodeVO vo = new NodeVO();

        RoleStatusResponse roleStatusResponse = roleService.doLocalRoleStatusRequest();

        //override roleStatus.Enabled.replica if a remote cluster is present
        if(roleStatusResponse.getEnabled().isAdmin() && !roleStatusResponse.getEnabled().isReplica()) {
            // The Enabled object from the response is changed in place and later stored in the
            // view. Example: with admin=true and replica=false, and an admin slice that is not the
            // local system, replica becomes true. If replica is already true, or admin is false,
            // nothing changes.
            if(! systemFunction.isLocalSystem(membershipHelper.findAdminSlice())) {       //false = remote cluster present
                roleStatusResponse.getEnabled().setReplica(true);
            }
        }
        // The membership data may not list this slice yet, so the lookup is retried below.
        Slice slice = casaClusterManager.getSlice(roleStatusResponse.getSliceInstanceId());
        // With 60 retries 5 seconds apart there is one first try plus up to 60 more, about 300
        // seconds of waiting before giving up. The loop ends as soon as a slice is returned.
        int countToRetrieveGetSlice = 60;
        int secondsToWait = 5;
        while(null == slice && 0 != countToRetrieveGetSlice) {
            try {
                TimeUnit.SECONDS.sleep(secondsToWait);
                slice = casaClusterManager.getSlice(roleStatusResponse.getSliceInstanceId());
                countToRetrieveGetSlice --;
            } catch (InterruptedException e) {
                // An interrupted sleep ends the wait at once and is reported as a CasaException
                // rather than retried.
                throw new CasaException("Error waiting for node information from Membership Doc.", e);
            }
        }
        // Still null here only after all 60 retries have failed.
        if(null == slice) {
            throw new CasaException("Can't get slice from Membership Doc");
        }
        // The UUID comes from the role status response, while the name and address come from the
        // slice record.
        vo.setSliceUUID(roleStatusResponse.getSliceInstanceId())
                .setSliceName(slice.getSliceName())
                .setSliceAddress(membershipHelper.getConnectAddress(slice))
                .setRoleStatus(roleStatusResponse.getEnabled());

        SliceStateInfo stateInfo = onlineStateService.findSliceOnlineInfo();
        vo.setSliceOnlineState(stateInfo.getSliceOnlineState());

        BuildInfoService.BuildInfoResult buildInfoResult = buildInfoService.retrieve();
        vo.setBuildInfoResult(buildInfoResult);
        // The Boolean is stored as returned, null included.
        Boolean hasDiskSpace = environmentRequirementService.hasDiskSpaceAvailable();
        vo.hasDiskSpace(hasDiskSpace);

        // Region and pair UUID are optional on a slice and stay null in the view when absent.
        if(null != slice.getRegion()) {
            vo.setRegion(slice.getRegion().name());
        }
        if(null != slice.getPairSliceIdentifier()) {
            vo.setPairUUID(slice.getPairSliceIdentifier());
        }

        return vo;
    }

    /**
     * Returns the peer's own view when it is reachable, or a partial UNREACHABLE view when the
     * connection fails. When the UUID is not a cluster slice, it falls back to the cloud proxy
     * lookup.
     */
    public NodeVO getNode(String uuid) {
    	Slice slice = casaClusterManager.getSlice(uuid);
    	if(null != slice) {
	    	try {
	    		// The peer answers this path with its own getNode(), so the returned view reflects
	    		// that node's local checks, including its slice wait of up to five minutes.
	    		String url = webappInfo.formUrl(membershipHelper.getConnectAddress(slice), "/view/node");
	    		return restTemplate.getForObject(url, NodeVO.class);
	    	}
            catch (ResourceAccessException rae) {
                // RestTemplate raises ResourceAccessException for I/O failures such as a refused
                // connection; as a subclass of RuntimeException, its handler must stay before the
                // generic one. The partial view holds only what the local membership data knows,
                // with role status taken from the cache and null when nothing is cached.
                log.warn("Node is unreachable: {} {}", slice.getSliceIdentifier(),
                        membershipHelper.getConnectAddress(slice));
                // the call returns a NodeVO with as much info as possible about the node, when it is unreachable
                return new NodeVO().setSliceOnlineState(SliceOnlineState.UNREACHABLE).setSliceName(slice.getSliceName())
                    .setSliceUUID(uuid).setSliceAddress(membershipHelper.getConnectAddress(slice))
                    .setPairUUID(slice.getPairSliceIdentifier())
                    .setRegion(slice.getRegion() != null ? slice.getRegion().name() : null)
                    .setRoleStatus(getCachedRoleStatus(uuid));
            }
	    	catch (RuntimeException re) {
	        	// Any other runtime failure, such as an error status from the peer or a body that
	        	// cannot be mapped, is wrapped in CasaException.
	        	throw new CasaException("Error getting node information", re);
	        }
        }
        log.info("Node UUID: {} was not found in cluster members. Looking up in cloud proxies list", uuid);

        // This path may throw when the UUID is unknown there too, or return null.
        return getCloudProxyInstance(uuid);
    }

    //If it is a cloud proxy instance, it is not a part of CLUSTER_MEMBERSHIP document
    private NodeVO getCloudProxyInstance(String UUID){
        // Unlike a cluster member, the proxy itself is not contacted: its view comes from the
        // stored document. An unknown UUID throws CasaException, while a known proxy whose
        // document, entry or NodeVO is missing yields null after a warning.
        CloudProxyDTO cloudProxy=saasHelper.getCloudProxy(UUID);
        if(null==cloudProxy) {
            throw new CasaException("Failed to get cloud proxy instance with UUID: " + UUID);
        }
        else {
            // Handler order matters here. CasaException and ResourceAccessException raised while
            // reading the document are logged and turned into null, while any other runtime
            // failure is wrapped and rethrown.
            try{
                CloudProxiesViewsDTO cpDoc = documentService.getDocument(DocName.CLOUD_PROXIES_VIEWS, CloudProxiesViewsDTO.class);
                if(null == cpDoc) {
                    log.warn("Failed to get cloud proxies views document");
                    return null;
                }
                // The views map is keyed by the same UUID the proxy was looked up with.
                CloudProxyViewDTO cpView=cpDoc.getCloudProxiesViews().get(UUID);
                if(null == cpView) {
                    log.warn("Failed to get cloud proxy view for {}" , UUID);
                    return null;
                }
                NodeVO cpNodeVO=cpView.getNodeVO();
                if(null != cpNodeVO) {
                    return cpNodeVO;
                }
                else {
                    log.warn("Failed to get cloud proxy node view for {}", UUID);
                    return null;
                }
            }
            catch(CasaException rae) {
                log.warn("Could not get the cloud proxy view for the node {}", UUID);
                return null;
            }
            catch (ResourceAccessException rae) {
                log.warn("Cloud proxy instance: {} is unreachable", UUID);
                return null;
            }
            catch (RuntimeException re) {
                throw new CasaException("Error getting node information", re);
            }
        }
    }

    /*
     * Builds a RoleStatusResponse.Enabled instance from the cached role entries for the slice with the given uuid.
     * If there are no cached entries, the method returns a null value.
     */
    private RoleStatusResponse.Enabled getCachedRoleStatus(String uuid) {
        // Each cached role sets its own flag, and every other flag keeps its default. Example:
        // cached {ADMIN, DATA} gives admin=true and data=true, while a role with no case here is
        // only logged.
        EnumSet<Role> cachedRoles = cachedRolesHelper.getCachedRoles(uuid);
        if(cachedRoles.isEmpty()) {
            log.debug("No cached roles found for slice {}", uuid);
            return null;
        }
        RoleStatusResponse.Enabled roleStatus = new RoleStatusResponse.Enabled();
        for(Role role : cachedRoles) {
            log.debug("Slice {} has cached role {}", uuid, role);
            switch (role) {
                case ADMIN :
                    roleStatus.setAdmin(true);
                    break;
                case DATA :
                    roleStatus.setData(true);
                    break;
                case REMOTE_COLLECTOR :
                    roleStatus.setRemoteCollector(true);
                    break;
                case REPLICA :
                    roleStatus.setReplica(true);
                    break;
                case UI :
                    roleStatus.setUi(true);
                    break;
                case ONE_WAY_REMOTE_COLLECTOR :
                    roleStatus.setOneWayRemoteCollector(true);
                    break;
                case WITNESS :
                    roleStatus.setWitness(true);
                    break;
                default :
                    log.warn("Encountered unexpected role: {}", role);
            }
        }
        return roleStatus;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public NodeService setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public RoleService getRoleService() {
        return roleService;
    }

    @Required
    public NodeService setRoleService(RoleService roleService) {
        this.roleService = roleService;
        return this;
    }


    public BuildInfoService getBuildInfoService() {
        return buildInfoService;
    }

    @Required
    public NodeService setBuildInfoService(BuildInfoService buildInfoService) {
        this.buildInfoService = buildInfoService;
        return this;
    }

    public OnlineStateService getOnlineStateService() {
        return onlineStateService;
    }

    @Required
    public NodeService setOnlineStateService(OnlineStateService onlineStateService) {
        this.onlineStateService = onlineStateService;
        return this;
    }

    public HttpMapFunction.Factory getHttpMapFunctionFactory() {
        return httpMapFunctionFactory;
    }

    @Required
    public NodeService setHttpMapFunctionFactory(HttpMapFunction.Factory httpMapFunctionFactory) {
        this.httpMapFunctionFactory = httpMapFunctionFactory;
        return this;
    }

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

    @Required
	public NodeService setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
		return this;
	}

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public NodeService setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public CachedRolesHelper getCachedRolesHelper() {
        return cachedRolesHelper;
    }

    @Required
    public NodeService setCachedRolesHelper(CachedRolesHelper cachedRolesHelper) {
        this.cachedRolesHelper = cachedRolesHelper;
        return this;
    }

    public EnvironmentRequirementService getEnvironmentRequirementService() {
        return environmentRequirementService;
    }

    @Required
    public NodeService setEnvironmentRequirementService(EnvironmentRequirementService environmentRequirementService) {
        this.environmentRequirementService = environmentRequirementService;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    /**
     * Unlike the setters above, this one and the two after it return void, so they cannot be
     * chained.
     */
    @Required
    public void setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
    }

    public SystemFunction getSystemFunction() {
        return systemFunction;
    }

    @Required
    public void setSystemFunction(SystemFunction systemFunction) {
        this.systemFunction = systemFunction;
    }

    public SaasHelper getSaasHelper() {
        return saasHelper;
    }

    @Required
    public void setSaasHelper(SaasHelper saasHelper) {
        this.saasHelper = saasHelper;
    }
    public void setDocumentService(final DSDocumentService documentService) {
        this.documentService = documentService;
    }
}
