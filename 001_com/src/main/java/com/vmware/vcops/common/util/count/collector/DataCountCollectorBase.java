/*
 * Provides helpers for subclasses that count input data by type. getCounterObjects creates one
 * counter per requested type from a map of counter classes, runCounters passes one input to every
 * counter, and fillCollectedCounts copies each counter's total into a result map keyed by type.
 * The usual order is to create the counters, run them over the data, then fill the counts.
 * newTracer builds a named tracer and attaches it to a parent when one is given.
 */
package com.vmware.vcops.common.util.count.collector;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.param.DataCountsParam.DataTypeEnum;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataCountCollectorBase
{
    protected PlatformTracer newTracer(PlatformTracer parentTracer, String funcName)
    {
        // getClass() gives the runtime subclass, so a subclass FooCollector called with "collect"
        // produces a tracer named "FooCollector.collect".
        PlatformTracer result = new PlatformTracer(getClass().getSimpleName() + "." + funcName);
        if (parentTracer != null)
            parentTracer.add(result);
        return result;
    }

    protected <T> void runCounters(T inputData, Collection<DataCounter<T>> counters)
    {
        assert inputData != null;
        assert counters != null;
        for (DataCounter<T> counter : counters)
        {
            counter.collect(inputData);
        }
    }

    protected void fillCollectedCounts(Map<DataTypeEnum, Integer> result, Map<DataTypeEnum, ? extends DataCounter<?>> counters)
    {
        assert result != null;
        assert counters != null;
        for (Map.Entry<DataTypeEnum, ? extends DataCounter<?>> counterEntry : counters.entrySet())
        {
            DataTypeEnum dataType = counterEntry.getKey();
            DataCounter<?> value = counterEntry.getValue();
            int count = value.getCount();
            // Each type must be filled only once: with assertions enabled, a result map that
            // already holds a key for one of the counters fails here.
            Integer prevVal = result.put(dataType, count);
            assert prevVal == null;
        }
    }

    protected static <T> Map<DataTypeEnum, DataCounter<T>> getCounterObjects(Set<DataTypeEnum> requestedTypes,
            Map<DataTypeEnum, Class<? extends DataCounter<T>>> countersSource)
    {
        assert countersSource != null;
        Map<DataTypeEnum, DataCounter<T>> result = new HashMap<DataTypeEnum, DataCounter<T>>();

        // A null set of requested types returns an empty map.
        if (requestedTypes != null)
        {
            for (DataTypeEnum requestedType : requestedTypes)
            {
                Class<? extends DataCounter<T>> counterClass = countersSource.get(requestedType);
                // Requested types with no registered counter class are skipped, so they are absent
                // from the result.
                if (counterClass == null)
                    continue;
                try
                {
                    // This needs an accessible no-argument constructor. On failure only the assert
                    // reacts, so the type is left out of the result.
                    DataCounter<T> counterInstance = counterClass.newInstance();
                    result.put(requestedType, counterInstance);
                }
                catch (InstantiationException | IllegalAccessException e)
                {
                    assert(false);
                }
            }
        }

        return result;
    }

}
