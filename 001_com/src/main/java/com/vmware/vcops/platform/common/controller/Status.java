/*
 * Serializable progress record for one StatusType, either SYNC or REBALANCE. It holds localizable
 * ids, a text status, a scope, and progress given either as a percentage or as current and total
 * element counts. getProgressPercent reconciles the two forms. The element counts are the only
 * fields with setters, and StatusContainer updates them in place.
 */
package com.vmware.vcops.platform.common.controller;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Status implements Serializable {
    private static final long serialVersionUID = 5936301008685976025L;
    private StatusType name;
    /* The nameId is only required when we need to localize the name. The nameId is the key to in messages.properties
     * file
     */
    private String nameId;
    /**
     * Set only by the first constructor; when it is null, the percentage is derived from the
     * element counts.
     */
    private Integer progressPercent;
    private Integer totalElements;
    private Integer currentElements;
    private String status;
    private String statusId;
    private String scope;

    public enum StatusType {
        SYNC,
        REBALANCE
    }

    /**
     * Percentage form: the element counts stay null.
     */
    public Status(StatusType name, String nameId, Integer progressPercent, String status, String statusId,
            String scope) {
        this.name = name;
        this.nameId = nameId;
        this.progressPercent = progressPercent;
        this.status = status;
        this.statusId = statusId;
        this.scope = scope;
    }

    /**
     * Count form: progressPercent stays null, so getProgressPercent computes the percentage from
     * these counts.
     */
    public Status(StatusType name, String nameId, Integer currentElements, Integer totalElements, String status,
            String statusId, String scope) {
        this.name = name;
        this.nameId = nameId;
        this.currentElements = currentElements;
        this.totalElements = totalElements;
        this.status = status;
        this.statusId = statusId;
        this.scope = scope;
    }

    public StatusType getName() {
        return name;
    }

    public String getNameId() {
        return nameId;
    }

    public Integer getProgressPercent() {
        // An explicit percentage wins. Otherwise it is derived by integer division, e.g. 3 of 8
        // elements gives 300 / 8 = 37. Null is returned when either count is null or the total is
        // 0, which avoids dividing by zero.
        if (progressPercent != null) {
            return progressPercent;
        } else if (totalElements != null && currentElements != null && totalElements != 0) {
            return currentElements * 100 / totalElements;
        } else {
            return null;
        }
    }

    public String getStatus() {
        return status;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getScope() {
        return scope;
    }

    public Integer getTotalElements() {
        return totalElements;
    }

    public Integer getCurrentElements() {
        return currentElements;
    }

    /**
     * Only the counts have setters, so a stored Status can be advanced without being replaced.
     */
    public void setTotalElements(Integer totalElements) {
        this.totalElements = totalElements;
    }

    public void setCurrentElements(Integer currentElements) {
        this.currentElements = currentElements;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("name", name).append("nameId", nameId)
                .append("progressPercent", progressPercent).append("totalElements", totalElements)
                .append("currentElements", currentElements).append("status", status).append("statusId", statusId)
                .append("scope", scope).toString();
    }

}
