/*
 * Fetches shard, rebalance and sync status from the Suite API without letting a failure reach the
 * caller. Each getter handles the unavailable case apart from other API and runtime errors and
 * returns an empty default instead. Callers such as StatusController therefore can't tell a failed
 * lookup from an idle state.
 */
package com.vmware.vcops.casa.status;

import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.exception.CasaSuiteApiUnavailableException;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Získá stav rebalancování
 */
public class RebalanceService {
	private final Logger log = LoggerFactory.getLogger(RebalanceStatus.class);
	private SuiteApiInternalService suiteApiInternalService;

	public ShardStatus getShardStatus() {
		try {
			return suiteApiInternalService.getShardStatus();
		} catch (CasaSuiteApiUnavailableException e) {
			log.warn("Suite API is unavailable for shard status request; assume rebalance not in progress");
		} catch (CasaSuiteApiException | RuntimeException e) {
			log.error("Unable to retrieve shard status. Will assume rebalance is not in progress.");
			log.error("", e);
		}
		// The default has a null raw result, so the shard endpoint in StatusController then
		// returns null.
		return new ShardStatus();
	}

	public RebalanceStatus getRebalanceStatus() {
		try {
			return suiteApiInternalService.getRebalanceStatus();
		} catch (CasaSuiteApiUnavailableException e) {
			log.error("Suite API is unavailable for rebalance status request; assume rebalance not in progress");
		} catch (CasaSuiteApiException | RuntimeException e) {
			log.error("Unable to retrieve rebalance status. Will assume rebalance is not in progress.");
			log.error("", e);
		}
		// An empty RebalanceStatus has no percent or description.
		return new RebalanceStatus();
	}

	public List<SyncStatus> getSyncStatus() {
		try {
			return suiteApiInternalService.getSyncStatus();
		} catch (CasaSuiteApiUnavailableException e) {
			log.info("Suite API is unavailable for sync status request; assume sync not in-progress");
		} catch (CasaSuiteApiException | RuntimeException e) {
			log.warn("Unable to retrieve sync status. Will assume sync is not in progress.");
			log.info("", e);
		}
		// A new empty list, so callers can iterate without a null check.
		return new ArrayList<SyncStatus>();
	}

	public SuiteApiInternalService getSuiteApiInternalService() {
		return suiteApiInternalService;
	}

	@Required
	public RebalanceService setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
		this.suiteApiInternalService = suiteApiInternalService;
		return this;
	}
}
