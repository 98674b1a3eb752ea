package com.vmware.vcops.platform.api;

import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.vmware.vcops.platform.api.model.common.param.migration.ResourcesParam;
import com.vmware.vcops.platform.api.model.common.result.migration.AddOrUpdateResourcesResult;

import java.util.Collection;

/**
 * @docinternal
 */
public interface IInventoryImport {
    /**
     * Creates missing resource kind rows in the central db
     * according to the resourcesParam input DTO.  
     * 
     * @param resourcesParam A param DTO containing a list of resource kinds.
     *                       Each resource kind has a name, a list of attributes and a flag denoting whether it is a configuration resource kind.
     *                       
     * @return an empty PlatformResult. Or an appropriate error. 
     */
    PlatformResult createMissingResourceKinds(ResourcesParam resourcesParam);

    /**
     *  Create or update a resource instance (or instances) as per the resourcesParam
     * 
     * @param resourcesParam param DTO
     * @return AddOrUpdateResourcesResult that contains a count of created resources and a count of updated resources. Or an appropriate error
     */
    AddOrUpdateResourcesResult addOrUpdateResourcesForRest(ResourcesParam resourcesParam);

    /**
     * (Re)loads describe data into the central database. 
     * The resource kind elements and the localized names element will be merged with the existing content in the central database.
     * Elements not included in the call will not be deleted from the central database.
     * 
     * @param adapterKindKey  must reference a previously registered adapter
     * @param resourceKinds
     * @param localizedNames
     * @return an empty PlatformResult. Or an appropriate error.  
     */
    
    PlatformResult addDescribe(String adapterKindKey, Collection<ResourceKindDescribe> resourceKinds,
                        Collection<MultiLanguageDescriptionsDescribe> localizedNames);
}
