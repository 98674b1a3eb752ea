/*
 * Immutable pair of ResourceKeyUuid values, a new one and a deprecated one, passed together as one
 * serializable parameter. The constructor checks the new value first, so when both are null the
 * message names newResKeyUuid.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;

public class ResourceUnifyParam implements Serializable
{

    private static final long serialVersionUID = 1218500673652139610L;

    public final ResourceKeyUuid newResKeyUuid;

    public final ResourceKeyUuid deprecatedResKeyUuid;

    public ResourceUnifyParam(ResourceKeyUuid newResKeyUuid, ResourceKeyUuid deprecatedResKeyUuid)
    {
        if (newResKeyUuid == null)
        {
            throw new IllegalArgumentException("newResKeyUuid is null.");
        }
        if (deprecatedResKeyUuid == null)
        {
            throw new IllegalArgumentException("deprecatedResKeyUuid is null.");
        }
        this.newResKeyUuid = newResKeyUuid;
        this.deprecatedResKeyUuid = deprecatedResKeyUuid;
    }
}
