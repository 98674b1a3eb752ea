/*
 * Builds the detailed cluster view. getDetailVOs wraps the base slices from
 * ClusterViewService.getCluster in SliceStatusDetailVOs. getSliceDetails sends GET
 * /view/slice/detail to every slice address and copies in online state, role status, build info
 * and stat counts. An AnalyticsStatusTask and a sync status task then run together through the
 * typed executor, which returns the enriched VOs. Unlike ClusterViewService.doViewTasks, this path
 * does not set a status before the tasks run.
 */
package com.vmware.vcops.casa.view;

import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.HttpMapFunctionUnreachableHostException;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMethod;

public class DetailClusterViewService {
	private final Logger log = LoggerFactory.getLogger(getClass());
	private ClusterViewService clusterViewService;
	private HttpMapFunction.Factory httpMapFunctionFactory;
	private RoleService roleService;
	private ViewTaskFactory viewTaskFactory;
	/**
	 * Typed to SliceStatusDetailVO, so the enriched collection comes back without a cast.
	 */
	private ViewTaskExecutor<SliceStatusDetailVO> viewTaskExecutor;

	/**
	 * The detail fan-out gets 20 seconds, twice the basic view's timeout.
	 */
	private long SLICE_VIEW_TIME_OUT_SECONDS = 20L;

	public Collection<SliceStatusDetailVO> getDetailClusterView() {
		Collection<SliceStatusDetailVO> detailVOs = getDetailVOs();
		detailVOs = getSliceDetails(detailVOs);

		List<ViewTask> tasks = new ArrayList<ViewTask>();
		tasks.add(viewTaskFactory.newAnalyticsStatusTask(detailVOs));
		// The two tasks are handed to the executor together; the executor decides how they run and
		// are merged.
		tasks.add(viewTaskFactory.newSyncStatusTask());

		detailVOs = viewTaskExecutor.enrichVOs(tasks, detailVOs);
		return detailVOs;
	}

	private Collection<SliceStatusDetailVO> getDetailVOs() {
		Collection<SliceStatusDetailVO> detailSlices = 
			new ArrayList<SliceStatusDetailVO>();
		for (SliceStatusVO vo : clusterViewService.getCluster()) {
			detailSlices.add(new SliceStatusDetailVO(vo));
		}
		return detailSlices;
	}

	/**
	 * Builds a new SliceStatusDetailVO from the base VO that matches each response's address. A
	 * 200 response fills in online state, role status, build info and stat counts. An unreachable
	 * host gets UNREACHABLE and possibly synthetic HA roles. Any other failure stays UNKNOWN. Only
	 * slices that produced a response are returned.
	 */
	private Collection<SliceStatusDetailVO> getSliceDetails(Collection<SliceStatusDetailVO> slices) {
		Collection<SliceStatusDetailVO> sliceDetailVOs = new ArrayList<SliceStatusDetailVO>();
		try {
			log.info("Getting detail status from nodes: {}", slices);
			HttpMapFunction mapFunc = httpMapFunctionFactory.create(clusterViewService.getAddresses(slices), RequestMethod.GET, 
								"/view/slice/detail", null, null, SLICE_VIEW_TIME_OUT_SECONDS);
			HttpMapResponse[] responses = mapFunc.execute();
	        RoleStatusResponse rsResponse = roleService.doLocalRoleStatusRequest();
	        String[] adminAndReplicaIpSlices = rsResponse.getAdminAndReplicaSliceIps();
	        // Same rule as the basic view: with HA on and both admin/replica IPs unreachable, the
	        // first unreachable one processed gets replica=true and the other replica=false.
	        long adminCount = 0L;

			for (HttpMapResponse response : responses) {
				SliceStatusDetailVO detailVO = new SliceStatusDetailVO(clusterViewService.findByAddress(slices, response.getSliceAddress()));
				SliceOnlineState state = SliceOnlineState.UNKNOWN;
				if (response.getHttpCode() == HttpStatus.OK.value()) {
					SliceStatusDetailVO incomingVO =  SliceStatusDetailVO.valueOf(response.getDocument());
					state = incomingVO.getSliceOnlineState();
					detailVO.setRoleStatus(incomingVO.getRoleStatus());
					detailVO.setBuildInfoResult(incomingVO.getBuildInfoResult());
					detailVO.setStatCounts(incomingVO.getStatCounts());
				} else if(response.getError() instanceof HttpMapFunctionUnreachableHostException) {
					log.warn("Node is unreachable: {}. {}", response.getSliceAddress(),
							response.getError().toString());
					state = SliceOnlineState.UNREACHABLE;
					// an unreachable node of an HA admin/replica pair keeps the admin roles;
					// only the first such node is marked as replica
					if (rsResponse.getIsHaEnabled() 
				              && adminAndReplicaIpSlices.length  == 2
				              && (response.getSliceAddress().equals(adminAndReplicaIpSlices[0]) 
				                      || response.getSliceAddress().equals(adminAndReplicaIpSlices[1]) ) ) {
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
				   	            detailVO.setRoleStatus(rsr.getEnabled());
				   	            adminCount+= 1L;			  
				   		}
				}
				log.info("Setting node {} online state: {}", response.getSliceAddress(), state);
				detailVO.setSliceOnlineState(state);
				sliceDetailVOs.add(detailVO);
			}
		} catch (InstantiationException ie) {
			log.error("Could not marshal SliceStatusDetailVO from response", ie);
			throw new CasaException("Error marshaling slice status response", ie);
		} catch (RuntimeException re){
			log.error("Error getting slice detail status", re);
			throw new CasaException("Error getting slice status", re);
		}

		return sliceDetailVOs;
	}

	public ClusterViewService getClusterViewService() {
		return clusterViewService;
	}

	@Required
	public void setClusterViewService(ClusterViewService clusterViewService) {
		this.clusterViewService = clusterViewService;
	}

	public HttpMapFunction.Factory getHttpMapFunctionFactory() {
		return httpMapFunctionFactory;
	}

	@Required
	public void setHttpMapFunctionFactory(HttpMapFunction.Factory httpMapFunctionFactory) {
		this.httpMapFunctionFactory = httpMapFunctionFactory;
	}

	public RoleService getRoleService() {
		return roleService;
	}

	@Required
	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	public ViewTaskFactory getViewTaskFactory() {
		return viewTaskFactory;
	}

	@Required
	public void setViewTaskFactory(ViewTaskFactory viewTaskFactory) {
		this.viewTaskFactory = viewTaskFactory;
	}

	public ViewTaskExecutor<SliceStatusDetailVO> getViewTaskExecutor() {
		return viewTaskExecutor;
	}

	@Required
	public void setViewTaskExecutor(ViewTaskExecutor<SliceStatusDetailVO> viewTaskExecutor) {
		this.viewTaskExecutor = viewTaskExecutor;
	}
}
