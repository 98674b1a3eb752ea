package com.vmware.ifs;

import java.util.ArrayList;
import java.util.List;

/**
 * A workflow as the workflow engine reports it in /workflows/status: its id, its first and last
 * children and the ids of all its children.
 */
public class Workflow implements VisualizationBase {
	String uuid;
	String start;
	String finalChild;
	List<String> children = new ArrayList<String>();

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getStart() {
		return start;
	}

	public String getFinalChild() {
		return finalChild;
	}

	public List<String> getChildren() {
		return children;
	}
}
