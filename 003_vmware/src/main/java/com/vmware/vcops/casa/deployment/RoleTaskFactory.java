/*
 * Creates the RoleTask for a role request. If systemFunction judges the slice address to be this
 * machine, the request gets a local task built from the request alone. Any other address gets a
 * forwarding task that also carries the caller's credentials. Both kinds of task are fetched by
 * bean name from the Spring ApplicationContext, which Spring injects through
 * setApplicationContext.
 */
package com.vmware.vcops.casa.deployment;

import com.vmware.vcops.casa.security.VcopsUserPasswordAuthenticationToken;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.SystemFunction;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Factory providing appropriate RoleTask instances
 * for a role request.
 *
 */
public class RoleTaskFactory implements ApplicationContextAware {

    ApplicationContext applicationContext;
    WebappInfo webappInfo;
    SystemFunction systemFunction;

    /**
     * Passes constructor arguments to getBean, which Spring applies when it creates a new
     * instance, as for prototype-scoped beans. systemFunction and the application context must be
     * set first. A bean of another type fails the cast with ClassCastException.
     */
    public RoleTask newRoleTask(RoleRequest request, VcopsUserPasswordAuthenticationToken credentials) {

        if (systemFunction.isLocalSystem(request.getSlice_address())) {
            return (LocalRoleTask) applicationContext.getBean("localRoleTask",
                    new Object[]{request});
        } else {
            return (ForwardingRoleTask) applicationContext.getBean("forwardingRoleTask",
                    new Object[]{request, credentials});
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext appContext) throws BeansException {
        this.applicationContext = appContext;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    public RoleTaskFactory setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public SystemFunction getSystemFunction() {
        return systemFunction;
    }

    public void setSystemFunction(SystemFunction systemFunction) {
        this.systemFunction = systemFunction;
    }

}
