/*
 * Defines the paginated result of a historical resource query: a HisResources page holds Resource
 * entries keyed by UUID and sortable on the single DATE field. Each Resource carries its version
 * information (HisInfo), relationships, metric key ids, per-adapter state, name/value properties,
 * group settings, configuration text and business service tier, filled in by callers through
 * public fields or addProperty. The nested Comparator delegates ordering to the inherited
 * compareValues with caller-supplied sort criteria, while Resource.compareTo gives the natural
 * order by resource UUID then creation time. The constructors either wrap a list of elements with
 * its pagination parameters or build an error result from a localized or plain message and a
 * tracer.
 */
package com.vmware.vcops.platform.api.model.his;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceBase;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class HisResources
        extends
        PaginationResult<HisResources.ResourceField, HisResources.Resource, UUID> {

    private static final long serialVersionUID = 3551722274891836850L;

    /**
     * The only sort field offered for resources; sort criteria and comparators over this result
     * are typed on it.
     */
    public static enum ResourceField {
        DATE
    }

    /**
     * Version metadata for one historical resource record; every field is public and may be null,
     * and no relation between the start, end, creation and deletion dates is checked here.
     */
    public static class HisInfo implements Serializable {

        private static final long serialVersionUID = 931605553269141723L;
        public String versionId;
        public Date startDate;
        public Date endDate;
        public Date creationDate;
        public Date deletionDate;
        public Long changeLogSequenceNumber;
        /**
         * changeLogSequenceNumber is not part of this text, so log output shows only the version
         * id and the four dates.
         */
        @Override
        public String toString() {
            return "HisInfo [versionId=" + versionId + ", startDate=" + startDate + ", endDate=" + endDate
                    + ", creationDate=" + creationDate + ", deletionDate=" + deletionDate + "]";
        }
        
    }

    /**
     * Name/value pair describing one resource property; the no-arg constructor leaves both null.
     */
    public static class Property
            implements
            Serializable {

        private static final long serialVersionUID = 7484053964641624054L;
        public String name;
        public String value;

        public Property() {
        }

        public Property(
                String name,
                String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return "Property [name=" + name + ", value=" + value + "]";
        }
    }

    /**
     * Link from this resource to another resource, identified by a HisDocumentId, with the
     * relation name and type kept as plain strings.
     */
    public static class Relationship
            implements
            Serializable {

        private static final long serialVersionUID = 2276583479403336669L;
        public String relation;
        public String relationType;
        public HisDocumentId resourceId;

        public Relationship() {
        }

        public Relationship(
                String relation,
                String relationType,
                HisDocumentId resourceId) {
            this.relation = relation;
            this.relationType = relationType;
            this.resourceId = resourceId;
        }

        @Override
        public String toString() {
            return "Relationship [relation=" + relation + ", relationType=" + relationType + ", resourceId="
                    + resourceId + "]";
        }
    }

    /**
     * State of the resource as seen by one adapter; Resource.adapterId holds a list of these, one
     * entry per adapter reported.
     */
    public static class AdapterInfo
            implements
            Serializable {

        private static final long serialVersionUID = -1290319030983658357L;
        public HisDocumentId adapterId;
        public CommonConstants.ResourceStateEnum state;
        public Long lastModified;

        public AdapterInfo() {
        }

        public AdapterInfo(
                HisDocumentId adapterId,
                CommonConstants.ResourceStateEnum state,
                Long lastModified) {
            this.adapterId = adapterId;
            this.state = state;
            this.lastModified = lastModified;
        }

        @Override
        public String toString() {
            return "AdapterInfo [adapterId=" + adapterId + ", state=" + state + ", lastModified=" + lastModified + "]";
        }
    }

    /**
     * Pairs the resource's business service type with its tier type; unlike the other nested types
     * it has no no-arg constructor.
     */
    public static class BusinessServiceTier
            implements
            Serializable {

        private static final long serialVersionUID = 107283324862321665L;
        public CommonConstants.BusinessServiceType businessServiceType;
        public CommonConstants.TierType tierType;

        public BusinessServiceTier(
                CommonConstants.BusinessServiceType businessServiceType,
                CommonConstants.TierType tierType) {
            this.businessServiceType = businessServiceType;
            this.tierType = tierType;
        }
    }

    /**
     * One page entry; its identity comes from the resource key passed to ResourceBase, and every
     * collection field starts null until assigned.
     */
    public static class Resource
            extends
            ResourceBase<Resource> {

        private static final long serialVersionUID = 4206431835572157514L;
        public HisInfo historicalInformation;
        public List<Relationship> relationships;
        public Set<Integer> metricKeyIds;
        public List<AdapterInfo> adapterId;
        public List<Property> resourceProperties;
        public HisGroupSettings groupSettings;
        /**
         * Configuration properties as raw text; null means none were supplied.
         */
        public String configurationProperties = null;
        public BusinessServiceTier businessServiceTier;

        public Resource(
                LDUID lduId,
                ResourceKeyUuid resourceKeyUuid) {
            super(lduId, resourceKeyUuid);
        }

        /**
         * Creates the property list lazily on the first add, so a resource with no properties
         * keeps a null list rather than an empty one; a repeated name is appended, not merged.
         */
        public void addProperty(
                Property prop) {
            if (resourceProperties == null) {
                resourceProperties = new ArrayList<Property>();
            }
            resourceProperties.add(prop);
        }

        /**
         * Resources are always treated as complete entries, so no partial-version handling applies
         * to them.
         */
        @Override
        public boolean isPartial() {
            return false;
        }

        @Override
        public boolean isPartialVersionOf(
                PaginationEntry<Resource, UUID> entry) {
            return false;
        }

        /**
         * Orders by resource UUID, then by the inherited creationTime; the same reference gives 0
         * and a null argument returns 1. Example: two entries with the same UUID and creation
         * times 100 and 200 compare as -1, so the earlier version sorts first.
         */
        @Override
        public int compareTo(
                Resource t) {
            int rc = -1;
            if (this == t) {
                rc = 0;
            }
            else if (t == null) {
                rc = 1;
            }
            else {
                rc = getId().compareTo(t.getId());
                if (rc == 0) {
                    rc = new Long(creationTime).compareTo(t.creationTime);
                }
            }
            return rc;
        }       

        /**
         * @return ResourceUuid of this resource, or null when it has no resource key
         */
        public UUID getId() {
            // Reads through resourceKeyUuid on each call, so the id follows a key replaced after
            // construction.
            return resourceKeyUuid != null ? resourceKeyUuid.resourceUuid : null;
        }
    }

    /**
     * Sort adapter for resources: compare hands both entries to the inherited compareValues, which
     * applies the stored sort criteria over ResourceField.
     */
    public static class Comparator
            extends
            PaginationEntryComparator<ResourceField, Resource, UUID> {

        private static final long serialVersionUID = 2278841427069152458L;

        public Comparator(
                List<PaginationEntryComparator.SortCriteria<ResourceField>> sortingCriterias) {
            super(sortingCriterias);
        }

        @Override
        public int compare(
                HisResources.Resource t1,
                HisResources.Resource t2) {
            return compareValues(t1, t2);
        }

    }

    /**
     * Error result built from a localized message and the tracer of the calling operation; no
     * elements are supplied.
     */
    public HisResources(
            LocalizedMsg errorMessage,
            PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    /**
     * Success result: wraps one page of resources together with the pagination parameters that
     * produced it.
     */
    public HisResources(
            List<Resource> elements,
            PaginationParam<ResourceField, Resource, UUID> param) {
        super(elements, param);
    }

    /**
     * Error result carrying a plain-text message instead of a localized one.
     */
    public HisResources(
            String errorMsg,
            PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    @Override
    public String toString() {
        return "HisResources [toString()=" + super.toString() + "]";
    }

}
