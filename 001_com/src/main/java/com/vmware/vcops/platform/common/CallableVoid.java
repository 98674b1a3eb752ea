package com.vmware.vcops.platform.common;

import java.util.concurrent.Callable;

/**
 * Similar to Callable, but returns null
 * useful to reduce clutter in code for multi-threaded procedures that don't return anything
 *
 */
public abstract class CallableVoid implements Callable<Object> {

    @Override
    public Object call() throws Exception {
        callVoid();
        // Always returns null, so a void task can go wherever a Callable is expected.
        return null;
    }
    
    public abstract void callVoid() throws Exception;

}
