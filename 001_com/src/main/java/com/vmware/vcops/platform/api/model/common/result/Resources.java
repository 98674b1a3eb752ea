package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.alerts.badges.BadgeThresholdSettings;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.comparator.ResourceComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Defines a structure to expose the resources table
 * The resources table subscribes to {@link ResourceSearchParam.ResourceField}
 * The resources in this table subscribe to {@link ResourceBase}
 * The resources table uses {@link UUID} as a key
 * @see PaginationResult
 * @see ResourceSearchParam 
 * @see ResourceBase
 */
public class Resources extends PaginationResult<
        ResourceSearchParam.ResourceField, 
        Resources.Resource, 
        UUID
        >
{
    private static final long serialVersionUID = 3531722274891836850L;

    /**
     * Constructor which isn't paginated
     */
    public Resources()
    {
        super();
    }
    
    /**
     * Constructor which is paginated, or supports partial view of full data set
     * @param resList The list of resources, in sorted order
     * @param totalCount The total number for final resource set before pagination is applied
     * @param param The pagination settings
     */
    public Resources(List<Resource> resList,
            int totalCount,
            PaginationParam<
            ResourceSearchParam.ResourceField, 
            Resource, 
            UUID
            > param)
    {
        super(resList, totalCount, param);
    }

    public Resources(String errorMsg, PlatformTracer parent)
    {
        super(errorMsg, parent);
    }

    /**
     * Fetch the resources as a list of resources.
     * @return List of resource information
     */
    public List<Resource> getResources()
    {
    	return getElements();
    }
    
    /**
     * Set the list of resources into this container, and set the total count of all available resources. To be 
     * used only for calls which are not paginated and store all resources consecutively into this container.
     * @param res The list of resources to store
     * @param totalCount The total count of resources including ones which may not be in this list
     */
    public void setResources(List<Resource> res, int totalCount)
    {
    	// Replaces both the list and the count. The count may be larger than res.size() when the
    	// list holds only part of the set.
    	this.elements = res;
    	this.totalCount = totalCount;
    }

    @Override
    public String toString()
    {
        return super.toString() + " -- " +
                "Resources{" + "resources=" + elements + '}';
    }

    /**
     * Entries are ordered by key only, and every entry counts as complete for pagination.
     */
    public static class Resource extends ResourceBase<Resource>
    {
        private static final long serialVersionUID = -7099047719871347426L;
        
        public int internalId;
        
        public String adapterKindName;
        
        public String resourceKindName;
        
        /**
         * Deprecated.
         */
        @Deprecated
        public Double health;
        
        /**
         * The metric value of the resource.
         */
        public Double value;

        /**
         * String value of metric.
         */
        public String stringValue;

        public BadgeThresholdSettings.BadgeState badgeState;
                
        /**
         * See {@link PlatformConstants.PowerStateEnum}
         */
        public PlatformConstants.PowerStateEnum powerState;
        
        /**
         * UUID's of parent resources
         */
        public Set<UUID> parents;
        
        /**
         * UUID's of child resources
         */
        public Set<UUID> childs;
        
        /**
         * Rating for the resource.
         */
        public Float rating;
        
        /**
         * The importance level of the resource
         */
        public PlatformConstants.ResourceImportanceEnum importanceLevel;
        
        /**
         * Keyed by adapter instance id. It stays null until a collector or state status is set, or
         * until setEmptyResourceStateStatuses runs.
         */
        private Map<Integer,AdapterInstanceInfo> adapterInstanceInfos;

        public void setCollector(Integer adapterInstanceId, Integer collectorId, String collectorName)
        {
            // Collector data and state status for the same adapter instance share one
            // AdapterInstanceInfo. Setting one leaves the other as it was.
            AdapterInstanceInfo aiInfo = getOrCreateAdapterInstanceInfoById(adapterInstanceId);
            aiInfo.collectorId = collectorId;
            aiInfo.collectorName = collectorName;
        }

        public void addResourceStateStatus(Integer adapterInstanceId, ResourceStateStatus stateStatus)
        {
            AdapterInstanceInfo aiInfo = getOrCreateAdapterInstanceInfoById(adapterInstanceId);
            aiInfo.resourceStateStatus = stateStatus;
        }

        /**
         * Makes the map non-null, so getAdapterInstanceInfos returns an empty map instead of null.
         * Existing entries keep their collector data; only their state status is cleared.
         */
        public void setEmptyResourceStateStatuses()
        {
            if (adapterInstanceInfos == null) {
                adapterInstanceInfos = new HashMap<>();
            } else {
                for (AdapterInstanceInfo info : adapterInstanceInfos.values()) {
                    info.resourceStateStatus = null;
                }
            }
        }
        
        /*
         * This could be null if the resource not associated with any adapter instance
         */
        public Map<Integer, AdapterInstanceInfo> getAdapterInstanceInfos()
        {      
            return adapterInstanceInfos;
        }
        
        public String getCollectorName()
        {
            // Returns null both when no info map exists and when no entry is stored under this
            // resource's internalId.
            AdapterInstanceInfo adInstanceInfo = getThisAdapterInstance();
            return adInstanceInfo != null ? adInstanceInfo.getCollectorName() : null;
        }
        
        public Integer getCollectorId()
        {
            AdapterInstanceInfo adInstanceInfo = getThisAdapterInstance();
            return adInstanceInfo != null ? adInstanceInfo.getCollectorId() : null;
        }

        /**
         * Constructor which takes a key
         * @param key
         * @param resourceKeyUuid
         */
        public Resource(LDUID key, ResourceKeyUuid resourceKeyUuid)
        {
            super(key, resourceKeyUuid);
        }

        @Override
        public int compareTo(Resource obj)
        {
            if (this == obj)
            {
                return 0;
            }
            // A null argument sorts before this resource.
            if (obj == null)
            {
                return 1;
            }
            return ResourceComparator.compareValues(key, obj.key);
        }

        @Override
        public boolean isPartial()
        {
            return false;
        }

        @Override
        public boolean isPartialVersionOf(PaginationEntry<Resource,UUID> topEntry)
        {
            return false;
        }
        
        @Override
        public String toString() 
        {
            // Prints an empty string when no resource key is set.
            return resourceKeyUuid != null ? resourceKeyUuid.toString() : "";
        }
        
        private AdapterInstanceInfo getOrCreateAdapterInstanceInfoById(Integer adapterInstanceId)
        {
            if (adapterInstanceInfos == null) {
                adapterInstanceInfos = new HashMap<>();
            }
            
            AdapterInstanceInfo aiInfo = adapterInstanceInfos.get(adapterInstanceId);
            
            if (aiInfo == null) {
                aiInfo = new AdapterInstanceInfo();
                adapterInstanceInfos.put(adapterInstanceId, aiInfo);
            }
            
            return aiInfo;
        }
        
        public AdapterInstanceInfo getThisAdapterInstance() {
            // Looks up the entry stored under this resource's own internalId, not under an
            // arbitrary adapter instance id.
            return adapterInstanceInfos != null ? adapterInstanceInfos.get(internalId) : null;
        }
    }
    
    /**
     * Collector fields can only be set through Resource.setCollector. Both are null until then.
     */
    public static class AdapterInstanceInfo implements Serializable
    {
        private static final long serialVersionUID = -9082064566266842887L;

        /*
        * Will be null if there not any associated collector.
        */
        private String collectorName;
        private Integer collectorId;
    
        /**
         * State + State's status of a resource on adapter instance.
         */
        private ResourceStateStatus resourceStateStatus;
        
        public String getCollectorName()
        {
            return collectorName;
        }
        
        public Integer getCollectorId()
        {
            return collectorId;
        }
        
        public ResourceStateStatus getResourceStateStatus() {
            return resourceStateStatus;
        }
        
        public void setResourceStateStatus(ResourceStateStatus stateStatus) {
            resourceStateStatus = stateStatus;
        }
    }
    
    public static class ResourceStateStatus implements Serializable
    {
        
        private static final long serialVersionUID = -6443351632723183563L;

        /** Resource Id */
        public final ResourceKeyUuid aiResourceKeyUuid;
        
        /** Resource State */
        public final CommonConstants.ResourceStateEnum resourceState;
        /** Resource Status */
        public final CommonConstants.ResourceStatusEnum resourceStatus;

        /** Resource Status Message  */
        @Deprecated
        public final String statusMessage;

        /** Localized Resource Status Message */
        public final LocalizedMsg localizedStatusMessage;


        @Deprecated
        public ResourceStateStatus(ResourceKeyUuid aiResourceKeyUuid, CommonConstants.ResourceStateEnum resourceState,
                                   CommonConstants.ResourceStatusEnum resourceStatus, String statusMessage) {
            this(aiResourceKeyUuid, resourceState, resourceStatus, LocalizedMsg._tr(statusMessage));
        }

        /**
         * The deprecated statusMessage is always derived from the localized message. It is null
         * when that message is null, so the two fields stay consistent.
         */
        public ResourceStateStatus(ResourceKeyUuid aiResourceKeyUuid, CommonConstants.ResourceStateEnum resourceState,
                                   CommonConstants.ResourceStatusEnum resourceStatus, LocalizedMsg localizedStatusMessage) {
            this.aiResourceKeyUuid = aiResourceKeyUuid;
            this.resourceState = resourceState;
            this.resourceStatus = resourceStatus;
            this.statusMessage = (localizedStatusMessage == null) ? null :localizedStatusMessage.toString();
            this.localizedStatusMessage = localizedStatusMessage;
        }
    }
}
