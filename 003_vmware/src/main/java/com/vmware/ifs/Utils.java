/*
 * Turns cached workflows and tasks into a Graph under a Filter. constructWorkflowChildrenGraph
 * runs first: it adds workflow nodes, adds their children as task-styled nodes and optional
 * parent-child edges, assigns cluster ids, and may then drop the workflow nodes.
 * constructDepsGraph then adds the remaining task nodes, applies the event filter, draws
 * dependency edges and may drop the task nodes. Nodes are looked up by label, which is set to the
 * uuid.
 */
package com.vmware.ifs;

import java.util.List;
import java.util.Map;

public class Utils {
	
	public static final String TASK_DEFAULT_COLOR = "#6CC8FD";
    public static final String WORKFLOW_COLOR = "#1889DF";
    public static final String TASK_SHAPE = "ellipse";
    public static final String WORKFLOW_SHAPE = "box";
    /**
     * Counter for new root cluster ids, shared across calls and reset to 0 at the end of
     * constructWorkflowChildrenGraph.
     */
    public static int rootsCount = 0;
	
	public static Graph constructDepsGraph(Graph g, Task tasks[], Filter filter) {
		if(g == null) {
			g = new Graph();
		}
		
		for (Task t : tasks) {
			if (g.findNodeByLabel(t.getUuid()) == null) {
				GraphNode node = new GraphNode(t.getUuid(), t.getUuid());
				node.setColor(TASK_DEFAULT_COLOR);
				node.setShape(TASK_SHAPE);
				g.getNodes().add(node);
			}
			
			// Each entry must be matched by some event of the task. With showAllTasks a match
			// recolours the node; otherwise a task that fails any entry is removed.
			for(Map.Entry<String, String> entry : filter.getEventStatuses().entrySet()) {
				boolean remove = true;
				for(Event event : t.getEvents()) {
					if(event.getEventType().equals(entry.getKey()) && event.getStatus().equals(entry.getValue())) {
						if(filter.isShowAllTasks() == true) {
							g.findNodeByLabel(t.getUuid()).setColor("#31B01D");
						}
						remove = false;
						break;
					}
				}
				if(filter.isShowAllTasks() == false && remove == true) {
					removeNodeByUuid(g, t.getUuid());
				}
			}
		}
		
		if( filter.isShowDependencyArrows() ) {
			for (Task t : tasks) {
				GraphNode node = g.findNodeByLabel(t.getUuid());
				if (node != null) {
					List<Dependencies> deps = t.getDeps();
					if(null != deps) {
						for (Dependencies d : deps) {
							String tlbl = d.getCondition().getTask();
							GraphNode fromNode = g.findNodeByLabel(tlbl);
							if (fromNode != null) {
								// The edge runs from the task named in the condition to the
								// dependent task, and its label joins the condition's event type,
								// status and iterator count with colons.
								String l = d.getCondition().getEtype() + ":" + d.getCondition().getEstatus() + ":" + d.getCondition().getIteratorCount();
								g.getEdges().add(new GraphEdge(fromNode.getId(), node.getId(), l));
							}
						}
					}
				}
			}
		}
		
		//post processing to delete tasks from the graph
		if (filter.isShowTasks() == false) {
			for (Task t: tasks) {
				GraphNode r = g.findNodeByLabel(t.getUuid());
				if(r != null) 
					removeNodeByUuid(g, t.getUuid());
			}
		}
		
		return g;
	}
	
	/**
	 * Removes only the first node whose label equals uuid; a missing uuid leaves the list
	 * unchanged.
	 */
	private static void removeNodeByUuid(Graph g, String uuid) {
		for(int i=0; i<g.getNodes().size(); i++) {
			if(g.getNodes().get(i).getLabel().equals(uuid)) {
				g.getNodes().remove(i);
				break;
			}
		}
	}
	
	/**
	 * Returns the first workflow that lists uuid among its children, or null if none does.
	 */
	private static Workflow getParentWorkflow(String uuid, Workflow workflows[]) {
		for(int i=0; i<workflows.length; i++) {
			for(int j=0; j < workflows[i].getChildren().size(); j++) {
				if(workflows[i].getChildren().get(j).equals(uuid))
					return workflows[i];
			}
		}
		return null;
	}
	
	/**
	 * A node without a cluster id gets a fresh counter value when it has no parent workflow or its
	 * parent is not in the graph. If the parent lacks an id, the parent is processed first, and
	 * the parent's child loop then gives this node an id.
	 */
	private static void setClusteringIds(Workflow workflow, Workflow[] workflows, Graph graph) {
		GraphNode currentNode = graph.findNodeByLabel(workflow.getUuid());
		if(currentNode == null)
			return;
		if(currentNode.getCid() == null) {
			Workflow parentWorkflow = getParentWorkflow(currentNode.getId(), workflows);
			if(parentWorkflow == null) {
				// assign new cluster id if current node has no parent
				currentNode.setCid("" + rootsCount++);
			} else {
				GraphNode parentNode = graph.findNodeByLabel(parentWorkflow.getUuid());
				if(parentNode == null) {
					// assign new cluster id if parent is not in the graph
					currentNode.setCid("" + rootsCount++);
				} else if(parentNode.getCid() == null) {
					// set parent's cid if parent doesn't have one
					setClusteringIds(parentWorkflow, workflows, graph);
				}
			}
		}
		
		//set cids for the children of the current node
		for(int i=0; i < workflow.getChildren().size(); i++) {
			GraphNode childNode = graph.findNodeByLabel(workflow.getChildren().get(i));
			if(childNode != null && childNode.getCid() == null)
				childNode.setCid(currentNode.getCid() + i);
		}
	}
	
	public static Graph constructWorkflowChildrenGraph(Workflow workflows[], Filter filter) {
		Graph graph = new Graph();
		for (Workflow w : workflows) {
			// The pattern must match the whole uuid, e.g. "wf.*" keeps "wf1" but "wf" alone does
			// not.
			if( filter.getLabelPattern() == null || filter.getLabelPattern().equals("") || w.getUuid().matches(filter.getLabelPattern())) {
				GraphNode node = new GraphNode(w.getUuid(), w.getUuid());
				node.setColor(WORKFLOW_COLOR);
				node.setShape(WORKFLOW_SHAPE);
				graph.getNodes().add(node);
			}
		}
		

		for (Workflow w : workflows) {
			List<String> children = w.getChildren();
			GraphNode r = graph.findNodeByLabel(w.getUuid());
			if (r != null) {
				for (String vb : children) {
					if( filter.getLabelPattern() == null || filter.getLabelPattern().equals("") || vb.matches(filter.getLabelPattern())) {
						GraphNode p = graph.findNodeByLabel(vb);
						if (p == null) {
							p = new GraphNode(vb, vb);
							p.setColor(TASK_DEFAULT_COLOR);
							p.setShape(TASK_SHAPE);
							graph.getNodes().add(p);
						}
						if( filter.isShowChildrenArrows() )
							graph.getEdges().add(new GraphEdge(r.getId(), p.getId(), "", new Color("red")));
					}
				}
			}
		}
		
		//post processing of the graph - set clustering ids
		for(int i=0; i<workflows.length; i++) {
			setClusteringIds(workflows[i], workflows, graph);
		}
		rootsCount = 0;
		
		//post processing to delete workflows from the graph
		if (!filter.isShowWorkflows()) {
			for (Workflow w: workflows) {
				GraphNode r = graph.findNodeByLabel(w.getUuid());
				if(r != null) 
					removeNodeByUuid(graph, w.getUuid());
			}
		}
		
		return graph;
	}
}
