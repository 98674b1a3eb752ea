/*
 * A counter that adds one for each accepted item, so getCount equals the number of collect calls
 * that passed accept.
 */
package com.vmware.vcops.common.util.count.collector;

public abstract class SimpleCountDataCounter<T> extends DataCounter<T>
{
    protected int count = 0;
    @Override
    protected void processAcceptedData(T data)
    {
        count++;
    }
    @Override
    public int getCount()
    {
        return count;
    }
}
