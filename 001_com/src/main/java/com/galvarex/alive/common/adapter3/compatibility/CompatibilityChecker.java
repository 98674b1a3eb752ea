/*
 * Defines the check an adapter runs on a parameter of resource ids and a target. The result
 * records only the incompatible resources, each with a reason.
 */
package com.galvarex.alive.common.adapter3.compatibility;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An adapter that checks resources for compatibility.
 */
public interface CompatibilityChecker {

    /** Per resource id: compatible or not, and why not. */
    class CompatibilityCheckResult implements Serializable {
        private static final long serialVersionUID = 1L;

        private final Map<Integer, String> incompatible = new LinkedHashMap<Integer, String>();

        /**
         * Adding the same id again replaces the earlier reason but keeps its first position in the
         * map. A null reason still marks the id as incompatible.
         */
        public void addIncompatible(Integer resourceId, String reason) {
            incompatible.put(resourceId, reason);
        }

        /**
         * Returns true for any id not recorded, including ids that were never checked, so absence
         * cannot tell apart compatible from unchecked.
         */
        public boolean isCompatible(Integer resourceId) {
            return !incompatible.containsKey(resourceId);
        }

        public Map<Integer, String> getIncompatible() {
            return incompatible;
        }
    }

    CompatibilityCheckResult checkCompatibility(CompatibilityCheckParam param);
}
