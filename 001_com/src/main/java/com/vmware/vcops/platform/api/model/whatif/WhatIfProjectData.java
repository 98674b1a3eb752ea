/*
 * Holds one what-if project as a global-data record: its name, description, owning resource,
 * creator and last-modifier ids, status, a reserve-now flag and the ordered list of scenarios it
 * contains. The persistence base class reaches the record through getUniqueKey, which returns
 * idStr, and through getVersion and setVersion. Equality and hashing cover idStr and every
 * descriptive field but leave version out, so two copies that differ only in version compare
 * equal.
 */
package com.vmware.vcops.platform.api.model.whatif;

import com.vmware.statsplatform.persistence.globaldata.AbstractGlobalData;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class WhatIfProjectData extends AbstractGlobalData {

    /**
     * Starts at 0 and is changed only through setVersion; it takes no part in equals or hashCode.
     */
    private long version = 0;
    /**
     * Stays null until setIdStr is called, since neither constructor sets it, so getUniqueKey
     * returns null for a freshly built project.
     */
    private String idStr = null;
    private String name;
    private String description;
    private XDBDocumentID resourceId;
    private XDBDocumentID creatorId;
    private XDBDocumentID lastModifiedId = null;
    private WhatIfProjectStatus status;
    private boolean reserveNow = false;
    private List<WhatIfScenarioData> scenarios;

    public WhatIfProjectData() {
        super();
    }

    /**
     * Treats the creator as the last modifier: lastModifiedId is set to creatorId, so a project
     * built here starts with both ids equal.
     */
    public WhatIfProjectData(String name, String description, XDBDocumentID resourceId, XDBDocumentID creatorId,
            WhatIfProjectStatus status, boolean reserveNow, List<WhatIfScenarioData> scenarios) {
        super();
        this.name = name;
        this.description = description;
        this.resourceId = resourceId;
        this.creatorId = creatorId;
        this.lastModifiedId = creatorId;
        this.status = status;
        this.reserveNow = reserveNow;
        this.scenarios = scenarios;
    }

    /**
     * Sets lastModifiedId independently of creatorId; otherwise it matches the seven-argument
     * constructor.
     */
    public WhatIfProjectData(String name, String description, XDBDocumentID resourceId, XDBDocumentID creatorId,
            XDBDocumentID lastModifiedId, WhatIfProjectStatus status, boolean reserveNow,
            List<WhatIfScenarioData> scenarios) {
        super();
        this.name = name;
        this.description = description;
        this.resourceId = resourceId;
        this.creatorId = creatorId;
        this.lastModifiedId = lastModifiedId;
        this.status = status;
        this.reserveNow = reserveNow;
        // The list is kept by reference, so later changes to the caller's list also change this
        // project's equals and hashCode results.
        this.scenarios = scenarios;
    }

    /**
     * Appends the same fields in the same order as equals, so equal objects get equal hash codes;
     * HashCodeBuilder needs both seed numbers to be odd, as 17 and 71 are.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 71).append(getIdStr()).append(name).append(description).append(resourceId)
                .append(creatorId).append(lastModifiedId).append(status).append(reserveNow).append(scenarios)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Because this is an instanceof test, a null argument returns false here.
        if (!(obj instanceof WhatIfProjectData)) {
            return false;
        }

        WhatIfProjectData o = (WhatIfProjectData) obj;

        // Scenarios are compared with List.equals, so the same scenarios in a different order make
        // the projects unequal.
        return new EqualsBuilder().
                append(getIdStr(), o.getIdStr()).
                append(name, o.name).
                append(description, o.description).
                append(resourceId, o.resourceId).
                append(creatorId, o.creatorId).
                append(lastModifiedId, o.lastModifiedId).
                append(status, o.status).
                append(reserveNow, o.reserveNow).
                append(scenarios, o.scenarios).
                isEquals();
    }

    public String getName() {
        return name;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public XDBDocumentID getResourceId() {
        return resourceId;
    }

    public void setResourceId(XDBDocumentID resourceId) {
        this.resourceId = resourceId;
    }

    public XDBDocumentID getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(XDBDocumentID creatorId) {
        this.creatorId = creatorId;
    }

    public XDBDocumentID getLastModifiedId() {
        return lastModifiedId;
    }

    public void setLastModifiedId(XDBDocumentID lastModifiedId) {
        this.lastModifiedId = lastModifiedId;
    }

    public List<WhatIfScenarioData> getScenarios() {
        return scenarios;
    }

    public void setScenarios(List<WhatIfScenarioData> scenarios) {
        this.scenarios = scenarios;
    }

    public WhatIfProjectStatus getStatus() {
        return status;
    }

    public void setStatus(WhatIfProjectStatus status) {
        this.status = status;
    }

    public boolean getReserveNow() {
        return reserveNow;
    }

    public void setReserveNow(boolean reserveNow) {
        this.reserveNow = reserveNow;
    }

    /**
     * Returns idStr unchanged, so the key is whatever setIdStr last stored.
     */
    @Override
    public String getUniqueKey() {
        return idStr;
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public void setVersion(long v) {
        version = v;
    }
}
