/*
 * Wraps a UUID-to-UUID map of the kind returned by getResourcesPolicyIds. The constructor copies
 * its input, a null input gives an empty map, and merging lets the other map's values overwrite
 * shared keys.
 */
package com.vmware.vcops.platform.common.policy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ResourcePolicyMap implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final HashMap<UUID, UUID> map;

    public ResourcePolicyMap(Map<UUID, UUID> values)
    {
        if (values == null)
        {
            this.map = new HashMap<>();
        }
        else
        {
            this.map = new HashMap<>(values);
        }
    }

    /**
     * Returns the live internal map, so changes callers make to it change this object.
     */
    public Map<UUID, UUID> getMap()
    {
        return map;
    }

    public void mergeWithOtherPolicyMap(ResourcePolicyMap otherPolicyMap)
    {
        if (otherPolicyMap == null)
        {
            throw new IllegalArgumentException("ResourcePolicyMap cannot be null");
        }

        map.putAll(otherPolicyMap.getMap());
    }
}
