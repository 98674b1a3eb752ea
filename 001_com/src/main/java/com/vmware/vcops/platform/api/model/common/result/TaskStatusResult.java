/*
 * Collects task ids grouped by an integer col id and lets results from several sources be combined
 * into one map. Each constructor chains to a PlatformResult constructor, and merge unions the sets
 * per col id before merging the base state.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Task status result object holding a map from col id to the set of task ids.
 */
public class TaskStatusResult extends PlatformResult {

    private static final long      serialVersionUID = -7005972515806510028L;
    /**
     * Starts as an empty HashMap so results from the no-arg, tracer and error constructors can be
     * merged into without a null map.
     */
    private Map<Integer, Set<Integer>> colToTaskIdsMap = new HashMap<>();
    public TaskStatusResult( Map<Integer, Set<Integer>> map) {
        super();
        // The passed map replaces the default and is not copied, so later merges add into the
        // caller's map and its sets.
        colToTaskIdsMap=map;
    }


    public TaskStatusResult() {
    	// no op
    }

    public TaskStatusResult(PlatformTracer tracer) {
        super(tracer);
    }

    /**
     * Error constructors leave the map empty.
     */
    public TaskStatusResult(final String errorMsg, PlatformTracer tracer) {
        this(new PlatformError(errorMsg), tracer);
    }

    public TaskStatusResult(LocalizedMsg localizedMsg, PlatformTracer tracer) {
        this(new PlatformError(localizedMsg), tracer);
    }

    public TaskStatusResult(String errorMsg, LocalizedMsg localizedMsg, PlatformTracer tracer) {
        this(new PlatformError(errorMsg, localizedMsg), tracer);
    }

    public TaskStatusResult(PlatformError error, PlatformTracer tracer) {
        // Each error form wraps its input into a PlatformError and then a singleton collection,
        // ending in the collection constructor.
        this(Collections.<PlatformError> singleton(error), tracer);
    }

    public TaskStatusResult(Collection<PlatformError> erros, PlatformTracer tracer) {
        super(erros, tracer);
    }

   @Override
   public void merge(PlatformResult resultToMerge) {
       // Union per col id. Example: {1=[10]} merged with {1=[11], 2=[20]} gives {1=[10,11],
       // 2=[20]}. Other result types are ignored, including the super merge.
       if(resultToMerge instanceof TaskStatusResult) {
           TaskStatusResult tsResult =(TaskStatusResult)resultToMerge;

           Map<Integer, Set<Integer>> colTaskIDsMapToMerge=tsResult.colToTaskIdsMap;
           for(Map.Entry<Integer, Set<Integer>> entry :colTaskIDsMapToMerge.entrySet()) {
               Integer colIdToMerge=entry.getKey();
               Set<Integer> taskIdsExists=colToTaskIdsMap.get(colIdToMerge);
               if(taskIdsExists==null) {
                   // A new set is created instead of reusing the other result's set, so later
                   // additions here never change the merged-in result.
                   taskIdsExists=new HashSet<>();
                   colToTaskIdsMap.put(colIdToMerge, taskIdsExists);
               }
               taskIdsExists.addAll(entry.getValue());

           }
          super.merge(resultToMerge);
       }
   }
    public Map<Integer, Set<Integer>> getColToTaskIdsMap() {
        return colToTaskIdsMap;
    }
}
