/*
 * Sends license data for a set of adapter instance ids to a handler: the edition, a map of license
 * keys to dates and a flag saying whether a key changed. Every field is final and set once, either
 * from constructor arguments or from another task.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.VcopsLicenseEdition;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class TaskUpdateLicense extends Task {
	private static final long serialVersionUID = 1L;

	private final Map<String, Date> licenseKeys;
	private final VcopsLicenseEdition vcopsEdition;
	/**
	 * The task never computes this flag. It only passes on the value the caller supplied.
	 */
	private final boolean hasLicenseKeyChanged;
	private final Set<Integer> adapterInstanceIds;
    

	public TaskUpdateLicense(int collectorId, Set<Integer> adapterInstanceIds, VcopsLicenseEdition vcopsEdition,
			Map<String, Date> licenseKeys, boolean hasLicenseKeyChanged) {
		super(collectorId);

		this.vcopsEdition = vcopsEdition;
		this.adapterInstanceIds = adapterInstanceIds;

		this.licenseKeys = licenseKeys;
		this.hasLicenseKeyChanged = hasLicenseKeyChanged;
	}

	/**
	 * Copies every field by reference, so the copy shares the same id set and key map with the
	 * source.
	 */
	public TaskUpdateLicense(TaskUpdateLicense task) {
		super(task);
		this.adapterInstanceIds = task.adapterInstanceIds;
		this.vcopsEdition = task.vcopsEdition;
		this.licenseKeys = task.licenseKeys;
		this.hasLicenseKeyChanged = task.hasLicenseKeyChanged;
	}

	@Override
	public String getName() {
		return "Update license";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleUpdateLicense(this);
	}

	public Map<String, Date> getLicenseKeys() {
		return licenseKeys;
	}

	public VcopsLicenseEdition getVcopsEdition() {
		return vcopsEdition;
	}

	public boolean hasLicenseKeyChanged() {
		return hasLicenseKeyChanged;
	}

	public Set<Integer> getAdapterInstanceIds() {
		return this.adapterInstanceIds;
	}
}
