/*
 * Result mapping a string key to the list of distributed tasks, each with a name and state,
 * reported under that key. merge joins results: lists under the same key are concatenated, and new
 * keys are added.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.distributedtask.DistributedTask;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DistributedTasksResult extends PlatformResult {

    private static final long serialVersionUID = 6367293570014582075L;

    public static class DistributedTaskInfo implements Serializable {

        private static final long serialVersionUID = -7715589339940883668L;

        public final String name;
        public final DistributedTask.DistributedTaskState state;

        public DistributedTaskInfo(String name, DistributedTask.DistributedTaskState state) {
            this.name = name;
            this.state = state;
        }
    }

    /**
     * Lists taken in by merge are shared with the result they came from, not copied.
     */
    private Map<String, List<DistributedTaskInfo>> tasks;

    public DistributedTasksResult(Map<String, List<DistributedTaskInfo>> tasks) {
        this.tasks = tasks;
    }

    public DistributedTasksResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public Map<String, List<DistributedTaskInfo>> getTasks() {
        return tasks;
    }

    /**
     * Example: this {n1=[t1]} merged with {n1=[t2], n2=[t3]} gives {n1=[t1, t2], n2=[t3]}. Other
     * result types are ignored entirely.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof DistributedTasksResult) {
            DistributedTasksResult result = (DistributedTasksResult) obj;
            Map<String, List<DistributedTaskInfo>> tasks = result.getTasks();
            if (tasks != null) {
                if (this.tasks == null) {
                    // If this result has no map yet, it adopts the other result's map itself, so
                    // later merges also change that map.
                    this.tasks = tasks;
                }
                else {
                    for (Map.Entry<String, List<DistributedTaskInfo>> entry : tasks.entrySet()) {
                        String key = entry.getKey();
                        List<DistributedTaskInfo> list = this.tasks.get(key);
                        if (list != null) {
                            // Appends in place, so the existing list must be modifiable.
                            list.addAll(entry.getValue());
                        }
                        else {
                            this.tasks.put(key, entry.getValue());
                        }
                    }
                }
            }

            super.merge(obj);
        }
    }

}
