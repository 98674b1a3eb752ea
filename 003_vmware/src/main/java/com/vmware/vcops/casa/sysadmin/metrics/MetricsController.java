/*
 * Exposes this slice's metrics over HTTP as JSON. GET on the casa path returns a snapshot of the
 * request counters, POST on the same path returns a snapshot and clears the counters, and GET on
 * the java-lang path returns a fresh JVM reading. A new controller is created for each request, so
 * setMetricsService must have been called on it before a handler runs.
 */
package com.vmware.vcops.casa.sysadmin.metrics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@Scope("request")
public class MetricsController {
	private static final Logger log = LoggerFactory.getLogger(MetricsController.class);
	/**
	 * Shares its counters with the JMX collector, so a POST reset here also clears counts that the
	 * collector would otherwise have reported.
	 */
	private MetricsService metricsService;
					
	/**
	 * Retrieve metrics for this Casa slice.
	 * @return the metrics for this Casa slice; never null
	 */
	@RequestMapping(value = "/sysadmin/slice/metrics/casa", method = RequestMethod.GET, 
			produces = { MediaType.APPLICATION_JSON_VALUE })
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public CasaMBean getCasaMBean() {
		log.debug("get Casa MBean this slice");
		return metricsService.retrieveCasaMBean();
	}

	@RequestMapping(value = "/sysadmin/slice/metrics/casa", method = RequestMethod.POST, 
			produces = { MediaType.APPLICATION_JSON_VALUE })
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public CasaMBean postReturnCasaMBean() {
		log.debug("POST Casa MBean this slice");
		// Takes no request body. The snapshot and the reset happen under one lock, so requests
		// recorded meanwhile go into the next interval rather than being lost.
		return metricsService.retrieveAndResetCasaMBean();
	}

	/**
	 * Retrieve metrics for the <code>java.lang</code> facilities for this Casa
	 * slice.
	 * @return metrics; never null
	 */
	@RequestMapping(value = "/sysadmin/slice/metrics/java-lang", method = RequestMethod.GET, 
			produces = { MediaType.APPLICATION_JSON_VALUE })
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public JavaLangMetrics getJavaLang() {
		log.debug("get java.lang for this slice");
		return metricsService.retrieveJavaLang();
	}
	
	public MetricsService getMetricsService() {
		return metricsService;
	}

	public MetricsController setMetricsService(MetricsService metricsService) {
		this.metricsService = metricsService;
		return this;
	}
}
