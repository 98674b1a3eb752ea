package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Parent-child relationship changes an adapter reports, in the order given. ADD adds children,
 * REMOVE removes them, SET makes the children the only children of the parent (among the given
 * resource kinds, or all kinds when none are given).
 */
public class Relationships implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Operation {
        ADD, SET, REMOVE
    }

    /** One change: a parent, its children, the operation and the kinds a SET is limited to. */
    public static class RelationshipItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private final ResourceKey parent;
        private final Set<ResourceKey> children;
        private final Operation operation;
        private final Set<String> resourceKinds;

        public RelationshipItem(ResourceKey parent, Collection<ResourceKey> children, Operation operation, Set<String> resourceKinds) {
            this.parent = parent;
            this.children = new LinkedHashSet<ResourceKey>(children);
            this.operation = operation;
            this.resourceKinds = resourceKinds;
        }

        public ResourceKey getParent() {
            return parent;
        }

        public Set<ResourceKey> getChildren() {
            return children;
        }

        public Operation getOperation() {
            return operation;
        }

        public Set<String> getResourceKinds() {
            return resourceKinds;
        }
    }

    private final List<RelationshipItem> relationshipItems = new ArrayList<RelationshipItem>();

    public void addRelationships(ResourceKey parent, Collection<ResourceKey> children) {
        addRelationships(parent, children, null);
    }

    public void addRelationships(ResourceKey parent, Collection<ResourceKey> children, Set<String> resourceKinds) {
        relationshipItems.add(new RelationshipItem(parent, children, Operation.ADD, resourceKinds));
    }

    public void setRelationships(ResourceKey parent, Collection<ResourceKey> children) {
        setRelationships(parent, children, null);
    }

    public void setRelationships(ResourceKey parent, Collection<ResourceKey> children, Set<String> resourceKinds) {
        relationshipItems.add(new RelationshipItem(parent, children, Operation.SET, resourceKinds));
    }

    public void removeRelationships(ResourceKey parent, Collection<ResourceKey> children) {
        relationshipItems.add(new RelationshipItem(parent, children, Operation.REMOVE, null));
    }

    public List<RelationshipItem> getRelationshipItems() {
        return relationshipItems;
    }

    /** Appends the other's items after this one's. */
    public void addAll(Relationships other) {
        if (other != null) {
            relationshipItems.addAll(other.relationshipItems);
        }
    }

    public boolean isEmpty() {
        return relationshipItems.isEmpty();
    }
}
