/*
 * Keeps a static registry that maps each task type to a filter and a list of string arguments, and
 * decides through it whether a task may run. CREATE_DEFAULT_TASK_GROUPS must be called before
 * SINGLE_NODE_EXECUTION tasks are filtered; until then every type passes. The single-node filter
 * admits a task only if its node uuid is in the argument list, which SET_GROUP_ARG replaces.
 */
package com.vmware.workflow.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to hold the static list of task groups
 */
public  class TaskGroup {
    private static final Logger logger = LoggerFactory.getLogger(TaskGroup.class);
	public enum TaskType { 
		NONE, 
		SINGLE_NODE_EXECUTION,     // task should be executed on single node only
	};
	
	// filter and argument list for each task type
	public static final Map<TaskType, Pair<TaskGroupFilter, List<String>>> TG_DOC = new HashMap<>();
	/**
	 * Registers the single-node filter with an empty argument list, so every Task is rejected by
	 * it until SET_GROUP_ARG supplies node uuids; null and non-Task objects pass.
	 */
	public static void CREATE_DEFAULT_TASK_GROUPS()
	{
		// single node execution logic
		TaskGroupFilter tgf = new TaskGroupFilter() {
			@Override
			public Boolean filter(Object ot){
				if (null != ot){
                    logger.info("Calling filter for the task " + ot);
					if (ot instanceof Task){
						Task t = (Task)ot;
						List<String>  lst = TG_DOC.get(TaskType.SINGLE_NODE_EXECUTION).getSecond();
                        for(String s : lst) {
                            logger.info("------------- Single Node Execution Filter: "+ s);
                        }
						// Admits the task only when its node uuid appears in the current argument
						// list.
						return lst.contains(t.getNodeUuid());
					}
				} else logger.info("Calling filter for null");
				return true;
			}
		};
		TG_DOC.put(TaskType.SINGLE_NODE_EXECUTION, new Pair<TaskGroupFilter, List<String>>(tgf, new ArrayList<String> ()) );
	}
	
	/**
	 * A null task, a null type or a type with no registry entry is allowed; otherwise the
	 * registered filter decides.
	 */
	public static Boolean PROCESS_TASK(Task t)
	{
        if (null== t) {
            logger.info("Processing null");
            return true;
        }
        logger.info("Processing "+ t.getNodeSpecUuid());
		TaskType tt = t.getTaskType();
		if (null != tt) {
            logger.info("PROCESS_TASK: The task type is " + tt.toString());
			Pair<TaskGroupFilter, List<String>>  tgf = TG_DOC.get(tt) ;
			if (null != tgf){
				TaskGroupFilter first = tgf.getFirst();
				assert (null!= first);
				return first.filter(t);
			}
		}
		return true;
	}
	
	/**
	 * The list is stored by reference, and it is ignored when the type is unregistered or the list
	 * is null.
	 */
	public static void SET_GROUP_ARG(TaskType tp, List<String> arg) {
        logger.info("Setting the ARG LIST: "+ arg);
        Pair<TaskGroupFilter, List<String>>  tgf = TG_DOC.get(tp);
        if (null != tgf && null!= arg)
            tgf.setSecond(arg);
    }

    /**
     * Returns null for a type with no registry entry.
     */
    public static List<String>  GET_GROUP_ARG(TaskType tp){
        Pair<TaskGroupFilter, List<String>>  tgf = TG_DOC.get(tp) ;
        if (null != tgf){
            return tgf.getSecond();
        }
        return null;
    }
	
}
