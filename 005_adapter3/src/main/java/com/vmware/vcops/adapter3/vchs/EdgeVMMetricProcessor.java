/*
 * Processes historic metrics for an edge VM resource, identifying it by the resource identifier
 * named ID. processMetrics clears metricMap on each call and processes only when determineMetrics
 * returns data; getVm does nothing, so no VM lookup takes place.
 */
package com.vmware.vcops.adapter3.vchs;

import com.vmware.vcops.adapter3.hcm.VMMetricProcessor;
import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.vcloud.extensions.metrics.model.Metrics;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class EdgeVMMetricProcessor extends VMMetricProcessor {

	private Logger logger;

	public EdgeVMMetricProcessor(AdapterBase adapter, ResourceConfig resConf) {
		super(adapter, resConf);
		logger=adapter.getLoggerFactory().getLogger(getClass());
	}
	
	@Override
	public void processMetrics()
	{
		Metrics historicMetrics = determineMetrics();
		this.metricMap = new HashMap<>();
		if (historicMetrics != null)
			processHistoricMetrics(historicMetrics, true, false);

	}
	
	@Override
	protected String getResourceId()
	{
		return VCHSUtil.getResourceIdByName(resourceConfig, "ID");
	}
	
	@Override
	public void getVm(){
    }
}
