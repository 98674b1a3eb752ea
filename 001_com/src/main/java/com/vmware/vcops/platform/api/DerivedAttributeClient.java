/*
 * Client for IDerivedAttributeService that chooses a route on each call. With a PlatformExecutor,
 * a call goes to the CONTROLLER_ALL node group using the stored context. With no executor, as
 * after the no-argument constructor, it calls GemfireFunctionExecutor.onMember with a function
 * name "IDerivedAttributeService.<method>", the analytics instance name and the context from
 * UserContextHolder.get(), ignoring the context field. Results are requested as the raw
 * Result.class, so the generic payload types are not checked.
 */
package com.vmware.vcops.platform.api;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * It would handle both client and executing request
 * 
 */

public class DerivedAttributeClient implements IDerivedAttributeService {

    private static final Logger logger = LogManager.getLogger(DerivedAttributeClient.class);
    
    private PlatformExecutor executor = null;
    private UserContext context =  new UserContext();
    
    public DerivedAttributeClient(PlatformExecutor executor, UserContext context) {
        this.executor = executor;
        this.context =  context;
    }
    
    public DerivedAttributeClient() {
    }

    @Deprecated
    public DerivedAttributeClient(PlatformExecutor executor) {
        // Passes a null context; setUserContext can supply one later.
        this(executor, null);
    }
    
    
    public PlatformExecutor getExecutor() {
    	return executor;
    }
    
    public void setUserContext(UserContext context) {
        this.context = context;
    }

    /*
     * When DerivedAttributeClient is running in gemfire, PlatformExecutor is NULL but the metadata context
     * is carried over from the call. 
     */
    private <T extends PlatformResult> T execute(String functionName, Class<T> resultType,
                                                 Object... arguments) {
        if (executor == null) {
            String cls = IDerivedAttributeService.class.getSimpleName();
            // For example, "IDerivedAttributeService.expandDerivedAttributes".
            String func = cls + "." + functionName;
            List<T> rc = GemfireFunctionExecutor.onMember(func,
                         PlatformEnvironment.getAnalyticsInstanceName(), UserContextHolder.get(),
                         arguments, resultType);
            // A null or empty reply list yields null; if several results come back, only the first
            // is returned.
            if (CollectionUtils.isEmpty(rc))
                return null;
            return rc.get(0);
        }
        return executor.executeForPlatformResult (PlatformExecutor.ClusterNodeGroup.CONTROLLER_ALL,
                                                  IDerivedAttributeService.class, functionName,
                                                  resultType, context, arguments);
    }

    
    /*
     * @see com.vmware.vcops.platform.api.IDerivedAttributeService#separateDerivedAttributes(long[])
     */
    @Override
    public Result<Pair<long[], long[]>> separateDerivedAttributes(long[] metricIds) {
        // Result.class is raw, so the cast to Result<Pair<long[], long[]>> is unchecked and a
        // wrong payload surfaces only when the caller reads it.
        return execute("separateDerivedAttributes", Result.class, metricIds);
    }

    /*
     * @see com.vmware.vcops.platform.api.IDerivedAttributeService#expandDerivedAttributes(long[])
     */

    @Override
    public Result<long[]> expandDerivedAttributes(long[] metricIds) {
        return execute("expandDerivedAttributes", Result.class, metricIds);
    }

    @Override
    public Result<long[]> availableDerivedAttributes() {
        return execute("availableDerivedAttributes", Result.class);
    }

}
