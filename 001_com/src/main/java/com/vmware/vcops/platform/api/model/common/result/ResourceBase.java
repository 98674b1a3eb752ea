/*
 * Common public fields for a resource entry in a paginated listing, identified to the base class
 * by the resource's UUID. Most fields are nullable wrappers that stay null until set. This base
 * reports each entry as complete, never as a partial version of another.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public abstract class ResourceBase<T extends Serializable> extends PaginationEntry<T, UUID> {

    private static final long serialVersionUID = -1899774570767585902L;

    public ResourceKeyUuid resourceKeyUuid;
    public long creationTime = 0;
    public Boolean dtEnabled = null;
    public Integer monitoringInterval = null; // TODO--How do we deal with unset monitoringInterval
    @Deprecated
    public UUID maintenanceScheduleId = null;

    @Deprecated
    public String maintenanceScheduleName = null;

    public CommonConstants.ResourceKindType type = null;
    public CommonConstants.ResourceKindSubtype subType = null;
    public Boolean earlyWarnAlertEnabled = null;
    public CommonConstants.ResourceFlagEnum flag = null;
    public Double latitude = null;
    public Double longitude = null;
    public UUID credentialUuid = null;
    public String credentialName; // Determine when to set
    public List<String> trustedCertificateIds = null;
    public Long lastMaintnanceTime = null;
    public Long maintenanceExpirationDate = null;
    public String description = null;

    /**
     * resourceKeyUuid must be non-null: it is read in the super call before the asserts, which
     * check it only when assertions are enabled.
     */
    public ResourceBase(LDUID lduId, ResourceKeyUuid resourceKeyUuid) {
        super(lduId, resourceKeyUuid.resourceUuid);
        assert resourceKeyUuid != null;
        assert resourceKeyUuid.resourceUuid != null;
        this.resourceKeyUuid = resourceKeyUuid;
    }

    @Override
    public boolean isPartial() {
        return false;
    }

    @Override
    public boolean isPartialVersionOf(PaginationEntry<T, UUID> entry) {
        return false;
    }

    @Override
    public String toString() {
        // The field is public and can be set to null later, which gives an empty string here.
        return resourceKeyUuid != null ? resourceKeyUuid.toString() : "";
    }
}
