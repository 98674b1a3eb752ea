/*
 * Wraps intercepted method calls so that, when each call finishes, the security service is asked
 * to push the admin lockout status to the cluster asynchronously.
 */
package com.vmware.vcops.casa.security;

import java.io.Serializable;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.beans.factory.annotation.Required;

/**
 * AdminUserLockoutStatusChangeInterceptor is responsible to sync the new lockout status with the whole cluster,
 * whenever its status changes.
 *
 */
public class AdminUserLockoutStatusChangeInterceptor implements
        MethodInterceptor, Serializable
{

    private static final long serialVersionUID = 3563086044897737529L;

    private SecurityService securityService;

    /**
     * Propagation runs in the finally block, so it happens even when the wrapped call throws. The
     * call's own result, or its exception, then passes through unchanged.
     */
    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable
    {
        Object rc = null;
        try
        {
            rc = invocation.proceed();
        }
        finally
        {
            securityService.propagateLockoutStatusToClusterAsynchronously();
        }
        return rc;
    }

    public SecurityService getSecurityService()
    {
        return securityService;
    }

    @Required
    public void setSecurityService(SecurityService securityService)
    {
        this.securityService = securityService;
    }

}
