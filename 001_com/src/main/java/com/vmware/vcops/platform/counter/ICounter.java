/*
 * Declares a named counter that is read, incremented by one or an amount, and reset.
 */
package com.vmware.vcops.platform.counter;

public interface ICounter {
    String getName();
    
    long getCount();
    
    void increment();
    
    void increment(final long amount);
    
    void reset();
}
