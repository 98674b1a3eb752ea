/*
 * Client-side implementation of IInventoryImport that forwards each of its three operations as a
 * named call through a PlatformExecutor to the CONTROLLER_ALL node group, along with the stored
 * user context. Only addOrUpdateResourcesForRest does local work first, validating its parameter
 * before sending; the other two pass their arguments on untouched.
 */
package com.vmware.vcops.platform.api;

import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.vmware.vcops.platform.api.model.common.param.migration.ResourcesParam;
import com.vmware.vcops.platform.api.model.common.result.migration.AddOrUpdateResourcesResult;

import java.util.Collection;

public class InventoryImportClient implements IInventoryImport {
    private final PlatformExecutor executor;
    private UserContext context;
    
    /**
     * @deprecated Use the constructor with the user context specified.
     */
    @Deprecated
    public InventoryImportClient(PlatformExecutor executor) {
        // Passes a null context, and because this class has no setter the context stays null for
        // the object's whole life.
        this(executor, null);
    }
    
    public InventoryImportClient(PlatformExecutor executor, UserContext context) {
        this.executor = executor;
        this.context = context;
    }

    @Override
    public PlatformResult createMissingResourceKinds(ResourcesParam resourcesParam) {
        return execute("createMissingResourceKinds", PlatformResult.class, resourcesParam);
    }

    @Override
    public AddOrUpdateResourcesResult addOrUpdateResourcesForRest(ResourcesParam resourcesParam) {
        // Runs on the caller's side before any remote call, so a null resourcesParam fails here
        // with a NullPointerException and nothing is sent.
        resourcesParam.validate();
        return execute("addOrUpdateResourcesForRest", AddOrUpdateResourcesResult.class, resourcesParam);
    }

    @Override
    public PlatformResult addDescribe(String adapterKindKey, Collection<ResourceKindDescribe> resourceKinds,
            Collection<MultiLanguageDescriptionsDescribe> localizedNames) {
        
        return execute("addDescribe", PlatformResult.class, adapterKindKey, resourceKinds, localizedNames);
    }
    
    /**
     * Each name string matches its IInventoryImport method and is sent with
     * IInventoryImport.class, with args in declaration order, so interface signature changes must
     * be mirrored here.
     */
    private <T extends PlatformResult> T execute(String functionName, Class<T> resultType, Object... args) {
        return executor.executeForPlatformResult(PlatformExecutor.ClusterNodeGroup.CONTROLLER_ALL, IInventoryImport.class,
                functionName, resultType, context, args);
    }

}
