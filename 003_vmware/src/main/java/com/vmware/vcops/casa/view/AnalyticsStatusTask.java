/*
 * Works out a Status for each slice from the Analytics start states that suite-api reports, the
 * slice's own online state and its role. call() returns OFFLINE for every slice when none is
 * ONLINE. Otherwise it makes one getClusterState request and builds a new SliceStatusVO carrying
 * the computed status for each slice. TaskResponse.enrichVOs later writes those statuses onto the
 * caller's objects, matched by slice UUID. setVos and setSuiteApiInternalService must be called
 * before call().
 */
package com.vmware.vcops.casa.view;

import com.vmware.vcops.casa.suiteapi.Analytics.AnalyticsStartStatus;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.sysadmin.status.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 *
 * Query suite-api for the status of Analytics on all slices, and set
 * the {@link Status} reported by suite-api / Analytics as the
 * status of {@link SliceStatusVO}s.
 *
 */
class AnalyticsStatusTask implements ViewTask {
	private final Logger log = LoggerFactory.getLogger(getClass());
	private SuiteApiInternalService suiteApiInternalService;
	/**
	 * The slices to evaluate; call(), isAllOffline and setAllOffline all read it, so it must be
	 * set before the task runs.
	 */
	private Collection<? extends SliceStatusVO> vos;

	@Override
	public String getCancellationMsg() {
		return "Cancelled task: call to suite-api/internal/casa/clusters/state timed out.";
	}

	@Override
	public ViewTaskResponse call() throws Exception {
		if (isAllOffline(vos)) { // no use calling suiteAPI when all VOs are offline
			return new TaskResponse(setAllOffline(vos));
		}
		// get the data
		boolean suiteApiFail = false;
		// Starts as an empty map, so the loop below never works on a null map when the call fails.
		Map<String, AnalyticsStartStatus> respMap = Collections.emptyMap();
		try {
			respMap = suiteApiInternalService.getClusterState().getStartStatusMap();
		}
		catch (Exception e) {
			suiteApiFail = true;
			log.warn("Error calling suite-api for Analytics status: {}", e.toString());
		}

		// set the status
		Collection<SliceStatusVO> respVOs = new ArrayList<SliceStatusVO>();
		for (SliceStatusVO vo : vos) {
			// UNKNOWN is kept when suite-api answered with no entry for this UUID and the slice is
			// not OFFLINE, for example an UNREACHABLE slice.
			Status status = Status.UNKNOWN;
			if (suiteApiFail) {
				// A failed call marks every slice as waiting; only the Remote Collector and
				// Witness rule below overrides this.
				status = Status.WAITING_FOR_ANALYTICS;
			} else {
				if(vo.getSliceOnlineState().equals(SliceOnlineState.OFFLINE)){
					status = Status.OFFLINE;
				}else if (respMap.containsKey(vo.getSliceUUID())) {
					AnalyticsStartStatus startStatus = respMap.get(vo.getSliceUUID());
					status = statusValue(startStatus);
				}

			}

			// a Remote Collector or Witness is reported ONLINE or OFFLINE from its online state alone
			if (vo.getRoleStatus() != null &&
				(vo.getRoleStatus().isRemoteCollector() || vo.getRoleStatus().isWitness())) {
				if(vo.getSliceOnlineState().equals(SliceOnlineState.ONLINE)){
					status = Status.ONLINE;
				}else{
					status = Status.OFFLINE;
				}

			}

			// Builds a new object instead of setting the status on the input; the caller's VOs
			// change only in TaskResponse.enrichVOs.
			respVOs.add(new SliceStatusVO(vo).setStatus(status));
		}
		log.debug("View task returning Analytics status: {}", respVOs);
		return new TaskResponse(respVOs);
	}

	/**
	 * READY_TO_START and STARTING map to Status values of the same name, and STARTED maps to
	 * ONLINE; any other state becomes WAITING_FOR_ANALYTICS.
	 */
	private Status statusValue(AnalyticsStartStatus startStatus) {
		AnalyticsStartStatus.State startState = startStatus.getState();
		Status status;
		switch (startState) {
		case READY_TO_START:
			status = Status.READY_TO_START;
			break;
		case STARTING:
			status = Status.STARTING;
			break;
		case STARTED:
			status = Status.ONLINE;
			break;
		default:
			status = Status.WAITING_FOR_ANALYTICS;
			break;
		}
		return status;
	}
	
	

	/**
	 * Returns true unless some slice is exactly ONLINE, so UNREACHABLE or UNKNOWN slices count as
	 * offline; an empty collection also gives true.
	 */
	private boolean isAllOffline(Collection<? extends SliceStatusVO> sliceVOs) {
		for(SliceStatusVO vo: sliceVOs){
			if(vo.getSliceOnlineState().equals(SliceOnlineState.ONLINE)){
				return false;
			}
			
		}
		return true;
	}
	private Collection<SliceStatusVO> setAllOffline(Collection<? extends SliceStatusVO> ssVOs)
	{
		Collection<SliceStatusVO> offlineVOs = new ArrayList<SliceStatusVO>();
		for(SliceStatusVO vo: vos){
			offlineVOs.add(new SliceStatusVO(vo).setStatus(Status.OFFLINE));
		}
		return offlineVOs;
	}

	@Required
	public AnalyticsStatusTask setSuiteApiInternalService(
			SuiteApiInternalService suiteApiInternalService) {
		this.suiteApiInternalService = suiteApiInternalService;
		return this;
	}

	public SuiteApiInternalService getSuiteApiInternalService() {
		return suiteApiInternalService;
	}

	public Collection<? extends SliceStatusVO> getVos() {
		return vos;
	}

	public AnalyticsStatusTask setVos(Collection<? extends SliceStatusVO> vos) {
		this.vos = vos;
		return this;
	}

	/**
	 * Holds the computed statuses. enrichVOs indexes them by slice UUID, sets each matching status
	 * on the VOs passed in, and returns that same collection.
	 */
	class TaskResponse implements ViewTaskResponse {
		Collection<SliceStatusVO> statusVOs;

		TaskResponse(Collection<SliceStatusVO> statusVOs) {
			this.statusVOs = statusVOs;
		}
		@Override
		public Collection<? extends SliceStatusVO> enrichVOs(Collection<? extends SliceStatusVO> vos) {
			Map<String, SliceStatusVO> resultMap = vosAsMap(statusVOs);
			for (SliceStatusVO vo : vos) {
				SliceStatusVO resultVO = resultMap.get(vo.getSliceUUID());
				vo.setStatus(resultVO.getStatus());
			}
			return vos;
		}

		private Map<String, SliceStatusVO> vosAsMap(Collection<SliceStatusVO> vos) {
			Map<String, SliceStatusVO> map = new HashMap<String, SliceStatusVO>();
			for (SliceStatusVO vo : vos) {
				map.put(vo.getSliceUUID(), vo);
			}
			return map;
		}
	}
}
