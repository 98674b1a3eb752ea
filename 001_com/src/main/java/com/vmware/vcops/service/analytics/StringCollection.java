package com.vmware.vcops.service.analytics;

import java.util.Collection;

/**
 * Class that wraps a collection of String instances
 */
public class StringCollection {
    public final Collection<String> strings;
    
    /**
     * There is no null check, so strings may be null and toString then prints null.
     */
    public StringCollection(Collection<String> strings) {
        this.strings = strings;
    }

    @Override
    public String toString() {
        return "[strings=" + strings + "]";
    }
}
