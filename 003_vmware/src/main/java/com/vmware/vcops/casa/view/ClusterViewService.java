/*
 * Builds the cluster status view. getCluster turns the cluster manager's slices into
 * SliceStatusVOs with UUID, name and connect address. getSliceViewData sends GET /view/slice to
 * every address in parallel, then records each node's online state and role status. doViewTasks
 * then runs an AnalyticsStatusTask through the executor to set each status.
 * DetailClusterViewService reuses getCluster, getAddresses and findByAddress. clusterConfigView
 * gathers /node/config from all cluster members in a separate fan-out.
 */
package com.vmware.vcops.casa.view;

import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.HttpMapFunctionUnreachableHostException;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.sysadmin.status.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMethod;

public class ClusterViewService {
	private final Logger log = LoggerFactory.getLogger(getClass());
	private CasaClusterManager casaClusterManager;
	private HttpMapFunction.Factory httpMapFunctionFactory;
	private RoleService roleService;
	private ViewTaskFactory viewTaskFactory;
	private ViewTaskExecutor viewTaskExecutor;
	private MembershipHelper membershipHelper;
	private WebappInfo webappInfo;
	private HttpMapFunctionConfig httpMapFunctionConfig;


	/**
	 * The timeout, in seconds, passed to the /view/slice fan-out.
	 */
	private long SLICE_VIEW_TIME_OUT_SECONDS = 10L;
	private long TASK_TIME_OUT_SECONDS = 10L;

	public Collection<SliceStatusVO> getClusterView() {
	   Collection<SliceStatusVO> sliceVOs = getCluster();
	   sliceVOs = getSliceViewData(sliceVOs);
	   // The executor returns a wildcard collection, which this cast narrows back to the
	   // SliceStatusVO collection built above.
	   sliceVOs = (Collection<SliceStatusVO>) doViewTasks(sliceVOs);
	   return sliceVOs;
	  }

	 Collection<? extends SliceStatusVO> doViewTasks(Collection<? extends SliceStatusVO> sliceStatusVOs) {
	   // set the statuses that we need the task to set
	   for (SliceStatusVO sliceVO : sliceStatusVOs) {
	    // Every VO starts as WAITING_FOR_ANALYTICS, so a slice the task leaves untouched still
	    // shows a defined status.
	    sliceVO.setStatus(Status.WAITING_FOR_ANALYTICS);
	   }
	   List<ViewTask> tasks = new ArrayList<ViewTask>();
	   tasks.add(viewTaskFactory.newAnalyticsStatusTask(sliceStatusVOs));
	   sliceStatusVOs = viewTaskExecutor.enrichVOs(tasks, sliceStatusVOs);
	   return sliceStatusVOs;
	  }

	 Collection<SliceStatusVO> getCluster() {
	   Collection<SliceStatusVO> slices = new ArrayList<SliceStatusVO>();
	   for (Slice slice : casaClusterManager.getCluster().getSlices().values()) {
	    slices.add(new SliceStatusVO().setSliceUUID(slice.getSliceIdentifier()).setSliceName(slice.getSliceName())
	      .setSliceAddress(membershipHelper.getConnectAddress(slice)));
	   }
	   return slices;
	  }

	 /**
	  * Only slices that produced a response are added, in response order. A 200 response supplies
	  * the online state and role status. An unreachable-host error gives UNREACHABLE. Any other
	  * failure leaves the state UNKNOWN with no role status. Decode and runtime failures are
	  * rethrown as CasaException.
	  */
	 private Collection<SliceStatusVO> getSliceViewData(Collection<SliceStatusVO> slices) {
	   Collection<SliceStatusVO> sliceVOs = new ArrayList<SliceStatusVO>();
	   try {
	    log.debug("Getting status from slices: {}", slices);
	    HttpMapFunction mapFunc = httpMapFunctionFactory.create(getAddresses(slices), RequestMethod.GET,
	      "/view/slice", null, null, SLICE_VIEW_TIME_OUT_SECONDS);
	    HttpMapResponse[] responses = mapFunc.execute();
	    // The local role status says whether HA is on and which two IPs hold the admin and replica
	    // roles; these feed the unreachable case below.
	    RoleStatusResponse rsResponse = roleService.doLocalRoleStatusRequest();
        String[] adminAndReplicaIpSlices = rsResponse.getAdminAndReplicaSliceIps();
        // Counts the unreachable admin/replica nodes given synthetic roles. If HA is on and both
        // listed IPs are unreachable, the first response gets replica=true and the second gets
        // replica=false.
        long adminCount = 0L;
        for (HttpMapResponse resp : responses) {
	     // Matches the response back to its VO by address, so each VO's address must equal the
	     // address string the fan-out reports.
	     SliceStatusVO vo = findByAddress(slices, resp.getSliceAddress());
	     SliceOnlineState state = SliceOnlineState.UNKNOWN;
	     if (resp.getHttpCode() == HttpStatus.OK.value()) {
	      SliceStatusVO incomingVO = SliceStatusVO.valueOf(resp.getDocument());
	      state=incomingVO.getSliceOnlineState();
	      vo.setRoleStatus(incomingVO.getRoleStatus());
	     } else if(resp.getError() instanceof HttpMapFunctionUnreachableHostException) {
	      log.warn("Node is unreachable: {}. {}",
	        resp.getSliceAddress(), resp.getError().toString());
	      state = SliceOnlineState.UNREACHABLE;
          

          // an unreachable node of an HA admin/replica pair keeps the admin roles;
          // only the first such node is marked as replica
	      if (rsResponse.getIsHaEnabled() 
	           && adminAndReplicaIpSlices.length  == 2
	           && (resp.getSliceAddress().equals(adminAndReplicaIpSlices[0]) 
	               || resp.getSliceAddress().equals(adminAndReplicaIpSlices[1]) ) ) {

	    RoleStatusResponse rsr = new RoleStatusResponse();
                      rsr.getEnabled().setAdmin(true);
                      rsr.getEnabled().setData(true);
                      rsr.getEnabled().setUi(true);
                      rsr.getEnabled().setRemoteCollector(false);
                       if(adminCount == 0L){
                        rsr.getEnabled().setReplica(true);
                        }
                       else{
                        rsr.getEnabled().setReplica(false);
                       }
	   	    vo.setRoleStatus(rsr.getEnabled());
	   	    adminCount+= 1L;			  
	   		}
         }
	     log.debug("Setting node {} online state: {}", resp.getSliceAddress(), state);
	     vo.setSliceOnlineState(state);
	     sliceVOs.add(vo);
	    }
	   } catch (InstantiationException ie) {
	    log.error("Could not marshal SliceStatusVO from response", ie);
	    throw new CasaException("Error marshaling slice status response", ie);
	   } catch (RuntimeException re) {
		log.error("Error getting slice status", re);
	    throw new CasaException("Error getting slice status", re);
	   }
	   return sliceVOs;
	  }

	 /**
	  * Linear search by exact address equality that returns the first match, or null when none
	  * matches.
	  */
	 SliceStatusVO findByAddress(Collection<? extends SliceStatusVO> vos, String address) {
	  for (SliceStatusVO vo : vos) {
	   if (address.equals(vo.getSliceAddress())) {
	    return vo;
	   }
	  }
	  return null;
	 }

	 /**
	  * Keeps the collection's iteration order; duplicate or null addresses are passed through
	  * unchanged.
	  */
	 String[] getAddresses(Collection<? extends SliceStatusVO> sliceVOs) {
	  Collection<String> addresses = new ArrayList<String>();
	  for (SliceStatusVO vo : sliceVOs) {
	   addresses.add(vo.getSliceAddress());
	  }
	  return addresses.toArray(new String[addresses.size()]);
	 }

	 public CasaClusterManager getCasaClusterManager() {
	  return casaClusterManager;
	 }

	 @Required
	 public ClusterViewService setCasaClusterManager(CasaClusterManager casaClusterManager) {
	  this.casaClusterManager = casaClusterManager;
	  return this;
	 }

	 public HttpMapFunction.Factory getHttpMapFunctionFactory() {
	  return httpMapFunctionFactory;
	 }

	 @Required
	 public ClusterViewService setHttpMapFunctionFactory(HttpMapFunction.Factory httpMapFunctionFactory) {
	  this.httpMapFunctionFactory = httpMapFunctionFactory;
	  return this;
	 }

	 public RoleService getRoleService() {
	  return roleService;
	 }

	 @Required
	 public ClusterViewService setRoleService(RoleService roleService) {
	  this.roleService = roleService;
	  return this;
	 }

	 public ViewTaskFactory getViewTaskFactory() {
	  return viewTaskFactory;
	 }

	 @Required
	 public ClusterViewService setViewTaskFactory(ViewTaskFactory viewTaskFactory) {
	  this.viewTaskFactory = viewTaskFactory;
	  return this;
	 }

	 public ViewTaskExecutor getViewTaskExecutor() {
	  return viewTaskExecutor;
	 }

	 @Required
	 public ClusterViewService setViewTaskExecutor(ViewTaskExecutor viewTaskExecutor) {
	  this.viewTaskExecutor = viewTaskExecutor;
	  return this;
	 }

	 public MembershipHelper getMembershipHelper() {
	  return membershipHelper;
	 }

	 @Required
	 public void setMembershipHelper(MembershipHelper membershipHelper) {
	  this.membershipHelper = membershipHelper;
	 }

	/**
	 * Sends GET /node/config to every cluster member and decodes each 200 response into a
	 * SliceConfigVO. A decode failure propagates out of this method.
	 */
	public ClusterConfigVO clusterConfigView()throws Exception {
		List<SliceConfigVO> configsAllSlices = new ArrayList<SliceConfigVO>();
		HttpMapResponse[] configsForSlices = this.getConfigsForAllSlices(casaClusterManager.getClusterMembers(), null);
		// slices that did not answer OK are left out
		for(HttpMapResponse sliceConfig : configsForSlices) {
			if(sliceConfig.getHttpCode() == HttpStatus.OK.value()) {
				configsAllSlices.add(SliceConfigVO.valueOf(sliceConfig.getDocument()));
			}
		}
		ClusterConfigVO clusterConfigVO = new ClusterConfigVO();
		clusterConfigVO.setSlices(configsAllSlices);
		return clusterConfigVO;
	}
 
	private HttpMapResponse[] getConfigsForAllSlices(Set<String> clusterMembers,  Object o) {
		
		String[] slices = clusterMembers.toArray(new String[clusterMembers.size()]);
		// Builds the HttpMapFunction directly instead of through the factory, taking webappInfo
		// and the timeout and RestTemplate factory from httpMapFunctionConfig; both must be set
		// first.
		HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/node/config", null, null, webappInfo, httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory());
		HttpMapResponse[] responses = f.execute();
		return responses;
	}

	public void setWebappInfo(WebappInfo webappInfo) {
		this.webappInfo = webappInfo;
	}

	public WebappInfo getWebappInfo() {
		return webappInfo;
	}

	public void setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
		this.httpMapFunctionConfig = httpMapFunctionConfig;
	}

	public HttpMapFunctionConfig getHttpMapFunctionConfig() {
		return httpMapFunctionConfig;
	}
}
