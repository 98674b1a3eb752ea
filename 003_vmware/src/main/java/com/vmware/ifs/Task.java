/*
 * Holds one task as Gson reads it from the task status JSON, keyed by field name. Utils uses uuid
 * as the node id and label, events for the event filter, and deps for dependency edges.
 */
package com.vmware.ifs;

import java.util.List;

public class Task implements VisualizationBase {
    String uuid;
    String timeout;
    String taskType;
    Boolean virtual;
    String reportingData;
    String exceptionSet;
    /**
     * Read by constructDepsGraph once per event filter entry, to find an event of the wanted type
     * and status.
     */
    List<Event> events;
    /**
     * May be null; constructDepsGraph skips a task whose deps list is null.
     */
    List<Dependencies> deps;

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
 
    public Boolean getVirtual() {
        return virtual;
    }

    public void setVirtual(Boolean virtual) {
        this.virtual = virtual;
    }

    public String getReportingData() {
        return reportingData;
    }

    public void setReportingData(String reportingData) {
        this.reportingData = reportingData;
    }

    public String getExceptionSet() {
        return exceptionSet;
    }

    public void setExceptionSet(String exceptionSet) {
        this.exceptionSet = exceptionSet;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public List<Dependencies> getDeps() {
        return deps;
    }

    public void setDeps(List<Dependencies> deps) {
        this.deps = deps;
    }
}
