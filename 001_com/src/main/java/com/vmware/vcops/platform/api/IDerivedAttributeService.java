package com.vmware.vcops.platform.api;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.model.common.result.Result;

/**
 *
 * @docinternal
 *
 * Service for working with derived attribute ids.
 */
public interface IDerivedAttributeService {
    /**
     * Separate a set of attribute ids into "raw" versus "derived" attribute sets.
     *
     * @param resultType
     * @return The results. If the total collection is invalid in any ways, then the result will have an associated error. Otherwise,
     *         the first entry will be the list of raw, "real" attributes and the second will be the derived attributes.
     */
    Result<Pair<long[], long[]>> separateDerivedAttributes(long[] resultType);

    /**
     * Expand the input set into a superset of itself, including all dependent derived attributes.
     *
     * @param resultType
     * @return The superset, as an array, or an error if there was a cycle in the dependency graph.
     */
    Result<long[]> expandDerivedAttributes(long[] resultType);

    /**
     * Get a list of all derived attributes supported by the specified service that are available for use by users.
     *
     * @return The list.
     */
    Result<long[]> availableDerivedAttributes();
}
