/*
 * Wraps one value of any type as a platform result; the value is final, set on success and null
 * for both error constructors.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class GenericResult<T> extends PlatformResult {
    
    private static final long serialVersionUID = 8621433061414032021L;
    private final T value;
    
    public GenericResult(final T value) {
        super();
        this.value = value;
    }
    
    public GenericResult(final String errorMessage, final PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
        this.value = null;
    }
    
    public GenericResult(final PlatformError error, final PlatformTracer parentTracer) {
        super(error, parentTracer);
        this.value = null;
    }
        
    public T getValue() {
        return this.value;
    }

    /**
     * Always throws, so callers that combine results from several sources can't use this type, or
     * subclasses that keep this method, with merge.
     */
    @Override
    public void merge(final PlatformResult result) {
        throw new UnsupportedOperationException(GenericResult.class.getSimpleName() + " does" +
                " not support merge.");
    }
    
}
