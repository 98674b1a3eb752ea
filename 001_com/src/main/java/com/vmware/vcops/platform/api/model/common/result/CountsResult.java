/*
 * Holds integer counts per key of type T and sums them across results in merge. The error
 * constructor leaves counts null, and the first non-null map that is merged in is then adopted as
 * is.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;

public class CountsResult<T> extends PlatformResult {

    private static final long serialVersionUID = -5850704009001613542L;
    private Map<T, Integer> counts;

    public CountsResult(Map<T, Integer> counts) {
        this.counts = counts;
    }

    public CountsResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public Map<T, Integer> getCounts() {
        return counts;
    }

    /**
     * Counts for keys in both maps are added, and new keys are copied in: merging {a=3, b=1} into
     * {a=2} gives {a=5, b=1}. The cast to CountsResult<T> is unchecked, so keys of another type
     * are not caught here. The null asserts run only with assertions enabled. Int sums past
     * Integer.MAX_VALUE wrap around.
     */
    @Override
    public void merge(PlatformResult obj) {

        if (obj instanceof CountsResult) {
            CountsResult<T> result = ((CountsResult<T>) obj);
            Map<T, Integer> counts = result.getCounts();
            if (counts != null) {
                if (this.counts == null) {
                    this.counts = counts;
                } else {
                    for (Map.Entry<T, Integer> entry : counts.entrySet()) {
                        T entryKey = entry.getKey();
                        assert entryKey != null;
                        Integer entryValue = entry.getValue();
                        assert entryValue != null;
                        Integer count = this.counts.get(entryKey);
                        if (count == null) {
                            this.counts.put(entryKey, entryValue);
                        } else {
                            this.counts.put(entryKey, (count.intValue() + entryValue.intValue()));
                        }
                    }
                }
            }
            super.merge(obj);
        }
    }

}
