/*
 * Jackson models for resources: a resource's UUID and key, one page of resources with its
 * PageInfo, and a related-resources page that adds the relationship type. ResourcesClient reads
 * query answers into ResourceDtoList and relationship answers into ResourceRelationDto. Each class
 * skips unknown JSON fields.
 */
package com.vmware.ops.api.model.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.vmware.ops.api.model.common.PageInfo;

/** A platform resource: its UUID and key. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceDto {
    private UUID identifier;
    private ResourceKey resourceKey;

    public UUID getIdentifier() {
        return identifier;
    }

    public void setIdentifier(UUID identifier) {
        this.identifier = identifier;
    }

    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(ResourceKey resourceKey) {
        this.resourceKey = resourceKey;
    }

    /** One page of a resource query. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResourceDtoList {
        /**
         * Stays null when the answer carries no pageInfo.
         */
        private PageInfo pageInfo;
        /**
         * Starts empty, so a page without a resourceList field still yields a list. A JSON null or
         * setResourceList(null) can still replace it with null.
         */
        private List<ResourceDto> resourceList = new ArrayList<ResourceDto>();

        public PageInfo getPageInfo() {
            return pageInfo;
        }

        public void setPageInfo(PageInfo pageInfo) {
            this.pageInfo = pageInfo;
        }

        public List<ResourceDto> getResourceList() {
            return resourceList;
        }

        public void setResourceList(List<ResourceDto> resourceList) {
            this.resourceList = resourceList;
        }
    }

    /** One page of the resources related to a resource. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResourceRelationDto extends ResourceDtoList {
        /**
         * A plain string, so it is not checked against RelationshipType.
         */
        private String relationshipType;

        public String getRelationshipType() {
            return relationshipType;
        }

        public void setRelationshipType(String relationshipType) {
            this.relationshipType = relationshipType;
        }
    }
}
