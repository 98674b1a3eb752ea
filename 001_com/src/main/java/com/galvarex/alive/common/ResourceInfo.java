/*
 * resourceId and resourceKey are fixed at construction, while parentAIs starts empty and grows
 * through addParentAI.
 */
package com.galvarex.alive.common;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds a resource's id, key and the ids of its parent AIs.
 */
public class ResourceInfo implements Serializable
{
     private static final long serialVersionUID = -5940008337272320247L;

     public final Integer resourceId;
     public final ResourceKey resourceKey;
     public final Set<Integer> parentAIs = new HashSet<>();
     
     public ResourceInfo(Integer resourceId, ResourceKey resourceKey) {
         this.resourceId = resourceId;
         this.resourceKey = resourceKey;
     }

     /**
      * The set ignores an id already present, so adding the same id twice keeps one entry.
      */
     public void addParentAI(Integer parentAiId) {
         parentAIs.add(parentAiId);
     }
}
