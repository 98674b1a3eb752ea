/*
 * Holds results of asynchronous function runs on this member, keyed by request UUID, and serves
 * them back through the Gemfire-facing lookup interface. init passes the object to a
 * GemfireFunctionHandler. addToLocalState and remove write the shared concurrent map, and
 * getLocalExecutionResult reads it, wrapping the value and a tracer in a GenericResult.
 */
package com.vmware.vcops.platform.asyncfunction;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class does not have any synchronization, because it just uses ConcurrentHashMap to store
 * Gemfire execution results and there is no other additional state.
 */
class AsyncFunctionExecutorLocalState implements IAsyncFunctionLocalStateGemfireInterface
{
    private static final Logger logger = LogManager.getLogger(AsyncFunctionExecutorLocalState.class);

    private final String tracerName;
    /**
     * Entries stay until remove is called for their id. ConcurrentHashMap rejects null keys and
     * values, so adding a null result throws, and a null lookup id throws inside the try below.
     */
    private Map<UUID, Object> resultsMap = new ConcurrentHashMap<UUID, Object>();

    AsyncFunctionExecutorLocalState(final String tracerName)
    {
        this.tracerName = tracerName;
    }

    void init(GemfireFunctionHandler functionHandler)
    {
        functionHandler.registerHandler(this);
    }

    void addToLocalState(final UUID requestId, final Object resultObject)
    {
        resultsMap.put(requestId, resultObject);
    }

    void remove(final UUID requestId)
    {
        resultsMap.remove(requestId);
    }

    @Override
    public <T extends Serializable> GenericResult<T> getLocalExecutionResult(UUID requestId)
    {
        PlatformTracer tracer = newTracer("getLocalExecutionResult");

        GenericResult<T> result;
        try
        {
            Object object = resultsMap.get(requestId);

            // T is erased to its bound, so this cast checks only for Serializable: a
            // non-serializable value throws here and becomes an error result, while an unknown id
            // yields a GenericResult holding null.
            @SuppressWarnings("unchecked")
            T t = (T)object;

            result = new GenericResult<T>(t);
        }
        catch(Exception e)
        {
            String msg = "Exception occurred when getting local execution result : " + ExceptionUtils.getMessage(e);
            logger.error(msg, e);
            result = new GenericResult<T>(msg, tracer);
        }

        result.setTracer(tracer.end());
        return result;
    }

    private PlatformTracer newTracer(final String methodName)
    {
        return new PlatformTracer(tracerName + "." + AsyncFunctionExecutorLocalState.class.getSimpleName() + "."
                + methodName);
    }
}
