/*
 * Builds relay service URLs by appending fixed path segments to a server URL supplied by the
 * caller. The private Names class holds the segment strings, and EndpointNames reuses them as
 * endpoint path templates, with the task GET template adding the two placeholders named in
 * PathVariables. Each static getter concatenates serverUrl, RELAY_PATH and one segment with no
 * separator of its own, so a serverUrl ending in a slash produces a doubled slash.
 */
package com.vmware.vcops.platform.common.collector;

/**
 * RelayConstants consolidates the constants required for defining relay service endpoints.
 */
public class RelayConstants {
	private static class Names {
		public static final String HEARTBEAT = "/heartbeat";
		public static final String FORWARD_DATA = "/forwarddata";
		public static final String FORWARD_DATA_ALT = "/forwarddataalt";
		public static final String TASK = "/task";
		public static final String REMOVE_TASKS = "/removetasks";
	}
	
	public static class PathVariables {
        public static final String COLLECTOR_ID = "collectorid";
        public static final String TIMEOUT = "timeout";
	}
	
	public static class EndpointNames {
		public static final String POST_HEARTBEAT = Names.HEARTBEAT;
		public static final String POST_FORWARD_DATA = Names.FORWARD_DATA;
		public static final String POST_FORWARD_DATA_ALT = Names.FORWARD_DATA_ALT;
		public static final String POST_TASK = Names.TASK;
		public static final String REMOVE_TASKS = Names.REMOVE_TASKS;
		/**
		 * Evaluates to "/task/{collectorid}/{timeout}"; getPollTaskGetUrl fills the same two
		 * positions with literal values.
		 */
		public static final String GET_TASK = Names.TASK + "/{" + PathVariables.COLLECTOR_ID + "}" + "/{" + PathVariables.TIMEOUT + "}";
	}
    
    public static final String RELAY_PATH = "/internal/relay";
    
    public static String getHeartbeatPostURL(String serverUrl) {
        return serverUrl + RELAY_PATH + Names.HEARTBEAT;
    }
    
    public static String getForwardDataPostURL(String serverUrl) {
        return serverUrl + RELAY_PATH + Names.FORWARD_DATA;
    }
    
    public static String getForwardDataAltPostURL(String serverUrl) {
        return serverUrl + RELAY_PATH + Names.FORWARD_DATA_ALT;
    }
    
    public static String getTaskPostURL(String serverUrl) {
        return serverUrl + RELAY_PATH + Names.TASK;
    }

    public static String getRemoveTasksFromRegionPostURL(String serverUrl) {
        return serverUrl + RELAY_PATH + Names.REMOVE_TASKS;
    }

    /**
     * For serverUrl S, collectorID 5 and timeout 3000, this returns S +
     * "/internal/relay/task/5/3000", matching the GET_TASK template.
     */
    public static String getPollTaskGetUrl(String serverUrl, int collectorID, long timeout) {
        return serverUrl + RELAY_PATH + Names.TASK + "/" + collectorID + "/" + timeout;
    }

    /**
     * The auth token URLs attach directly to serverUrl and skip RELAY_PATH.
     */
    public static String getAuthTokenAcquireURL(String serverUrl) {
        return serverUrl + "/api/auth/token/acquire";
    }

    public static String getAuthTokenReleaseURL(String serverUrl) {
        return serverUrl + "/api/auth/token/release";
    }
}
