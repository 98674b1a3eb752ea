/*
 * Adapter subclass of OpenAPIAdapter that reports the fixed adapter key "vRealizeOpsMgrAPI" and
 * the home folder "suite_api"; its constructors only pass instance details to the parent.
 */
package com.galvarex.alive.common.adapters;

public class SuiteApiAdapter extends OpenAPIAdapter {
	public static final String ADAPTER_KEY = "vRealizeOpsMgrAPI";
	private static final String ADAPTER_HOME_FOLDER = "suite_api";

	public SuiteApiAdapter() {}
	
	public SuiteApiAdapter(String instanceName, Integer instanceId) {
	    super(instanceName, instanceId);
	}

	@Override
	public String getAdapterKey() {
		return ADAPTER_KEY;
	}

	@Override
	public String getAdapterHomeFolder() {
		return ADAPTER_HOME_FOLDER;
	}
}
