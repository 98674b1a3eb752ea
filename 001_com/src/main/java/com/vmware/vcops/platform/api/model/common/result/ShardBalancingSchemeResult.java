/*
 * Wraps one ShardBalancingScheme in a platform result; the scheme starts null and stays null until
 * setScheme is called.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.sharding.ShardBalancingScheme;

public class ShardBalancingSchemeResult extends PlatformResult
{
    private static final long serialVersionUID = 940858112832270205L;
    private ShardBalancingScheme scheme;
    
    public ShardBalancingSchemeResult()
    {
        super();
    }

    /**
     * Failure form: the message and tracer go to PlatformResult, and the scheme remains null.
     */
    public ShardBalancingSchemeResult(String errorMsg, PlatformTracer parent)
    {
        super(errorMsg, parent);
    }

    public ShardBalancingScheme getScheme()
    {
        return scheme;
    }

    public void setScheme(ShardBalancingScheme scheme)
    {
        this.scheme = scheme;
    }

}
