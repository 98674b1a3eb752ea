package com.vmware.vcops.platform.api.model.his;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * A query for change logs: of the given resources (all when null), between start and end time
 * (open when null), at most maxResults of them (no limit when 0).
 */
public class HisChangeLogSearchParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Set<UUID> resourceIds;

    private Date startTime;

    private Date endTime;

    private int maxResults;

    public Set<UUID> getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(Set<UUID> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    @Override
    public String toString() {
        return "HisChangeLogSearchParam{resourceIds=" + resourceIds + ", startTime=" + startTime + ", endTime="
                + endTime + ", maxResults=" + maxResults + '}';
    }
}
