/*
 * Result of a relationship history query, nested three levels deep: resources, each with
 * relationships, each with periods given by start and end dates. The list constructor marks a
 * success, and the message constructors build an error result whose resource list stays null.
 * Getters replace a null list with an immutable empty list so callers can iterate without null
 * checks. The toString methods of the nested types print the raw fields instead.
 */
package com.vmware.vcops.platform.api.model.his;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HisRelationshipsResult extends PlatformResult {
    private static final long serialVersionUID = -7622468661039925168L;
    
    /**
     * One resource, identified by its key and UUID, together with the relationships found for it.
     */
    public static class Resource implements Serializable {
        private static final long serialVersionUID = 151632064146983181L;
    
        private ResourceKeyUuid resourceKeyUuid;
        private List<Relationship> relationships;
    
        public Resource(ResourceKeyUuid resourceKeyUuid, List<Relationship> relationships) {
            this.resourceKeyUuid = resourceKeyUuid;
            this.relationships = relationships;
        }
    
        public ResourceKeyUuid getResourceKeyUuid() {
            return resourceKeyUuid;
        }
    
        /**
         * A non-null list is returned itself, so changes made through it reach this object. A null
         * list gives Collections.emptyList(), which throws UnsupportedOperationException on add.
         */
        public List<Relationship> getRelationships() {
            return this.relationships != null ? this.relationships : Collections.emptyList();
        }
    
        @Override
        public String toString() {
            return "Resource{" +
                "resourceKeyUuid=" + resourceKeyUuid +
                ", relationships=" + relationships +
                '}';
        }
    }
    
    /**
     * Pairs one relationship with the time periods during which it held.
     */
    public static class Relationship implements Serializable {
        private static final long serialVersionUID = 8240002831996740630L;
    
        private HisResources.Relationship relationship;
        private List<Period> periods;
    
        public Relationship(HisResources.Relationship relationship, List<Period> periods) {
            this.relationship = relationship;
            this.periods = periods;
        }
    
        public HisResources.Relationship getRelationship() {
            return relationship;
        }
    
        /**
         * Same null handling as getRelationships: the stored list itself, or an immutable empty
         * list.
         */
        public List<Period> getPeriods() {
            return this.periods != null ? this.periods : Collections.emptyList();
        }
    
        @Override
        public String toString() {
            return "Relationship{" +
                "relationship=" + relationship +
                ", periods=" + periods +
                '}';
        }
    }
    
    /**
     * One time span given by two dates, stored as passed; either date may be null, and the
     * constructor does not order them.
     */
    public static class Period implements Serializable {
        private static final long serialVersionUID = 1067738638836845585L;
    
        private Date startDate;
        private Date endDate;
    
        public Period(Date startDate, Date endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }
    
        public Date getStartDate() {
            return startDate;
        }
    
        public Date getEndDate() {
            return endDate;
        }
    
        @Override
        public String toString() {
            return "Period{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
        }
    }

    private List<Resource> resources;

    /**
     * Success constructor, which keeps the list given as is and calls the base class's no-argument
     * constructor.
     */
    public HisRelationshipsResult(List<Resource> resources) {
        this.resources = resources;
    }

    /**
     * Both error constructors leave resources null, so getResources returns an empty list and
     * getCount returns 0.
     */
    public HisRelationshipsResult(LocalizedMsg errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public HisRelationshipsResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public List<Resource> getResources() {
        return this.resources != null ? this.resources : Collections.emptyList();
    }

    /**
     * Counts the stored list directly, so it matches getResources().size() in every case.
     */
    public int getCount() {
        return this.resources != null ? this.resources.size() : 0;
    }

    @Override
    public String toString() {
        // Goes through getResources, so an error result prints [] instead of null.
        return super.toString() + " -- HisRelationshipsResult [" + this.getResources() + " ]";
    }
}
