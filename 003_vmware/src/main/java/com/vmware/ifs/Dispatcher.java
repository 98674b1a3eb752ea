/*
 * Serves graph JSON for one monitored address on GET and POST. Each request starts a thread that
 * registers a valid IPv4 address with the shared Cache if it is not already monitored. The request
 * flags are then built into a Filter, and if the cache holds data for that address, Utils turns
 * its workflows and tasks into a Graph. Registration runs in the background, so the first request
 * for a new address usually gets an empty graph.
 */
package com.vmware.ifs;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Dispatcher extends HttpServlet {
	
	public Cache cache = new Cache();
	
	protected synchronized void processRequest(HttpServletRequest request, final HttpServletResponse response)
			throws ServletException, IOException {
		
		final String monitoredIp = request.getParameter("monitoredIp");
		
		new Thread( new Runnable() {
			public void run() {
				if (monitoredIp != null && monitoredIp.matches("^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$") 
						&& cache.isIpMonitored(monitoredIp) == false) {
					cache.addMonitoredIp(monitoredIp);
				}
			}
		}).start();
		
		String labelPattern = request.getParameter("pattern");
		// Each flag is true only for the exact string "true"; "TRUE" or a missing parameter gives
		// false.
		boolean childrenArrows = (request.getParameter("showChildrenArrows") != null && request.getParameter("showChildrenArrows").equals("true") );
		boolean dependencyArrows = (request.getParameter("showDependencyArrows") != null && request.getParameter("showDependencyArrows").equals("true"));
		boolean workflows = (request.getParameter("showWorkflows") != null && request.getParameter("showWorkflows").equals("true"));
		boolean tasks = (request.getParameter("showTasks") != null && request.getParameter("showTasks").equals("true"));
		boolean allTasks = (request.getParameter("showAllTasks") != null && request.getParameter("showAllTasks").equals("true"));
		Map<String, String> eventStatuses = new HashMap<String, String>();
		// An event filter is added only when eventType and eventStatus are both present and
		// non-empty, so the map holds at most one entry.
		if(request.getParameter("eventType") != null && !request.getParameter("eventType").equals("") &&
				request.getParameter("eventStatus") != null && !request.getParameter("eventStatus").equals("") )
			eventStatuses.put(request.getParameter("eventType"), request.getParameter("eventStatus"));
		
		Filter filter = new Filter(labelPattern, childrenArrows, dependencyArrows, eventStatuses, workflows, tasks, allTasks);
		
		response.setContentType("application/json;charset=UTF-8");
		
		Graph graph = new Graph();
		
		try (PrintWriter out = response.getWriter())
		{
			Cache.CacheData cachedData = cache.getCachedData(monitoredIp);
			if (null != cachedData)
			{
				// Workflow nodes are built first so that the task pass can reuse and extend the
				// same graph.
				graph = Utils.constructWorkflowChildrenGraph(cachedData.getWorkflows(), filter);
				graph = Utils.constructDepsGraph(graph, cachedData.getTasks(), filter);
			}
			out.write(new Gson().toJson(graph));
		}
		
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		processRequest(request, response);
	} 

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		processRequest(request, response);
	}

	@Override
	public String getServletInfo() {
		return "Short description";
	}
}
