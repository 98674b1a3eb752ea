package com.vmware.vcops.casa.support;

import org.apache.commons.logging.Log;
import org.springframework.aop.interceptor.CustomizableTraceInterceptor;

/**
 * CasaCustomizableTraceInterceptor writes the AOP trace messages explicitly
 * at TRACE log level.
 */
public class CasaCustomizableTraceInterceptor extends
        CustomizableTraceInterceptor {

    @Override
    protected void writeToLog(Log logger, String message, Throwable ex) {
        // Always logs at TRACE, whatever level the base class would pick. The exception argument
        // is not logged.
        logger.trace(message);
    }
}
