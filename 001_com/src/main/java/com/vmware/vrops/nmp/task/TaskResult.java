package com.vmware.vrops.nmp.task;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Outcome of a task run on a collector: whether it succeeded, a message and its named output values.
 */
public class TaskResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean success;
    private final String message;
    private final Map<String, String> values = new HashMap<>();

    public TaskResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "TaskResult [success=" + success + ", message=" + message + ", values=" + values.keySet() + "]";
    }
}
