/*
 * Jackson models of the latest-stats answer, nested from the inside out. Stat holds one key's
 * timestamps and values, StatList wraps the stat array, ResourceStats pairs a resource id with its
 * StatList, and ResourcesStats lists those. Both latest-stats calls in ResourcesClient read into
 * ResourcesStats. The classes have getters only, so Jackson fills their private fields.
 */
package com.vmware.ops.api.model.stat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** The samples of one stat key of a resource, as the latest-stats queries return them. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Stat {
    /**
     * The key arrives as an object with a key field, not as a bare string, hence the nested
     * StatKey.
     */
    private StatKey statKey;
    private long[] timestamps;
    private double[] data;

    public StatKey getStatKey() {
        return statKey;
    }

    public long[] getTimestamps() {
        return timestamps;
    }

    public double[] getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StatKey {
        @JsonProperty
        private String key;

        public String getKey() {
            return key;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StatList {
        @JsonProperty("stat")
        private List<Stat> statList = new ArrayList<Stat>();

        public List<Stat> getStatList() {
            return statList;
        }
    }

    /** The stats of one resource. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResourceStats {
        @JsonProperty
        private UUID resourceId;
        @JsonProperty("stat-list")
        private StatList stats = new StatList();

        public UUID getResourceId() {
            return resourceId;
        }

        public StatList getStats() {
            return stats;
        }
    }

    /** The stats of several resources. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResourcesStats {
        @JsonProperty
        private List<ResourceStats> values = new ArrayList<ResourceStats>();

        public List<ResourceStats> getValues() {
            return values;
        }
    }
}
