/*
 * Turns calls on a Java interface into remote function executions. The constructor builds a
 * dynamic proxy whose Invocator handler maps each invoked method to a function name. The handler
 * runs that function through GemfireFunctionExecutor.onMember for the configured group, passing
 * the caller's user context, and returns the first result. getClient hands out that single proxy.
 */
package com.vmware.vcops.common.servercommunication;

import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class GemfireProxyFactory<T> {

    private static Logger logger = LogManager.getLogger(GemfireProxyFactory.class);

    private T proxy;

    @SuppressWarnings("unchecked")
    public GemfireProxyFactory(final Class<T> clz, final String groupName) {
        // Proxy.newProxyInstance accepts only interfaces, so clz must be one.
        this.proxy = (T) Proxy.newProxyInstance(clz.getClassLoader(), new Class<?>[] { clz }, new Invocator(clz,
                groupName));
    }

    public T getClient() {
        return proxy;
    }

    @SuppressWarnings("rawtypes")
    class Invocator implements InvocationHandler {

        private Class applicableInterface;
        private String group;

        public Invocator(final Class applicableInterface, final String groupName) {
            this.applicableInterface = applicableInterface;
            this.group = groupName;
        }

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            // The name uses only the simple interface name and the method name. Interface Foo with
            // method bar maps to "Foo.bar", and all overloads of bar share that name because
            // parameter types are left out.
            String funcFullName = this.applicableInterface.getSimpleName() + "." + method.getName();
            try {
                List<?> resultList = GemfireFunctionExecutor.onMember(
                        funcFullName, this.group, UserContextHolder.get(), args);
                // An empty result list makes get(0) throw, and the catch below logs that exception
                // and rethrows it.
                return resultList.get(0);
            } catch (Exception e) {
                logger.error("Failed to execute function '" + funcFullName
                        + "' on server " + this.group + " " + ExceptionUtils.getMessage(e), e);
                throw e;
            }
        }

    }

}
