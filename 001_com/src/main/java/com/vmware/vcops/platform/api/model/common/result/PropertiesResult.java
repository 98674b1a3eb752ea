/*
 * Wraps one LduProperties object, or an error through the error constructors, and lets results
 * from several calls be combined through merge.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dataobject.property.LduProperties;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class PropertiesResult extends PlatformResult {

    private static final long serialVersionUID = -4608903774095307276L;

    private LduProperties properties;

    public PropertiesResult() {
        super();
        properties = null;
    }

    public PropertiesResult(LduProperties properties) {
        super();
        this.properties = properties;
    }

    public PropertiesResult(LocalizedMsg errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
        properties = null;
    }

    public PropertiesResult(PlatformError platformError, PlatformTracer parentTracer) {
        super(platformError, parentTracer);
        properties = null;
    }

    public LduProperties getProperties() {
        return properties;
    }

    /**
     * Overloads merge(PlatformResult) rather than overriding it, so it runs only when the
     * argument's static type is PropertiesResult. super.merge is called before the null check. If
     * this result has no properties yet, it adopts the other's object as is. Otherwise the other's
     * properties are merged into this one in place.
     */
    public void merge(PropertiesResult result) {
        super.merge(result);
        if (result != null) {
            if (properties != null) {
                properties.merge(result.properties);
            } else {
                properties = result.properties;
            }
        }
    }

}
