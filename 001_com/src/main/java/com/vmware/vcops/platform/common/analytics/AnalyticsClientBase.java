package com.vmware.vcops.platform.common.analytics;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.RegionArgumentCollection;
import com.vmware.vcops.platform.gemfire.RegionArgumentKey;
import com.vmware.vcops.platform.gemfire.RegionArgumentMap;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.geode.cache.Cache;

/**
 * Superclass for all global clients for the platform analytics cluster
 * 
 */
public abstract class AnalyticsClientBase
{
    protected final static Logger logger = LogManager.getLogger(AnalyticsClientBase.class);

    private String interfaceName;
    private String clientClassName;
    
    /**
     * The cache is only checked for null, not stored. interfaceClass and clientClazzName must be
     * non-null, because their simple names are read here.
     */
    public AnalyticsClientBase(Cache gemfireCache, Class<?> interfaceClass, Class<?> clientClazzName)
    {
        if (gemfireCache == null)
        {
            throw new IllegalArgumentException("Gemfire cache is null");
        }
        // Remote function names are built as interface simple name plus "." plus function, e.g.
        // "AnalyticsTestInterface.verifyDTObjects". Renaming the interface changes every name
        // sent.
        this.interfaceName = interfaceClass.getSimpleName();
        // Tracer names use the client class instead, e.g. "AnalyticsTestClient.verifyDTObjects".
        this.clientClassName = clientClazzName.getSimpleName();
    }
    
    /**
     * Targets a single member of ANALYTICS_GROUP, since onAll is false.
     */
    protected <T extends PlatformResult> T executeOnMember(String functionName, Class<T> resultType, Object... args)
    {
        return execute(false, functionName, resultType, args);
    }

	/**
	 * Same group and single-member flag as executeOnMember, but passes the caller's timeout and
	 * unit to the executor.
	 */
	protected <T extends PlatformResult> T executeOnMemberWithTimeout(
			String functionName, int timeout, TimeUnit timeUnit,
			Class<T> resultType, Object... args) {
		PlatformTracer tracer = newTracer(functionName);
        String funcFullName = interfaceName + "." + functionName;
        T result = GemfireFunctionExecutor.onMembersWithTimeOut(funcFullName,
				"ANALYTICS_GROUP", timeout, timeUnit,
				false, UserContextHolder.get(), args, resultType, tracer);
        tracer.end();
        return result;
	}
    
    protected <T extends PlatformResult> T executeOnMembers(String functionName, Class<T> resultType, Object... args)
    {
        return execute(true, functionName, resultType, args);
    }
    
    /**
     * When onAll is true the function goes to every member of ANALYTICS_GROUP, otherwise to one.
     * The current user context travels with the call.
     */
    protected <T extends PlatformResult> T execute(boolean onAll, String funcName, Class<T> resultType, Object... args)
    {
        PlatformTracer tracer = newTracer(funcName);
        String funcFullName = interfaceName + "." + funcName;
        T result = GemfireFunctionExecutor.onMembersPR(funcFullName, "ANALYTICS_GROUP",
                onAll, UserContextHolder.get(), args, resultType, tracer);
        // The tracer is ended only after a normal return from the executor.
        tracer.end();
        return result;
    }
    
    /**
     * A null or empty member name throws IllegalArgumentException before any tracer is created.
     */
    protected <T extends PlatformResult> T executeOnSpecifiedMember(String funcName, String analyticsName, Class<T> resultType, Object... args) {
        if(analyticsName == null || analyticsName.isEmpty()){
            throw new IllegalArgumentException("Member name cannot be null or empty");
        }
        PlatformTracer tracer = newTracer(funcName);
        String funcFullName = interfaceName + "." + funcName;
        T result = GemfireFunctionExecutor.onMemberPR(funcFullName, analyticsName, UserContextHolder.get(), args, resultType, tracer);
        tracer.end();
        return result;
    }
    
    /**
     * This call executed a function on the gemfire members hosting the given analytics tasks
     * The first arguments of the function are a set of ids which can be used to extract the
     * analytics tasks from the resourceCacheRegion on this member.
     *
     * @param funcName      The name of the function
     * @param resultType    Return value type for the function
     * @param firstArg      the map of the resource ids as the function arguments
     * @param args          the list of arguments to pass to the function
     * @return the result of the function
     */
    protected <T extends PlatformResult> T executeOnResources(String funcName, Class<T> resultType,
            Map<Integer, ?> firstArg, Object... args)
    {
        PlatformTracer tracer = newTracer(funcName);
        String funcFullName = interfaceName + "." + funcName;
        // The map keys choose which entries of ANALYTICS_RESOURCE_CACHE_REGION, and so which
        // members, run the function. The values and args are passed along.
        RegionArgumentMap<Integer, Object> regArgument = new RegionArgumentMap<Integer, Object>((Map<Integer, Object>) firstArg);
        T result = GemfireFunctionExecutor.onRegionPR(funcFullName,
                "ANALYTICS_RESOURCE_CACHE_REGION",
                UserContextHolder.get(), resultType, tracer, regArgument, args);
        tracer.end();
        return result;
    }
    
    /**
     * This call executed a function on the gemfire members hosting the given analytics tasks
     * with specified timeout
     * The first arguments of the function are a set of ids which can be used to extract the
     * analytics tasks from the resourceCacheRegion on this member.
     *
     * @param funcName      the name of the function to execute 
     * @param timeout		the amount of time to wait
     * @param timeUnit		unit of time to wait
     * @param resultType    Return value type for the function
     * @param firstArg      the map of the resource ids as the function arguments
     * @param args          the list of arguments to pass to the function
     * @return the result of the function
     */
    protected <T extends PlatformResult> T executeOnResourcesWithTimeout(String funcName,int timeout,TimeUnit timeUnit,Class<T> resultType,
            Map<Integer, ?> firstArg, Object... args)
    {
        PlatformTracer tracer = newTracer(funcName);
        String funcFullName = interfaceName + "." + funcName;
        // Same routing as executeOnResources with a map, plus the caller's timeout and unit.
        RegionArgumentMap<Integer, Object> regArgument = new RegionArgumentMap<Integer, Object>((Map<Integer, Object>) firstArg);
        T result = GemfireFunctionExecutor.onRegionPRWithTimeout(funcFullName,
				"ANALYTICS_RESOURCE_CACHE_REGION",
			    UserContextHolder.get(), resultType, tracer, regArgument,timeout,timeUnit,
                args);
        tracer.end();
        return result;
    }
    
    /**
     * This call executed a function on the gemfire members hosting the given analytics tasks
     * The first arguments of the function are a set of ids which can be used to extract the
     * analytics tasks from the resourceCacheRegion on this member.
     *
     * @param funcName      The name of the function
     * @param resultType    Return value type for the function
     * @param resources     the collection of resources to execute the function on
     * @param args          the list of arguments to pass to the function
     * @return the result of the function
     */
    protected <T extends PlatformResult> T executeOnResources(String funcName, Class<T> resultType,
            Collection<Integer> resources, Object... args)
    {
        PlatformTracer tracer = newTracer(funcName);
        String funcFullName = interfaceName + "." + funcName;
        // Routing uses only the ids; there are no per-id values.
        RegionArgumentCollection<Integer> regArgument = new RegionArgumentCollection<>(resources);
        T result = GemfireFunctionExecutor.onRegionPR(funcFullName,
                "ANALYTICS_RESOURCE_CACHE_REGION",
                UserContextHolder.get(), resultType,
                tracer, regArgument, args);
        tracer.end();
        return result;
    }
    
    /**
     * This call executed a function on the gemfire members hosting the given analytics tasks
     * The first arguments of the function are a set of ids which can be used to extract the
     * analytics tasks from the resourceCacheRegion on this member.
     *
     * @param funcName      the name of the function 
     * @param resultType    Return value type for the function
     * @param resourceId		resource ID  
     * @param args          the list of arguments to pass to the function
     * @return the result of the function
     */
    protected <T extends PlatformResult> T executeOnResource(String funcName, Class<T> resultType,
    		Integer resourceId, Object... args)
    {
    	// Shares the single-key path with the timeout variant, passing -1 and a null unit for the
    	// timeout.
    	return executeOnResourceWithTimeout(funcName,resultType,resourceId,-1L,null,args);
    }
    /**
	 * This call executed a function on the gemfire members hosting the given
	 * analytics tasks The first arguments of the function are a set of ids
	 * which can be used to extract the analytics tasks from the
	 * resourceCacheRegion on this member. The function executed with the given
	 * timeout settings.
	 * 
	 * @param funcName
	 *            the name of the function to execute
	 * @param resultType
	 *            Return value type for the function
	 * @param resourceId
	 *            resource ID
	 * @param timeout
	 *            the amount of time to wait
	 * @param timeUnit
	 *            unit of time to wait
	 * @param args
	 *            the list of arguments to pass to the function
	 * @return the result of the function
	 */
    protected <T extends PlatformResult> T executeOnResourceWithTimeout(String funcName, Class<T> resultType,
    		Integer resourceId,long timeout,TimeUnit timeUnit,Object... args)
    {
        PlatformTracer tracer = newTracer(funcName);
        String funcFullName = interfaceName + "." + funcName;
        // The one resource id is the only routing key, so the function runs where that entry
        // lives.
        RegionArgumentKey<Integer> regArgument = new RegionArgumentKey<Integer>(resourceId);

        T result = GemfireFunctionExecutor.onRegionPRWithTimeout(funcFullName,
                "ANALYTICS_RESOURCE_CACHE_REGION",
                UserContextHolder.get(), resultType,
                tracer, regArgument,timeout,timeUnit, args);
        tracer.end();
        return result;
    }
    
    /**
     * e.g. "AnalyticsTestClient.performOperationOnAllResources".
     */
    protected PlatformTracer newTracer(String methodName)
    {
        return new PlatformTracer(clientClassName + "." + methodName);
    }
    
    /**
     * Perform the ResourceCacheOperation operation on the instances of all resource caches.
     * @param operation the ResourceCacheOperation to perform
     * @param resultType expected return type of the function that performs this operation
     * @return the results of performing the operation supplied
     */
    public <T extends PlatformResult> T performOperationOnAllResources(AnalyticsInterface.ResourceCacheOperation<T> operation,Class<T> resultType)
    {
        // With no parent tracer, the result's tracer is not attached anywhere.
        return performOperationOnAllResources(operation, resultType, null);
    }

    /**
     * Perform the ResourceCacheOperation operation on the instances of the resource caches on all members
     * of the analytics cluster.
     * @param operation the ResourceCacheOperation to perform
     * @param resultType expected return type of the function that performs this operation
     * @param parentTracer the tracer that should be added to if not null
     * @return the results of performing the operation supplied
     */
    public <T extends PlatformResult> T performOperationOnAllResources(AnalyticsInterface.ResourceCacheOperation<T> operation,Class<T> resultType, PlatformTracer parentTracer)
    {
        // resultType is sent twice: once as the expected return type, and once as an argument
        // after the operation. The remote side therefore receives (operation, resultType).
        T result = executeOnMembers("performOperationOnAllResources", resultType, operation,resultType);
        // getTracer is read only when a parent exists.
        if(parentTracer!=null) {
        	parentTracer.add(result.getTracer());
        }
        return result;
    }
    
    /**
     * Perform the ResourceCacheOperation op on the instances of the resource caches associated with the given resource IDs
     * @param op the ResourceCacheOperation to perform
     * @param resultType expected return type of the function that performs this op
     * @param parentTracer the tracer that should be added to if not null
     * @param resourceIDs IDs that the operation should be performed on
     * @return the results of performing the op supplied
     */
    public <T extends PlatformResult> T performOperationOnResources(AnalyticsInterface.ResourceCacheOperation<T> op, Class<T> resultType, PlatformTracer parentTracer, Set<Integer> resourceIDs) {

        // The remote name differs from this method's name and must match what the analytics side
        // registers. A null resourceIDs set throws at size().
        String functionName = "performOperationOnResourceCaches";
        // Only the keys select the target resources; the values are left null
        Map<Integer, UUID> resources = new HashMap<Integer, UUID>(resourceIDs.size());
        for(Integer id : resourceIDs) {
            resources.put(id, null);
        }
        // As in the all-members variant, the arguments after the routing map are (op, resultType).
        T result = executeOnResources(functionName, resultType,resources, op,resultType);
        if(parentTracer != null) {
            parentTracer.add(result.getTracer());
        }
        return result;
    }
}
