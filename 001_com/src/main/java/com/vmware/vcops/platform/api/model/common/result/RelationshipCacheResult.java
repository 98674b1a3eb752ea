/*
 * Holds a parent-to-children and a child-to-parents index of integer ids, each a sorted TreeMap of
 * TreeSets. The two adders union ids into the set for a key, creating it on first use, and merge
 * feeds every entry of another result through those same adders. Neither adder touches the other
 * direction, so callers must fill both maps themselves.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class RelationshipCacheResult extends PlatformResult {

    private static final long serialVersionUID = 79627587450462399L;
    private final Map<Integer, Set<Integer>> parentToChild = new TreeMap<Integer, Set<Integer>>();
    private final Map<Integer, Set<Integer>> childToParent = new TreeMap<Integer, Set<Integer>>();

    public RelationshipCacheResult() {
    }

    public RelationshipCacheResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    /**
     * The stored set is one created here, never the caller's, so later changes to children do not
     * reach this map; children must be non-null because addAll reads it.
     */
    public void addParentToChild(Integer parent, Set<Integer> children) {
        Set<Integer> existingChildren = this.parentToChild.get(parent);
        if (existingChildren == null) {
            existingChildren = new TreeSet<Integer>();
            this.parentToChild.put(parent, existingChildren);
        }
        existingChildren.addAll(children);
    }

    public void addChildToParent(Integer child, Set<Integer> parents) {
        Set<Integer> existingParents = this.childToParent.get(child);
        if (existingParents == null) {
            existingParents = new TreeSet<Integer>();
            this.childToParent.put(child, existingParents);
        }
        existingParents.addAll(parents);
    }

    /**
     * Unions both maps entry by entry, so an id present in both results keeps every child and
     * parent from each; a result of any other type is ignored, including the base merge.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof RelationshipCacheResult) {
            RelationshipCacheResult relationshipCacheResult = (RelationshipCacheResult) obj;

            Map<Integer, Set<Integer>> parentToChild = relationshipCacheResult.getParentToChild();
            for (Map.Entry<Integer, Set<Integer>> entry : parentToChild.entrySet()) {
                Integer parent = entry.getKey();
                Set<Integer> children = entry.getValue();
                addParentToChild(parent, children);
            }

            Map<Integer, Set<Integer>> childToParent = relationshipCacheResult.getChildToParent();
            for (Map.Entry<Integer, Set<Integer>> entry : childToParent.entrySet()) {
                Integer child = entry.getKey();
                Set<Integer> parents = entry.getValue();
                addChildToParent(child, parents);
            }

            super.merge(obj);
        }
    }

    /**
     * Returns the live map, so callers can change the cache through it.
     */
    public Map<Integer, Set<Integer>> getParentToChild() {
        return parentToChild;
    }

    public Map<Integer, Set<Integer>> getChildToParent() {
        return childToParent;
    }
}
