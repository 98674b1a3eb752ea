/*
 * Holds one event of a task as Gson reads it from the task status JSON, with fields named after
 * its keys. Utils matches eventType and status against the filter, and getMembers renders the
 * fields as display lines.
 */
package com.vmware.ifs;

import java.util.ArrayList;
import java.util.List;

public class Event {
    String timeout;
    String eventType;
    String name;
    String status;
    String defaultStatus;
    /**
     * Boxed, so it stays null when the JSON lacks the key, where a primitive would default to
     * false.
     */
    Boolean isManualHandling;
    String parent;
    String masterNode;
    /**
     * Boxed like isManualHandling, so a missing key reads as null rather than 0.
     */
    Integer iterationCount;
	
    public String getTimeout() {
        return timeout;
    }
    
    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDefaultStatus() {
        return defaultStatus;
    }

    public void setDefaultStatus(String defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    public Boolean getIsManualHandling() {
        return isManualHandling;
    }

    public void setIsManualHandling(Boolean isManualHandling) {
        this.isManualHandling = isManualHandling;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getMasterNode() {
        return masterNode;
    }

    public void setMasterNode(String masterNode) {
        this.masterNode = masterNode;
    }

    public Integer getIterationCount() {
        return iterationCount;
    }

    public void setIterationCount(Integer iterationCount) {
        this.iterationCount = iterationCount;
    }
    
    /**
     * Builds eight "Label : value" lines in a fixed order; defaultStatus is left out, and a null
     * field appears as the text "null" through string concatenation.
     */
    public List<String> getMembers() {
    	ArrayList<String> members= new ArrayList<>();
        members.add("Name : " + getName());
        members.add("Event Type : " + getEventType());
        members.add("Status : " + getStatus());
        members.add("Is Manual Handling : " + getIsManualHandling());
        members.add("Parent : " + getParent());
        members.add("Iteration Count : " + getIterationCount());
        members.add("Master Node : " + getMasterNode());
        members.add("Timeout : " + getTimeout());
        return members;
    }
}
