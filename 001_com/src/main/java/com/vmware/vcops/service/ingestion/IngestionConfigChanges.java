package com.vmware.vcops.service.ingestion;

import com.vmware.vcops.service.platform.JsonUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A class for changes to a set of resources' configurations: changes to multiple metric configurations for multiple
 * resources.
 */
public class IngestionConfigChanges implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Resource Id to that resource's changes. The caller's map is kept, not copied, so the
     * caller's later edits show through.
     */
    private final Map<Integer, ConfigChange[]> changes;

    public IngestionConfigChanges(Map<Integer, ConfigChange[]> changes) {
        if (changes == null) {
            throw (new NullPointerException());
        }
        this.changes = changes;
    }

    /**
     * Only the map is read-only. The arrays inside are the live ones and can still be written.
     */
    public Map<Integer, ConfigChange[]> getChanges() {
        return Collections.unmodifiableMap(changes);
    }

    public boolean isEmpty() {
        return changes.isEmpty();
    }

    /**
     * A builder for IngestionConfigChanges.
     */
    public static class Builder {

        /**
         * Per-resource sets drop duplicate changes through ConfigChange.equals. They keep no
         * insertion order.
         */
        private Map<Integer, Set<ConfigChange>> changes = new HashMap<Integer, Set<ConfigChange>>();

        public Builder() {
        }

        /**
         * Null or empty input adds nothing, so this overload never leaves a resource with an empty
         * set.
         */
        public Builder add(int resourceId, Collection<ConfigChange> configChanges) {
            if (configChanges == null || configChanges.isEmpty()) {
                return (this);
            }
            // Get the set of all changes for this resource. If it doesn't exist then make one
            // and add it to the map.
            Set<ConfigChange> resourceChanges = changes.get(resourceId);
            if (resourceChanges == null) {
                resourceChanges = new HashSet<ConfigChange>(configChanges.size());
                changes.put(resourceId, resourceChanges);
            }
            // Add all of the changes to this resource to the set.
            resourceChanges.addAll(configChanges);
            return (this);
        }

        /**
         * A null changeType makes the ConfigChange constructor throw IllegalArgumentException. The
         * resource entry has already been created by then.
         */
        public Builder add(int resourceId, ConfigChange.ChangeType changeType, int metricId) {

            // Get the set of all changes for this resource. If it doesn't exist then make one
            // and add it to the map.
            Set<ConfigChange> resourceChanges = changes.get(resourceId);
            if (resourceChanges == null) {
                resourceChanges = new HashSet<ConfigChange>();
                changes.put(resourceId, resourceChanges);
            }
            // Add the change to this resource's set.
            resourceChanges.add(new ConfigChange(changeType, metricId));
            return (this);

        }

        /**
         * @return The built object, or null if no changes were added.
         */
        public IngestionConfigChanges build() {
            // Callers must handle null. A builder that was given only empty collections also ends
            // here.
            if (changes.isEmpty()) {
                return null;
            }
            Map<Integer, ConfigChange[]> c = new HashMap<Integer, ConfigChange[]>(changes.size());
            for (Map.Entry<Integer, Set<ConfigChange>> change : changes.entrySet()) {
                Set<ConfigChange> resourceChanges = change.getValue();
                // Array order follows set iteration, not call order. For example, ADD 5 then
                // DELETE 5 for resource 101 gives a two-element array in either order.
                c.put(change.getKey(), resourceChanges.toArray(new ConfigChange[resourceChanges.size()]));
            }
            return (new IngestionConfigChanges(c));
        }
    }

    @Override
    public String toString() {
        Map<Integer, String> readable = new LinkedHashMap<Integer, String>();
        for (Map.Entry<Integer, ConfigChange[]> entry : changes.entrySet()) {
            readable.put(entry.getKey(), Arrays.toString(entry.getValue()));
        }
        return "ResourceConfigChanges [" + readable + "]";
    }

    public static void main(String[] args) {
        IngestionConfigChanges c =
                new Builder().add(101,
                        Arrays.asList(new ConfigChange[] { new ConfigChange(ConfigChange.ChangeType.ADD, 12345), new ConfigChange(ConfigChange.ChangeType.DELETE, 333) }))
                        .add(102,
                                Arrays.asList(new ConfigChange[] { new ConfigChange(ConfigChange.ChangeType.ADD, 44), new ConfigChange(ConfigChange.ChangeType.DELETE, 888) })).build();
        String s = JsonUtils.getInstance().toJson(c);
        System.out.println("json=" + s);
    }
}
