/*
 * Records one child being added to or removed from a parent at a positive time, for migrating
 * relationship history. Equality and hashing use the child UUID alone, so a Set of these records
 * under one parent holds at most one change per child. The static validate method checks a whole
 * parent-to-children map of such records.
 */
package com.vmware.vcops.platform.api.model.common.param.migration;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A child added to or removed from a parent at a given time.
 * Equality is by child UUID only, to prevent duplicates.
 */
public class RelationshipChildHistorical implements Serializable
{
    public static enum ChangeType
    {
        ADD,
        REMOVE;
    }
    public RelationshipChildHistorical(UUID childId, long modificationTime, ChangeType changeType)
    {
        if (childId == null)
            throw new IllegalArgumentException("Child UUID can not be null");
        this.childId = childId;
        // Zero is rejected as well as negative values, so the earliest accepted time is 1.
        if (modificationTime <= 0)
            throw new IllegalArgumentException("Modification time must be positive");
        this.modificationTime = modificationTime;
        this.changeType = changeType;
    }
    
    @Override
    public boolean equals(Object other)
    {
        if (other == null)
            return false;
        if (other == this)
            return true;
        if (!(other instanceof RelationshipChildHistorical))
            return false;
        // Only childId is compared, so an ADD at time 10 and a REMOVE at time 20 for the same
        // child are equal. Adding both to a HashSet keeps only the first.
        return (this.childId.equals(((RelationshipChildHistorical)other).childId));
    }
    @Override
    public int hashCode()
    {
        return this.childId.hashCode();
    }
    
    /**
     * Checks that the changes to parents' children have non-null parents, non-empty child sets,
     * non-null child UUIDs and positive modification times; throws an IAE otherwise.
     */
    public static void validate(final Map<UUID, Set<RelationshipChildHistorical>> changes)
    {
        // A null map passes without error, and an empty map passes too, because the loop has
        // nothing to check.
        if (changes != null)
        {
            for (Map.Entry<UUID, Set<RelationshipChildHistorical>> relationship : changes.entrySet())
            {
                if (relationship.getKey() == null)
                    throw new IllegalArgumentException("Parent of a relationship can not be null " +
                                "in the collection of changes");
                if (relationship.getValue().isEmpty())
                    throw new IllegalArgumentException("Set of children can not be empty " +
                                "in the collection of changes");
                // The per-child checks repeat the constructor's rules, so every record built
                // through the constructor passes them.
                for (RelationshipChildHistorical child : relationship.getValue())
                {
                    if (child.childId == null)
                        throw new IllegalArgumentException("Relationship Parent " + relationship.getKey() + 
                                                                " has a child with a null childId field");
                    if (child.modificationTime <= 0)
                        throw new IllegalArgumentException("Relationship Parent -> Child: " + 
                                    relationship.getKey() + " -> " + child.childId + 
                                    " has an invalid modificationTime=" + child.modificationTime);
                }
            }
        }
    }
    
    public final UUID childId;
    public final long modificationTime;
    public final ChangeType changeType;
    private static final long serialVersionUID = 5605607430874334625L;
}
