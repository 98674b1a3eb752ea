package com.vmware.vcops.platform.common.controller;

import com.vmware.vcops.platform.common.controller.Param.CollectorStartupParam;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This interface defines the methods called by the Controller module to notify
 * the plug-in module of any changes or startup of external collectors.
 * 
 */
public interface ControllerListener {

	public void collectorStartup(CollectorStartupParam param);

	/**
	 * Receives batches of resource changes; an implementation may drop events that fail
	 * isFilterPassed before handling them.
	 */
	public void resourcesChanged(final Map<Integer, List<ResourceChangeParam>> inc);

	public boolean isFilterPassed(final ResourceChangeParam resourceChangeParam);

	public boolean isFilterByProperties();

	public void actionsChanged(final Map<UUID, List<ActionChangeParam>> inc);

	public boolean isFilterPassed(final ActionChangeParam actionChangeParam);
}
