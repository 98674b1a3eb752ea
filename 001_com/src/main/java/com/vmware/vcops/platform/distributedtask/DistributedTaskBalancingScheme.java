/*
 * Collects planned task moves between executors, one moveTask call at a time, in a public nested
 * map that callers read directly.
 */
package com.vmware.vcops.platform.distributedtask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data structure describing the new distributed task balancing scheme.
 * 
 */
public class DistributedTaskBalancingScheme implements Serializable {
    private static final long serialVersionUID = -7784849591428787043L;

    /**
     * Keyed by source executor, then by target executor, to the names of the tasks being moved.
     */
    public final Map<String, Map<String, List<String>>> tasksToMove = 
            new HashMap<String, Map<String, List<String>>>();
    
    public void moveTask(String fromExecutor, String toExecutor, String taskName) {
        Map<String, List<String>> tasks = tasksToMove.get(fromExecutor);
        if (tasks == null) {
            tasks = new HashMap<String, List<String>>();
            tasksToMove.put(fromExecutor, tasks);
        }
        List<String> executors = tasks.get(toExecutor);
        if (executors == null) {
            executors = new ArrayList<String>();
            tasks.put(toExecutor, executors);
        }
        // Duplicates are kept: moving t1 from a to b twice gives {a={b=[t1, t1]}}.
        executors.add(taskName);
    }
}
