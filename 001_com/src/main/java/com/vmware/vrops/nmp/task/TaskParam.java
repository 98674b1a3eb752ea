package com.vmware.vrops.nmp.task;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of a task sent to a collector: the task type and its named values.
 */
public class TaskParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;
    private final Map<String, String> values = new HashMap<>();

    public TaskParam(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "TaskParam [type=" + type + ", values=" + values.keySet() + "]";
    }
}
