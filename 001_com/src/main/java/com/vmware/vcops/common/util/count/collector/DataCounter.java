/*
 * A template counter: collect hands the data to processAcceptedData only when accept returns true,
 * and getCount reports the total.
 */
package com.vmware.vcops.common.util.count.collector;

public abstract class DataCounter<T>
{
    public void collect(T data)
    {
        if(accept(data))
        {
            processAcceptedData(data);
        }
    }
    protected abstract boolean accept(T data);
    protected abstract void processAcceptedData(T data);
    public abstract int getCount();
}
