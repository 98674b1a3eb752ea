package com.vmware.vcops.service.ingestion;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The configuration for a single resource Id.
 */
public class IngestionResourceConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    public final int resourceId;
    /**
     * Never null: the constructor always sets an unmodifiable or empty collection.
     */
    public final Collection<Integer> metricIds;

    /**
     * @param resourceId The resource Id.
     * @param metricIds The metric Ids for this resource.
     */
    public IngestionResourceConfig(int resourceId, Collection<Integer> metricIds) {
        this.resourceId = resourceId;
        // Copy the metric Ids into a new collection so they aren't sharing this
        // with the caller, and so it can be made unmodifiable.
        if ((metricIds == null) || metricIds.isEmpty()) {
            // Null and empty input both become an immutable empty list, so getMetricIds never
            // returns null.
            this.metricIds = Collections.emptyList();
        } else {
            this.metricIds = Collections.unmodifiableCollection(new ArrayList<Integer>(metricIds));
        }
    }

    public int getResourceId() {
        return resourceId;
    }

    public Collection<Integer> getMetricIds() {
        return metricIds;
    }

    @Override
    public String toString() {
        return "ResourceConfiguration [resourceId=" + resourceId + ", metricIds=" + metricIds + "]";
    }

    // The Gson deserializer for IngestionResourceConfig.
    public static class ResourceConfigurationJsonDeserializer implements JsonDeserializer<IngestionResourceConfig> {

        @Override
        public IngestionResourceConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            final JsonObject jsonObject = json.getAsJsonObject();
            final JsonElement jsonResourceId = jsonObject.get("resourceId");
            final int resourceId = jsonResourceId.getAsInt();
            final JsonArray jsonMetricIdsArray = jsonObject.get("metricIds").getAsJsonArray();
            // Metric order and duplicates from the JSON array are kept as they are.
            final Collection<Integer> metricIds = new ArrayList<Integer>(jsonMetricIdsArray.size());
            for (int i = 0; i < jsonMetricIdsArray.size(); i++) {
                final JsonElement jsonMetricId = jsonMetricIdsArray.get(i);
                metricIds.add(jsonMetricId.getAsInt());
            }
            return (new IngestionResourceConfig(resourceId, metricIds));
        }
    }
}
