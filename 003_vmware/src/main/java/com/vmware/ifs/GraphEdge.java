package com.vmware.ifs;

/**
 * An arrow of the graph the viewer draws, from one node id to another.
 */
public class GraphEdge {
	String from;
	String to;
	String label;
	Color color;

	public GraphEdge(String from, String to, String label) {
		this.from = from;
		this.to = to;
		this.label = label;
	}

	public GraphEdge(String from, String to, String label, Color color) {
		this(from, to, label);
		this.color = color;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getLabel() {
		return label;
	}
}
