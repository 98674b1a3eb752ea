/*
 * Carries a notification type and a list of strings from one node or executor to another. When
 * processed on the receiving side, a SET_TASK_MASTER notification hands its body to TaskGroup as
 * the argument for single-node execution. copyFrom carries the type and body across copies.
 */
package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Event implementation usually used to send info from one node or executor to another.
 *
 * 
 */
public class NotificationEvent extends RemoteEvent {

    public enum NOTIFICATION_TYPE {
    /**
     * SerializedName fixes the Gson name of this constant to the same text.
     */
    @SerializedName("SET_TASK_MASTER") SET_TASK_MASTER;
    }

    /**
     * Left null by the no-argument constructor until setNotificationType or copyFrom sets it.
     */
    protected NOTIFICATION_TYPE notificationType;

    protected List<String> body = new ArrayList<>();

    public NotificationEvent() {
    }

    public NotificationEvent(NOTIFICATION_TYPE type) {
        notificationType = type;
    }

    @Override
    public Boolean process() {
        // Always returns true, whatever the type. A type with no case falls to default and does
        // nothing beyond this log line.
        this.logger().info("Calling process for NotificationEvent");
        switch (notificationType) {
        case SET_TASK_MASTER:
            set_task_master();
            break;
        default:
            break;
        }
        return true;
    }

    @JsonIgnore
    private void set_task_master() {
        this.logger().info("Calling set_task_master");
        this.logger().info("The body is " + body);
        for (String item : body) {
            this.logger().info(item + " ");
        }
        // The body list itself is passed as the argument for
        // TaskGroup.TaskType.SINGLE_NODE_EXECUTION.
        TaskGroup.SET_GROUP_ARG(TaskGroup.TaskType.SINGLE_NODE_EXECUTION, body);
    }

    @Override
    public void copyFrom(AbstractBase source) {
        // Base fields are copied first. setBody then takes the source's list reference, so both
        // events share one body list after the copy.
        super.copyFrom(source);
        if (source instanceof NotificationEvent) {
            NotificationEvent other = (NotificationEvent) source;
            setNotificationType(other.getNotificationType());
            setBody(other.getBody());
        }
    }

    public NOTIFICATION_TYPE getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(NOTIFICATION_TYPE event) {
        this.notificationType = event;
    }

    /**
     * @return the body
     */
    public List<String> getBody() {
        return body;
    }

    /**
     * @param body the body to set
     */
    public void setBody(List<String> body) {
        this.body = body;
    }
}
