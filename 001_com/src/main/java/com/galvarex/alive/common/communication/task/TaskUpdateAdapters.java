/*
 * Tells a handler which adapter entries to update, carrying an array of names that getDetails
 * renders as a single string.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.util.CommonUtils;

import java.util.Arrays;

public class TaskUpdateAdapters extends Task {

	private static final long serialVersionUID = 4854365620835905859L;
	
	private final String[] adapterJarFileNames;

	public TaskUpdateAdapters(int collectorId, String[] adapterJarFileNames) {
		super(collectorId);
		this.adapterJarFileNames = adapterJarFileNames;
	}

	/**
	 * Accepts any task, and the copy always holds a null name array, so its getDetails returns
	 * null.
	 */
	public TaskUpdateAdapters(Task task) {
		super(task);
		this.adapterJarFileNames = null;
	}

	@Override
	public String getName() {
		return "Update Adapters";
	}
	
	@Override
	public String getDetails() {
		return adapterJarFileNames != null ? CommonUtils.getStringContentForCollection(Arrays.asList(adapterJarFileNames)) : null;
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleUpdateAdapters(this);
	}

	/**
	 * Returns the array held by the task itself, so changing its elements changes the task's data.
	 */
	public String[] getAdapterFolderNames() {
		return this.adapterJarFileNames;
	}
}
