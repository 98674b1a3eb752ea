package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Class for passing parameters to obtain task status messages from Collector.
 */
public class TaskStatusParam implements Serializable {
   private static final long serialVersionUID = -1686104126083339759L;

   /**
    * Mapping between collector ids and set of task ids to be monitored.
    */
   public final Map<Integer, Set<Integer>> colToTaskIdsMap;

   /**
    * Create this parameter by providing mapping between collectors and set of
    * task ids.
    *
    * @param colToTaskIdsMap
    *           mapping between collector ids and set of task ids
    */
   public TaskStatusParam(Map<Integer, Set<Integer>> colToTaskIdsMap) {
      // The map is kept by reference. The final field stops reassignment but not changes to the
      // map or its sets.
      this.colToTaskIdsMap = colToTaskIdsMap;
   }

}
