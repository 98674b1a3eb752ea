/*
 * Builds graphs from workflow and task records that Gson parses, then checks the nodes, cluster
 * ids and edges. The first test feeds the graph from constructWorkflowChildrenGraph into
 * constructDepsGraph, which adds dependency edges to it. The last test passes null and gets a
 * graph of tasks alone.
 */
package com.vmware.ifs;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The viewer turns the workflow engine's status answers into a graph: workflows with arrows to
 * their children, tasks with arrows from the tasks they depend on.
 */
public class UtilsTest {

    /**
     * One workflow, wf1, whose children t1 and t2 give the two unlabelled child edges.
     */
    private static final String WORKFLOWS =
            "[{\"uuid\":\"wf1\", \"start\":\"t1\", \"finalChild\":\"t2\", \"children\" : [\"t1\", \"t2\"]}]";

    /**
     * t2 depends on t1 through a condition that t1's EXECUTION_FINISHED_LOCAL event is SET at
     * iteratorCount 0, and only t1 has that event SET.
     */
    private static final String TASKS = "["
            + "{\"uuid\":\"t1\", \"timeout\":\"null\", \"taskType\":\"null\", \"virtual\":\"false\","
            + " \"events\" : [{\"eventType\":\"EXECUTION_FINISHED_LOCAL\", \"status\":\"SET\"}], \"deps\" : []},"
            + "{\"uuid\":\"t2\", \"timeout\":\"null\", \"taskType\":\"null\", \"virtual\":\"false\","
            + " \"events\" : [{\"eventType\":\"EXECUTION_FINISHED_LOCAL\", \"status\":\"NOT_SET\"}],"
            + " \"deps\" : [{\"Condition\" : {\"eventUuid\" : \"e1\",\"etype\" : \"EXECUTION_FINISHED_LOCAL\","
            + "\"estatus\" : \"SET\", \"iteratorCount\" : \"0\", \"task\" : \"t1\"}, \"Op\" : \"AND\"}]}]";

    /**
     * Flattens each edge to "from->to label" so that one assertEquals checks both order and
     * labels. A child edge has an empty label, hence the trailing space in "wf1->t1 ".
     */
    private static List<String> edges(Graph graph) {
        List<String> result = new ArrayList<>();
        for (GraphEdge e : graph.getEdges()) {
            result.add(e.getFrom() + "->" + e.getTo() + " " + e.getLabel());
        }
        return result;
    }

    @Test
    public void graphShowsChildrenAndDependencies() {
        Workflow[] workflows = new Gson().fromJson(WORKFLOWS, Workflow[].class);
        Task[] tasks = new Gson().fromJson(TASKS, Task[].class);
        Filter filter = new Filter(null, true, true, Collections.<String, String>emptyMap(), true, true, true);

        Graph graph = Utils.constructWorkflowChildrenGraph(workflows, filter);
        graph = Utils.constructDepsGraph(graph, tasks, filter);

        // Three nodes, so the tasks that are both children and entries of the task list appear
        // once.
        assertEquals(3, graph.getNodes().size());
        assertEquals("0", graph.findNodeByLabel("wf1").getCid());
        assertEquals("01", graph.findNodeByLabel("t2").getCid());
        // The label of the dependency edge joins the condition's etype, estatus and iteratorCount
        // with colons.
        assertEquals(Arrays.asList("wf1->t1 ", "wf1->t2 ", "t1->t2 EXECUTION_FINISHED_LOCAL:SET:0"),
                edges(graph));
    }

    @Test
    public void workflowWhoseParentIsFilteredOutStartsACluster() {
        Workflow[] workflows = new Gson().fromJson("["
                + "{\"uuid\":\"outer\", \"children\" : [\"inner\"]},"
                + "{\"uuid\":\"inner\", \"children\" : [\"t1\"]}]", Workflow[].class);
        // The pattern matches inner and t1 but not outer, so inner has no parent in the graph and
        // is expected to start cluster "0".
        Filter filter = new Filter("inner|t1", true, false, Collections.<String, String>emptyMap(), true, true, true);

        Graph graph = Utils.constructWorkflowChildrenGraph(workflows, filter);

        assertEquals("0", graph.findNodeByLabel("inner").getCid());
        assertEquals("00", graph.findNodeByLabel("t1").getCid());
    }

    @Test
    public void eventFilterKeepsOnlyMatchingTasks() {
        Task[] tasks = new Gson().fromJson(TASKS, Task[].class);
        Filter filter = new Filter(null, false, false,
                Collections.singletonMap("EXECUTION_FINISHED_LOCAL", "SET"), false, true, false);

        // The event filter keeps t1, whose EXECUTION_FINISHED_LOCAL is SET, and drops t2, whose is
        // NOT_SET.
        Graph graph = Utils.constructDepsGraph(null, tasks, filter);

        assertEquals(1, graph.getNodes().size());
        assertEquals("t1", graph.getNodes().get(0).getLabel());
    }
}
