/*
 * Collects resource filter definitions into a serializable holder whose list is created only when
 * the first definition is added.
 */
package com.vmware.vcops.platform.common.customgroup;

import com.vmware.vcops.platform.api.model.common.ResourceFilterDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class FilterResolveInfos implements Serializable {

    private static final long serialVersionUID = 8184661575499879885L;

    /**
     * Stays null until the first add, so the getter returns null, not an empty collection, for a
     * holder that never received a definition.
     */
    private Collection<ResourceFilterDefinition> resourceFilterDefinitions = null;

    public void addFilterResolveInfo(ResourceFilterDefinition resourceFilterDefinition) {
        if (resourceFilterDefinitions == null) {
            resourceFilterDefinitions = new ArrayList<ResourceFilterDefinition>();
        }
        // Entries are appended in call order, with no check for duplicates.
        resourceFilterDefinitions.add(resourceFilterDefinition);
    }

    public Collection<ResourceFilterDefinition> getResourceFilterDefinitions() {
        return resourceFilterDefinitions;
    }
}
