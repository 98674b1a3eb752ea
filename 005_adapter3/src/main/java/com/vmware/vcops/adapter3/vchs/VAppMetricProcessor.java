/*
 * Reports a vApp's VM counts as summary metrics. Each processMetrics call builds a new list, adds
 * the total, powered-on, powered-off and suspended counts from the model set through setVAppModel,
 * and passes the list to the adapter for this resource. With no model set, an empty list is still
 * passed.
 */
package com.vmware.vcops.adapter3.vchs;

import com.vmware.vcops.adapter3.hcm.MetricProcessor;
import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.vcops.adapter3.vchs.model.VAppModel;

import java.util.ArrayList;
import java.util.List;

public class VAppMetricProcessor extends MetricProcessor<VCHSAdapter> {

	/**
	 * Stays null until setVAppModel is called; processMetrics adds counts only once it is set.
	 */
	VAppModel vAppModel = null;

	public VAppMetricProcessor(AdapterBase adapter, ResourceConfig resConf) {
		super(adapter, resConf);
	}

	@Override
	public void processMetrics() {
		List<MetricData> mdList = new ArrayList<MetricData>();
		if (vAppModel != null) {
			addMetricToList("summary", "VMCount", vAppModel.getVMCount(), mdList);
			addMetricToList("summary", "PoweredOnVMCount", vAppModel.getPoweredOnVMCount(), mdList);
			addMetricToList("summary", "PoweredOffVMCount", vAppModel.getPoweredOffVMCount(), mdList);
			addMetricToList("summary", "SuspendedVMCount", vAppModel.getSuspendedVMCount(), mdList);
		}
		adapter.addMetricData(resourceConfig, mdList);
	}

	public void setVAppModel(VAppModel model) {
		this.vAppModel = model;
	}
}
