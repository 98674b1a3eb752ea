package com.vmware.vcops.platform.api.model.common.param.migration;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BatchResourceChange implements Serializable
{
    private static final long serialVersionUID = -5743651151688730156L;

    /**
     * A BatchResourceChange may contain resource changes, changes to child relationships
     * (keyed by parent UUID), or both.
     */
    public ResourcesParam resourceChange;
    /**
     * Child changes keyed by parent UUID. RelationshipChildHistorical.validate checks this shape.
     */
    public Map<UUID, Set<RelationshipChildHistorical>> relationshipChanges;
    
    public boolean skipRecursiveChildren;
}
