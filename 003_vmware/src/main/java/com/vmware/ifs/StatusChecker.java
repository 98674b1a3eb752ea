package com.vmware.ifs;

import java.util.HashMap;

public class StatusChecker {	
	public static String getTaskStatus(String ip) {
		String url = "https://" + ip + "/casa/workflow/tasks/status";
		return HttpsRequestPoster.makePostRequest(url, new HashMap<String, String>()); 
	}
	
	public static String getWorkflowStatus(String ip) { 
		String url = "https://" + ip+"/casa/workflow/workflows/status";
		return HttpsRequestPoster.makePostRequest(url, new HashMap<String, String>());
	}
}
