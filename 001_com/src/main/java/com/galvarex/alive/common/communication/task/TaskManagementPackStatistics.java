/*
 * Task that asks a collector for management pack statistics and carries them back, and passes
 * itself to the handler's statistics method. The statistics object starts null and is filled
 * through setStatistics, while the top-metric count is a request parameter.
 */
package com.galvarex.alive.common.communication.task;

import com.vmware.vcops.statistics.ManagementPackStatistics;

public class TaskManagementPackStatistics extends Task {
	private static final long serialVersionUID = -6287224937687381448L;
	
	/**
	 * Three unless set; the setter accepts any int with no range check.
	 */
	private int numberOfTopMetrics = 3;
	private ManagementPackStatistics statistics;

	public TaskManagementPackStatistics(int collectorId) {
		super(collectorId);
	}

	public TaskManagementPackStatistics(TaskManagementPackStatistics task) {
		super(task);
	}

	@Override
	public String getName() {
		return "Collector Management Pack Statistics";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleManagementPackStatistics(this);
	}

	public void setStatistics(ManagementPackStatistics stats) {
		statistics = stats;
	}

	public ManagementPackStatistics getStatistics() {
		return statistics;
	}

	public int getNumberOfTopMetrics() {
		return numberOfTopMetrics;
	}

	public void setNumberOfTopMetrics(int numberOfTopMetrics) {
		this.numberOfTopMetrics = numberOfTopMetrics;
	}

}
