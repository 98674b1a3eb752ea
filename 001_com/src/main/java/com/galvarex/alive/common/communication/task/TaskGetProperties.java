/*
 * Asks a collector for a Properties set. The int constructor builds the request with no
 * properties. The two-argument constructor takes the base copy of any task and stores the
 * properties found, which may be null.
 */
package com.galvarex.alive.common.communication.task;

import java.util.Properties;

public class TaskGetProperties extends Task {
    private static final long serialVersionUID = 183699896990332335L;

    private Properties properties;

    public TaskGetProperties(final int collectorId) {
        super(collectorId);
    } 

    public TaskGetProperties(final Task task, final Properties properties) {
        super(task);
        this.properties = properties;
    }

    @Override
    public String getName() {
        return "GetProperties";
    }     

    @Override
    public void processTask(final ITaskHandler handler) {
        handler.handleGetProperties(this);
    }  

    public Properties getProperties() {
        return this.properties;
    }
}
