package com.vmware.ifs;

/**
 * A node of the graph the viewer draws: its id and label, how it looks, and the id of the cluster
 * (the workflow tree) it belongs to.
 */
public class GraphNode {
	String id;
	String label;
	String color;
	String shape;
	String cid;

	public GraphNode(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
