package com.vmware.ifs;

import java.util.ArrayList;
import java.util.List;

/**
 * The graph of workflows and tasks the viewer draws, written as JSON {nodes, edges}.
 */
public class Graph {
	List<GraphNode> nodes = new ArrayList<GraphNode>();
	List<GraphEdge> edges = new ArrayList<GraphEdge>();

	public List<GraphNode> getNodes() {
		return nodes;
	}

	public List<GraphEdge> getEdges() {
		return edges;
	}

	/**
	 * @return the first node with this label, or null
	 */
	public GraphNode findNodeByLabel(String label) {
		for (GraphNode node : nodes) {
			if (node.getLabel() != null && node.getLabel().equals(label)) {
				return node;
			}
		}
		return null;
	}
}
