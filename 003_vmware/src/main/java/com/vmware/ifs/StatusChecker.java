/*
 * Fetches the engine's workflow and task status JSON for one address by POSTing an empty parameter
 * map to the engine URL plus /workflow/workflows/status or /workflow/tasks/status.
 */
package com.vmware.ifs;

import java.util.HashMap;

public class StatusChecker {
	/** The engine's base URL, "{ip}" standing for the monitored address (setting WORKFLOW_ENGINE_URL). */
	static String engineUrl(String ip) {
		return System.getProperty("WORKFLOW_ENGINE_URL", "https://{ip}/casa").replace("{ip}", ip);
	}

	public static String getTaskStatus(String ip) {
		String url = engineUrl(ip) + "/workflow/tasks/status";
		return HttpsRequestPoster.makePostRequest(url, new HashMap<String, String>()); 
	}
	
	public static String getWorkflowStatus(String ip) { 
		String url = engineUrl(ip) + "/workflow/workflows/status";
		return HttpsRequestPoster.makePostRequest(url, new HashMap<String, String>());
	}
}
