/*
 * Fetches rebalance sync progress from the suite, and its response attaches each slice's progress
 * to the matching detail view by slice UUID. A failed fetch falls back to an empty list, so
 * enrichment still runs and sets every sync status to null. ViewTaskExecutor logs
 * getCancellationMsg when the call exceeds its time limit.
 */
package com.vmware.vcops.casa.view;

import com.vmware.vcops.casa.status.RebalanceService;
import com.vmware.vcops.casa.status.SyncStatus;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

public class SyncStatusTask implements ViewTask {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private RebalanceService rebalanceService;

	public String getCancellationMsg() {
		return "Cancelled task: call to suite-api/internal/casa/clusters/rebalance/status timed out.";
	}

	public ViewTaskResponse call() throws Exception {

		List<SyncStatus> status;
		try {
			status = rebalanceService.getSyncStatus();
		} catch (RuntimeException re) {
			log.warn("Could not get sync status from suite: {}", re.toString());
			status = Collections.emptyList();
		}
		return new SyncTaskResponse(status);
	}


	public RebalanceService getRebalanceService() {
		return rebalanceService;
	}

	@Required
	public SyncStatusTask setRebalanceService(RebalanceService rebalanceService) {
		this.rebalanceService = rebalanceService;
		return this;
	}


	class SyncTaskResponse implements ViewTaskResponse {

		private List<SyncStatus> syncStatus;

		SyncTaskResponse(List<SyncStatus> ss) {
			syncStatus = ss;
		}

		/**
		 * Every element is treated as a SliceStatusDetailVO, so callers must pass detail views. A
		 * view whose UUID has no entry gets its sync status set to null.
		 */
		public Collection<SliceStatusDetailVO> enrichVOs(Collection<? extends SliceStatusVO> vos) {

			Collection<SliceStatusDetailVO> detailVOs = (Collection<SliceStatusDetailVO>) vos;
			Map<String, SliceStatusDetailVO.SyncStatus> syncStatusMap = asMap(syncStatus);
			for (SliceStatusDetailVO v : detailVOs) {
				v.setSyncStatus(syncStatusMap.get(v.getSliceUUID()));
			}
			return detailVOs;
		}

		/**
		 * Converts the suite's entries into the view's own SyncStatus type keyed by slice UUID,
		 * and for a repeated UUID the later entry wins.
		 */
		private Map<String, SliceStatusDetailVO.SyncStatus> asMap(List<SyncStatus> status) {

			Map<String, SliceStatusDetailVO.SyncStatus> map = new HashMap<String, SliceStatusDetailVO.SyncStatus>();
			for (SyncStatus ss : status) {
				map.put(ss.getSliceUuid(),
						new SliceStatusDetailVO.SyncStatus()
								.setStatusDescription(ss.getStatusDescription())
								.setPercentComplete(ss.getPercentComplete()));
			}
			return map;
		}
	}
}
