/*
 * Sets out a staged plan: build returns a name-keyed map, setState records a slice's outcome, and
 * finished reports completion. DataAdapter maps items to internal ids and into per-redundancy
 * maps.
 */
package com.vmware.vcops.platform.common.sharding;

import java.util.Collection;
import java.util.Map;

public interface ShardingExecutionPlan {
   public enum State {
      READY, PENDING, SUCCESS, FAILED
   }

   public Map<String, ?> build();

   public void setState(String slice, State state);

   public boolean finished();

   interface DataAdapter <T> {
      Integer toInternalId(T t);

      void addResourceToExecutionPlan(String redundancy, T resource, Map<String, Collection<T>> map);
   }
}
