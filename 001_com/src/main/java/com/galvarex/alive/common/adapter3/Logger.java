/*
 * Wraps a product logger and forwards every level check and log call to it unchanged. The
 * exception is the error check, which asks the log4j logger of the same name whether ERROR is
 * enabled.
 */
package com.galvarex.alive.common.adapter3;

import com.vmware.vrops.logging.LogManager;

/**
 * The logger an adapter gets from its logger factory. It writes through the product's logging.
 */
public class Logger {
    private final com.vmware.vrops.logging.Logger delegate;

    public Logger(com.vmware.vrops.logging.Logger delegate) {
        this.delegate = delegate;
    }

    public static Logger getDefaultLogger(Class<?> cls) {
        // Each call builds a new wrapper around the logger LogManager returns for the class.
        return new Logger(LogManager.getLogger(cls));
    }

    public boolean isTraceEnabled() {
        return delegate.isTraceEnabled();
    }

    public boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return delegate.isInfoEnabled();
    }

    public boolean isWarningEnabled() {
        return delegate.isWarningEnabled();
    }

    public boolean isErrorEnabled() {
        // The log4j logger is looked up by the delegate's name on each call, so the answer follows
        // the log4j configuration for that name.
        return org.apache.log4j.Logger.getLogger(delegate.getName()).isEnabledFor(org.apache.log4j.Level.ERROR);
    }

    public void trace(Object message) {
        delegate.trace(message);
    }

    public void trace(Object message, Throwable t) {
        delegate.trace(message, t);
    }

    public void debug(Object message) {
        delegate.debug(message);
    }

    public void debug(Object message, Throwable t) {
        delegate.debug(message, t);
    }

    public void info(Object message) {
        delegate.info(message);
    }

    public void info(Object message, Throwable t) {
        delegate.info(message, t);
    }

    public void warn(Object message) {
        delegate.warn(message);
    }

    public void warn(Object message, Throwable t) {
        delegate.warn(message, t);
    }

    public void error(Object message) {
        delegate.error(message);
    }

    public void error(Object message, Throwable t) {
        delegate.error(message, t);
    }
}
