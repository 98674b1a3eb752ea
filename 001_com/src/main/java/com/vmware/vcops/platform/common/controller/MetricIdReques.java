/*
 * Provides request and result types for resolving metric IDs. The request maps each adapter
 * instance ID to MetricKey flags, and the result maps each adapter instance ID to
 * MetricKey-to-metric-ID entries.
 */
package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.Map;

public class MetricIdReques {

    /**
     * Holds either the map from the success constructor, or an error message and tracer with
     * mapResult set to null, so readers need a null check.
     */
    public static class MetricIdRequestResult extends PlatformResult {

        private static final long serialVersionUID = -6348461559519646901L;

        /**
         * Map &lt; AdapterInstanceId, Map &lt;MetricKey , MetricId&gt;
         */
        public final Map<Integer, Map<MetricKey, Integer>> mapResult;

        public MetricIdRequestResult(
                final Map<Integer, Map<MetricKey, Integer>> mapResult)
        {
            // The caller's map is stored as given, with no copy, so later changes to it show
            // through this result.
            this.mapResult = mapResult;
        }

        public MetricIdRequestResult(String errorMessage,
                PlatformTracer controllerTracer)
        {
            super(errorMessage, controllerTracer);
            this.mapResult = null;
        }
    }

    /**
     * Serializable, so every key and value placed in the nested map must also be serializable for
     * Java serialization to succeed.
     */
    public static class MetricIdRequestParam implements Serializable {

        private static final long serialVersionUID = -3575823216034215344L;

        /**
         * Map &lt; AdapterInstanceId, Map &lt;MetricKey , Boolean `type`&gt;
         */
        public final Map<Integer, Map<MetricKey, Boolean>> mapRequestParam;

        public MetricIdRequestParam(
                final Map<Integer, Map<MetricKey, Boolean>> mapRequestParam)
        {
            this.mapRequestParam = mapRequestParam;
        }

    }
}
