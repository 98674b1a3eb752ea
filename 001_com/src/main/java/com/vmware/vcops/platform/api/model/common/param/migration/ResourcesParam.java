/*
 * Defines a serializable batch of resource records to persist, with validate() as the check
 * callers run before using it. Each nested Resource carries an identity made of an optional UUID
 * plus a ResourceKey, along with settings, property and metric maps, per-adapter-instance states
 * and a modification time. Two Resource objects are equal only when their ResourceKeys are equal.
 * validate() walks the resources list once and throws IllegalArgumentException on the first
 * malformed record; only when every record passes does it report duplicates, found by UUID when
 * one is set and by ResourceKey otherwise. All fields are public and mutable, so callers fill them
 * in before validating.
 */
package com.vmware.vcops.platform.api.model.common.param.migration;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.model.certificate.Certificate;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A group of resources to persist.
 */
public class ResourcesParam implements Serializable {

    private static final long serialVersionUID = -743362902251914100L;

    /**
     * Values for the Resource.flag field; validate() does not inspect it.
     */
    public static enum ResourceFlag{
        RESOURCE_STATE_NORMAL,

        RESOURCE_STATE_INVALID,

        RESOURCE_STATE_DELETE;
    }

    /**
     * Source of a Resource's data; Resource.dataSource defaults to ALIVE_DB, and validate()
     * ignores it.
     */
    public static enum DataSource {
        ALIVE_DB,

        CIQ;
    }

    /**
     * A single resource record.
     */
    public static class Resource implements Serializable  {

        private static final long serialVersionUID = -8416140024233947035L;

        /**
         * Optional identity. When set, validate() uses it instead of resourceKey to detect
         * duplicates, and it is required whenever toBeDeleted is true.
         */
        public UUID           resourceUuid;
        public ResourceKey    resourceKey;
        public UUID           credentialUuid                   = null;
        public List<Certificate> trustedCertificates          = null;  // SSL certificates associated with the described resource.
        public Integer        monitoringInterval               = null;
        public java.lang.Boolean      dtEnabled                = null;
        public java.lang.Boolean      earlyWarnAlertEnabled    = null;
        public UUID           maintenanceScheduleId            = null;  
        public java.lang.String               description      = null;
        public java.lang.Double       latitude;
        public java.lang.Double       longitude;
        public ResourceFlag   flag;

        /**
         * Resource states, each paired with the adapter instance it belongs to.
         */
        public Collection<Pair<ResourceKeyUuid, CommonConstants.ResourceStateEnum>> resourceStates;

        public boolean toBeDeleted = false;               // marks the matching resource for deletion

        /**
         * Property values keyed by metric key. validate() requires each entry's key to equal its
         * MetricData's own key, and both keys to be marked as properties.
         */
        public Map<MetricKey, MetricData> properties   = null;

        public long modificationTime    = 0L;          // required -- validate() rejects a zero value
        /**
         * validate() rejects any key here that is marked as a property, which keeps properties and
         * metrics in separate maps; the Boolean values are not checked.
         */
        public Map<MetricKey, Boolean> metrics        = null;

        public DataSource dataSource = DataSource.ALIVE_DB;

        /**
         * @param resourceKey resource key of this resource.
         */
        public Resource(ResourceKey resourceKey) {
            // Leaves the UUID unset, so validate() de-duplicates this resource by resourceKey and
            // rejects it if toBeDeleted is set.
            this.resourceUuid = null;
            if(resourceKey == null)
                throw new  IllegalArgumentException("resourceKey can't be null");
            this.resourceKey = resourceKey;
        }

        /**
         * @param resourceUuid UUID of this resource, must not be null
         */
        public Resource(UUID resourceUuid, ResourceKey resourceKey) {
            // Only the UUID is checked here. resourceKey may be null, which validate() accepts
            // only for a resource marked toBeDeleted.
            if(resourceUuid == null)
                throw new  IllegalArgumentException("resource UUID can't be null");
            this.resourceUuid = resourceUuid;
            this.resourceKey = resourceKey;
        }

        /**
         * Copy constructor, creates a new resource definition from the template resource.
         * <p>
         * The new resource is assigned the UUID that is passed to this method, or the
         * UUID of the template resource if the passed one is null.
         * <p>
         * The metric <code>properties</code> field is not copied and stays <code>null</code>.
         *
         * @param templateResource
         * @param resourceUuid
         */
        public Resource(Resource templateResource, UUID resourceUuid) {
            if(templateResource == null)
                throw new  IllegalArgumentException("Resource object can't be null");

            if(resourceUuid == null && templateResource.resourceUuid == null)
                throw new  IllegalArgumentException("resource UUID can't be null");

            // Passing null keeps the template's UUID. Passing a new UUID yields a resource that
            // validate() treats as distinct from the template, even though equals() reports the
            // two as equal because they share a resourceKey.
            if(resourceUuid != null)
                this.resourceUuid = resourceUuid;
            else
                this.resourceUuid = templateResource.resourceUuid;

            if (templateResource.resourceKey == null)
                throw new  IllegalArgumentException("resourceKey can't be null");

            this.resourceKey = templateResource.resourceKey;
            this.credentialUuid = templateResource.credentialUuid;
            this.monitoringInterval = templateResource.monitoringInterval;
            this.dtEnabled = templateResource.dtEnabled;
            this.earlyWarnAlertEnabled = templateResource.earlyWarnAlertEnabled;
            this.maintenanceScheduleId = templateResource.maintenanceScheduleId;
            this.description = templateResource.description;
            this.latitude = templateResource.latitude;
            this.longitude = templateResource.longitude;
            // The states collection is shared by reference with the template, not duplicated, so a
            // change made through either resource shows in both.
            this.resourceStates = templateResource.resourceStates;
        }

        @Override
        public boolean equals(Object object) {
            if (object == null) {
                return false;
            }

            if (object == this) {
                return true;
            }

            if (!(object instanceof Resource)) {
                return false;
            }

            // Only resourceKey is compared here, and hashCode matches it. Two records with
            // different UUIDs but the same key are therefore equal here, whereas validate() checks
            // duplicates by UUID first.
            return this.resourceKey.equals(((Resource)object).resourceKey);
        }

        @Override
        public int hashCode() {
            return resourceKey.hashCode();
        }
    }

    /**
     * Starts as an immutable empty list, so a freshly built param fails validate(), and the list
     * must be replaced rather than added to.
     */
    public List<Resource> resources = Collections.emptyList();

    public boolean deleteAIsWithChildren = false;

    public String sourceSystem;

    /**
     *   ResourceKey and UUID used to identify the adapter instance that owns the resources in this param.
     */
    public ResourceKeyUuid adapterInstResourceKeyUuid;
    /**
     * Ensure that each resource in the group is distinct and well formed.
     * 
     * @throws IllegalArgumentException
     */
    public void validate() throws IllegalArgumentException {
        if(resources != null && !resources.isEmpty()){
            // UUIDs and keys go into separate sets: a resource with a UUID is checked only against
            // other UUIDs, and one without a UUID only against other keys. Example: A(uuid U1, key
            // K) and B(no uuid, key K) are not reported, while two records with UUID U1 put the
            // second one into dups.
            Set<UUID> keys = new HashSet<UUID>();
            Set<ResourceKey> dupCheck = new HashSet<ResourceKey>();
            List<Resource> dups = new ArrayList<Resource>();
            for(Resource r : resources){
                if(r.resourceUuid != null){
                    if(!keys.add(r.resourceUuid))
                        dups.add(r);
                }
                else if(!dupCheck.add(r.resourceKey))
                    dups.add(r);

                // Deletion is addressed by UUID, while every other record needs a key.
                if(r.toBeDeleted && r.resourceUuid == null)
                    throw new IllegalArgumentException("Resource to be deleted '" + r.resourceKey + "' must contain a resourceUuid");

                if(!r.toBeDeleted && r.resourceKey == null)
                    throw new IllegalArgumentException("Resources that are not marked for deletion must have a resource key.  This condition was found on resource with uuid="
                            + r.resourceUuid);

                if(r.properties != null){
                    for(Map.Entry<MetricKey, MetricData> entry : r.properties.entrySet()){
                        MetricKey metricKey = entry.getKey();
                        MetricData metricData = entry.getValue();

                        if(metricKey == null)
                            throw new IllegalArgumentException("Metric in resource " + r.resourceKey + "'s properties field has a null metric key");
                        if(metricData == null)
                            throw new IllegalArgumentException("Metric " + metricKey.getMetricName() + " in resource " + r.resourceKey + "'s properties field maps to a null metric data object");
                        if(metricData.getMetricKey() == null)
                            throw new IllegalArgumentException("Metric " + metricKey.getMetricName() + " in resource " + r.resourceKey + "'s properties field maps to a metric data object with a null metric key");
                        // The map key and the data's own key must match exactly, so a property
                        // filed under another key is rejected instead of being stored under either
                        // one.
                        if(!metricKey.equals(metricData.getMetricKey())){
                            throw new IllegalArgumentException("Metric " + metricKey.getMetricName() + " in resource " + r.resourceKey + "'s properties field maps to a metric data object with different metric key (" + metricData.getMetricKey().getMetricName() + ")");
                        }

                        if(!metricKey.isProperty() || !metricData.getMetricKey().isProperty())
                            throw new IllegalArgumentException("Metric  " + metricData.getMetricKey() + " in resource " + r.resourceKey + "'s properties field is not a resource property");
                    }
                }

                if(r.metrics != null){
                    for(MetricKey metricKey : r.metrics.keySet()){
                        if(metricKey.isProperty())
                            throw new IllegalArgumentException("Metric " + metricKey + " in resource " + r.resourceKey + "'s metrics field is marked as a property");
                    }
                }

                // Every record needs a non-zero timestamp, deletions included.
                if(r.modificationTime == 0L)
                    throw new IllegalArgumentException("Attempting to persist something historically with a zero modificationTime");

                if(r.resourceStates != null){
                    for(Pair<ResourceKeyUuid, CommonConstants.ResourceStateEnum> rs : r.resourceStates){
                        ResourceKeyUuid rKeyUuid = rs.getfirst();
                        if(rKeyUuid == null)
                            throw new IllegalArgumentException("Resource.resourceStates for resource " + r.resourceKey + " can not contain a null ResourceKeyUuid element");

                        if(rs.getsecond() == null)
                            throw new IllegalArgumentException("Resource.resourceStates for resource " + r.resourceKey + " can not contain a null ResourceStateEnum");
                    }
                }
            }

            // Duplicates are reported only after the loop, so any per-record error above takes
            // precedence over a duplicate error. The message lists each repeated occurrence, not
            // the first one, by key (or by UUID when the key is null) with its modification time,
            // one per line.
            if(!dups.isEmpty()){
                StringBuilder sb = null;
                for(Resource dup : dups){
                    if(sb == null)
                        sb = new StringBuilder("\n");
                    else
                        sb.append(",\n");

                    if(dup.resourceKey == null)
                        sb.append(dup.resourceUuid);
                    else
                        sb.append(dup.resourceKey.toString());

                    sb.append(" mod time=").append(dup.modificationTime);
                }
                if(sb == null)
                    sb = new StringBuilder("unknown");  //impossible
                throw new IllegalArgumentException("The list must consist of distinct resources."
                        + " The following resource(s) appear more than once in ResourcesParam.resources:" + sb.toString());
            }
        }
        else {
            // A null or empty list is rejected outright.
            throw new IllegalArgumentException(ResourcesParam.class.getName() + " contains no resources");
        }
    }
}
