/*
 * Result of a property history query: a map from resource UUID to Resource, where each resource
 * maps property keys to lists of values with the dates during which they held. The map constructor
 * marks a success, and the message constructors build an error result whose map stays null.
 * Getters replace a null map with an immutable empty map.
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
import java.util.Map;
import java.util.UUID;

public class HisResourcePropertiesResult extends PlatformResult {
    private static final long serialVersionUID = 2845990538871700168L;
    
    /**
     * Property history of one resource, kept alongside its key and UUID.
     */
    public static class Resource implements Serializable {
        private static final long serialVersionUID = -3627183257237990022L;
        
        private ResourceKeyUuid keyUuid;
        /**
         * Maps each property key to its list of PropertyPeriod entries, one entry for each value
         * the property held.
         */
        private Map<String, List<PropertyPeriod>> propertyPeriods;

        public Resource(ResourceKeyUuid keyUuid, Map<String, List<PropertyPeriod>> propertyPeriods) {
            this.keyUuid = keyUuid;
            this.propertyPeriods = propertyPeriods;
        }

        @Override
        public String toString() {
            return "Resource{" +
                "keyUuid=" + keyUuid +
                ", propertyPeriods=" + propertyPeriods +
                '}';
        }

        public ResourceKeyUuid getKeyUuid() {
            return keyUuid;
        }

        /**
         * A non-null map is returned itself. A null map gives Collections.emptyMap(), which
         * rejects changes.
         */
        public Map<String, List<PropertyPeriod>> getPropertyPeriods() {
            return propertyPeriods != null ? propertyPeriods : Collections.emptyMap();
        }
    }

    /**
     * One property value and the span it held for. The constructor's startTime and endTime
     * arguments become startDate and endDate.
     */
    public static class PropertyPeriod implements Serializable {
        private static final long serialVersionUID = -5993417977877668361L;

        private String value;
        private Date startDate;
        private Date endDate;

        public PropertyPeriod(String value, Date startTime, Date endTime) {
            this.value = value;
            this.startDate = startTime;
            this.endDate = endTime;
        }

        @Override
        public String toString() {
            return "PropertyPeriod{" +
                "value='" + value + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
        }

        public String getValue() {
            return value;
        }

        public Date getStartDate() {
            return startDate;
        }

        public Date getEndDate() {
            return endDate;
        }
    }

    /**
     * Null for an error result, and getResourceMap shields callers from that null.
     */
    private Map<UUID, Resource> resourceMap;

    public HisResourcePropertiesResult(Map<UUID, Resource> resourceMap) {
        this.resourceMap = resourceMap;
    }

    public HisResourcePropertiesResult(LocalizedMsg errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public HisResourcePropertiesResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    /**
     * Prints the raw field, so an error result shows resourceMap=null, and the base result's text
     * is left out.
     */
    @Override
    public String toString() {
        return "HisResourcePropertiesResult{" +
            "resourceMap=" + resourceMap +
            '}';
    }

    public Map<UUID, Resource> getResourceMap() {
        return resourceMap != null ? resourceMap : Collections.emptyMap();
    }
}
