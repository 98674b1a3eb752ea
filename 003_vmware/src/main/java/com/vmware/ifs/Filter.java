/*
 * Carries one request's display options from Dispatcher to Utils: a label regex, toggles for
 * arrows and node types, and event type/status pairs. Utils reads these while it builds the graph.
 */
package com.vmware.ifs;

import java.util.Map;

public class Filter {
	
	/**
	 * Matched with String.matches against the whole uuid of each workflow and each child; null or
	 * empty keeps every node.
	 */
	private String labelPattern;
	private boolean showChildrenArrows;
	private boolean showDependencyArrows;
	/**
	 * A task stays only if, for each entry, one of its events has exactly that type and status; an
	 * empty map keeps every task.
	 */
	private Map<String, String> eventStatuses; // Map<EventType, EventStatus>
	private boolean showWorkflows;
	private boolean showTasks;
	/**
	 * When true, matching tasks are recoloured and non-matching tasks stay, instead of
	 * non-matching tasks being removed.
	 */
	private boolean showAllTasks;
	
	
	public Filter(String labelPattern, boolean showChildrenArrows, boolean showDependencyArrows,
			Map<String, String> eventStatuses, boolean showWorkflows, boolean showTasks, boolean showAllTasks) {
		super();
		this.labelPattern = labelPattern;
		this.showChildrenArrows = showChildrenArrows;
		this.showDependencyArrows = showDependencyArrows;
		this.eventStatuses = eventStatuses;
		this.showWorkflows = showWorkflows;
		this.showTasks = showTasks;
		this.showAllTasks = showAllTasks;
	}
	
	public String getLabelPattern() {
		return labelPattern;
	}

	public void setLabelPattern(String labelPattern) {
		this.labelPattern = labelPattern;
	}

	public boolean isShowChildrenArrows() {
		return showChildrenArrows;
	}

	public void setShowChildrenArrows(boolean showChildrenArrows) {
		this.showChildrenArrows = showChildrenArrows;
	}

	public boolean isShowDependencyArrows() {
		return showDependencyArrows;
	}

	public void setShowDependencyArrows(boolean showDependencyArrows) {
		this.showDependencyArrows = showDependencyArrows;
	}

	public Map<String, String> getEventStatuses() {
		return eventStatuses;
	}

	public void setEventStatuses(Map<String, String> eventStatuses) {
		this.eventStatuses = eventStatuses;
	}

	public boolean isShowWorkflows() {
		return showWorkflows;
	}

	public void setShowWorkflows(boolean showWorkflows) {
		this.showWorkflows = showWorkflows;
	}

	public boolean isShowTasks() {
		return showTasks;
	}

	public void setShowTasks(boolean showTasks) {
		this.showTasks = showTasks;
	}

	public boolean isShowAllTasks() {
		return showAllTasks;
	}

	public void setShowAllTasks(boolean showAllTasks) {
		this.showAllTasks = showAllTasks;
	}
}
