/*
 * Answers questions about the cluster and responses for the suite API classes in this package. It
 * reads the cluster's online state through the injected CasaClusterManager and pulls the request
 * id header from HTTP responses. The manager must be set before either state check is called,
 * because both checks dereference it directly.
 */
package com.vmware.vcops.casa.suiteapi;

import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;

class SuiteApiHelper {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private static final String VCOPS_REQUEST_ID = "X-Request-ID";

	private CasaClusterManager casaClusterManager;

	/**
	 * @return true when the cluster is ONLINE
	 */
	boolean isclusterOnline() {
		// A null online state counts as not online, and the same holds for the going-offline
		// check.
		ClusterOnlineState onlineState = casaClusterManager.getCluster()
				.getOnlineState();
		if ((null != onlineState)
				&& (onlineState.equals(ClusterOnlineState.ONLINE))) {
			return true;
		} else {
			return false;
		}
	}
	
	boolean isClusterGoingOffline() {
        ClusterOnlineState onlineState = casaClusterManager.getCluster()
                .getOnlineState();
        if ((null != onlineState)
                && (onlineState.equals(ClusterOnlineState.GOING_OFFLINE))) {
            return true;
        } else {
            return false;
        }
    }

	String getRequestId(HttpEntity<? extends Object> response) {
		// A missing response or missing headers give null. getFirst also returns null when the
		// header is absent, and the first value when it is repeated.
		if (null != response && null != response.getHeaders()) {
			return response.getHeaders().getFirst(VCOPS_REQUEST_ID);
		}
		return null;
	}

	public CasaClusterManager getCasaClusterManager() {
		return casaClusterManager;
	}

	/**
	 * Marked as a required Spring property, and the setter returns this so it can be chained.
	 */
	@Required
	public SuiteApiHelper setCasaClusterManager(
			CasaClusterManager casaClusterManager) {
		this.casaClusterManager = casaClusterManager;
		return this;
	}

}
