package com.vmware.vcops.platform.utils;

import com.vmware.vcops.platform.api.FunctionExecutionInterface;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.gemfire.GemfireFunction;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.geode.cache.execute.FunctionException;

/**
 * A proxy that routes calls on an interface through the executor's basicExecute
 * and unwraps the exceptions raised by the remote function execution.
 */
public class BasicExecutorProxy implements InvocationHandler {

    private final FunctionExecutionInterface executor;
    private final Class<?> applicableInterface;

    public BasicExecutorProxy(final Class<?> applicableInterface, final FunctionExecutionInterface platformExecutor) {
        super();
        this.applicableInterface = applicableInterface;
        this.executor = platformExecutor;
    }

    /**
     * Only the method name and the arguments are forwarded, so overloads of one name reach
     * basicExecute alike. Proxy also routes equals, hashCode and toString here.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return executor.basicExecute(applicableInterface, method.getName(),
                    UserContextHolder.get(), args);
        } catch (Exception exception) {
            if (exception instanceof FunctionException) {
                FunctionException cause = (FunctionException) exception;

                // Expected remote chain: FunctionException, MethodInvocationException,
                // UndeclaredThrowableException, InvocationTargetException. The cause of the target
                // exception is thrown, one level below the target, or the target itself when it has no cause.
                if (cause.getCause() instanceof GemfireFunction.MethodInvocationException) {
                    // Unwrap the remote invocation wrappers so the underlying exception reaches the caller.
                    GemfireFunction.MethodInvocationException error = (GemfireFunction.MethodInvocationException) cause.getCause();
                    if (error.getCause() instanceof UndeclaredThrowableException) {
                        UndeclaredThrowableException errorUndeclared = (UndeclaredThrowableException) error.getCause();
                        if (errorUndeclared.getUndeclaredThrowable() instanceof InvocationTargetException) {
                            InvocationTargetException errorInvocationTarget = (InvocationTargetException) errorUndeclared.getUndeclaredThrowable();
                            Throwable target = errorInvocationTarget.getTargetException();
                            throw target.getCause() != null ? target.getCause() : target;
                        }
                        throw errorUndeclared.getUndeclaredThrowable();
                    }
                    // Without an UndeclaredThrowableException, the deepest cause in the chain is
                    // thrown.
                    throw ExceptionUtils.getRootCause(error);
                }
            }
            // Any other failure, including a FunctionException with a different cause, is rethrown
            // unchanged.
            throw exception;
        }
    }

    /**
     * Returns a proxy using the interface's classloader.
     */
    public static <T> T newProxy(Class<T> clazz, FunctionExecutionInterface executor) {
        return newProxy(clazz, clazz.getClassLoader(), executor);
    }

    /**
     * The loader must be able to see clazz, otherwise Proxy.newProxyInstance rejects it.
     */
    public static <T> T newProxy(Class<T> clazz, ClassLoader loader, FunctionExecutionInterface executor) {
        Validate.notNull(clazz, "Class cannot be null.");
        Validate.notNull(executor, "PlatformExecutor cannot be null.");
        @SuppressWarnings("unchecked")
        T proxy = (T) Proxy.newProxyInstance(loader, new Class[] { clazz },
                new BasicExecutorProxy(clazz, executor));
        return proxy;
    }
}
