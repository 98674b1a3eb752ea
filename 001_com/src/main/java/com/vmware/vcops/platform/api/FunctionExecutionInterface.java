package com.vmware.vcops.platform.api;

/**
 * Interface for execution of platform results.
 * 
 * 
 */
public interface FunctionExecutionInterface {
    /**
     * Executes a method on a service implementing this interface and enforces type.
     * 
     * @param <T>
     * @param serviceType
     * @param methodName
     * @param resultType
     * @param context
     * @param arguments
     */
    public <T extends PlatformResult> T executeForPlatformResult(final Class<?> serviceType,
            String methodName, Class<T> resultType, UserContext context, Object... arguments);

    /**
     * Unlike executeForPlatformResult, this declares Exception and returns whatever type the
     * caller's assignment infers, without a check.
     */
    public <T> T basicExecute(final Class<?> serviceType, String methodName, UserContext context,
            Object... arguments) throws Exception;

}
