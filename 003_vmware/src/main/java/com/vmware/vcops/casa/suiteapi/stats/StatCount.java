/*
 * Holds one count of a given CountType, which Jackson writes under the JSON name count_type. count
 * is a Number, so the -1.0 Double placeholder and integer counts share the same field.
 */
package com.vmware.vcops.casa.suiteapi.stats;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StatCount {

    @JsonProperty("count_type")
    private CountType countType;
    @JsonProperty
    private Number count;
    
    @Override
    public String toString()
    {
        return "StatCount [countType=" + countType + ", count=" + count + "]";
    }

    public CountType getCountType()
    {
        return countType;
    }

    public StatCount setCountType(CountType countType)
    {
        this.countType = countType;
        return this;
    }

    public Number getCount()
    {
        return count;
    }

    public StatCount setCount(Number count)
    {
        this.count = count;
        return this;
    }
    
}
