/*
 * Holds a collection of per-resource metric configurations, possibly null, and lets partial
 * results be combined through merge. isEmpty and size treat a null collection as empty instead of
 * failing. The nested Gson deserializer rebuilds an instance from a JSON object with a configs
 * array and hands each element to the context's deserializer for IngestionResourceConfig. main
 * serializes a sample through JsonUtils and parses it back twice, before and after registering
 * both deserializers.
 */
package com.vmware.vcops.service.ingestion;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.vmware.vcops.service.platform.JsonUtils;
import com.vmware.vcops.service.platform.MergeableResultsInterface;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A class containing the metric configurations of several resources.
 */
public class IngestionResourceConfigs implements Serializable, MergeableResultsInterface {
    private static final long serialVersionUID = 1L;
    
    /**
     * Not final because merge replaces it. It may be null, and getConfigs returns it as stored,
     * without a copy.
     */
    private Collection<IngestionResourceConfig> configs;

    /**
     * The caller's collection is kept as is, so later changes to it show through, and a fixed-size
     * list from Arrays.asList stays fixed-size.
     */
    public IngestionResourceConfigs(Collection<IngestionResourceConfig> configs) {
        this.configs = configs;
    }

    public Collection<IngestionResourceConfig> getConfigs() {
        return configs;
    }

    public boolean isEmpty() {
        return (configs == null) || configs.isEmpty();
    }

    public int size() {
        if (configs == null) {
            return 0;
        }
        return configs.size();
    }

	@Override
	public void merge(MergeableResultsInterface other) {
		// Other result types are ignored silently.
		if(!(other instanceof IngestionResourceConfigs)) {
			return;
		}
		IngestionResourceConfigs o = (IngestionResourceConfigs)other;
		
		// An empty or null other leaves this unchanged, which also keeps a null configs null.
		if(o.isEmpty()) {
			return;
		}
		// Copying into a new ArrayList means this instance never shares the other's collection.
		if(configs == null) {
			configs = new ArrayList<IngestionResourceConfig>(o.configs);
		}
		else {
			// The current collection may be fixed-size or unmodifiable, so merge into a copy.
			Collection<IngestionResourceConfig> merged = new ArrayList<IngestionResourceConfig>(configs);
			merged.addAll(o.configs);
			configs = merged;
		}
	}

    @Override
    public String toString() {
        return "IngestionResourceConfigs [configs=" + configs + "]";
    }

    // The Gson deserializer for IngestionResourceConfigs.
    public static class ResourceConfigurationsJsonDeserializer implements JsonDeserializer<IngestionResourceConfigs> {

        @Override
        public IngestionResourceConfigs deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            final JsonObject jsonObject = json.getAsJsonObject();
            // The null check covers a configs member that yields no array. Arrays.asList gives a
            // fixed-size list, which is why merge copies before adding.
            final IngestionResourceConfig[] configs = (IngestionResourceConfig[]) context.deserialize(jsonObject.get("configs"), IngestionResourceConfig[].class);
            final IngestionResourceConfigs results = new IngestionResourceConfigs(configs == null ? null : Arrays.asList(configs));
            return (results);
        }
    }

    public static void main(String[] args) {
        ArrayList<IngestionResourceConfig> rcList = new ArrayList<IngestionResourceConfig>();
        rcList.add(new IngestionResourceConfig(100, Arrays.asList(new Integer[] { 1, 2, 3 })));
        rcList.add(new IngestionResourceConfig(200, Arrays.asList(new Integer[] { 4, 5 })));
        rcList.add(new IngestionResourceConfig(300, Arrays.asList(new Integer[] { 6, 7, 8, 9 })));
        rcList.add(new IngestionResourceConfig(400, Arrays.asList(new Integer[] { 10 })));
        IngestionResourceConfigs rcs = new IngestionResourceConfigs(rcList);
        String json = JsonUtils.getInstance().toJson(rcs);
        System.out.println("json: " + json);
        // This first parse uses only what JsonUtils has registered so far, before the two
        // deserializers below are added.
        IngestionResourceConfigs rcs1 = JsonUtils.getInstance().fromJson(json, IngestionResourceConfigs.class);
        System.out.println("rcs1 (no deserializers): size : " + rcs1.size() + ", rcs: " + rcs1);

        Map<Class<?>, JsonDeserializer<?>> deserializers = new HashMap<Class<?>, JsonDeserializer<?>>();
        deserializers.put(IngestionResourceConfig.class, new IngestionResourceConfig.ResourceConfigurationJsonDeserializer());
        deserializers.put(IngestionResourceConfigs.class, new ResourceConfigurationsJsonDeserializer());
        // They are registered on the instance returned by getInstance, so the second parse of the
        // same JSON goes through the custom deserializers.
        JsonUtils.getInstance().registerDeserializers(deserializers);
        IngestionResourceConfigs rcs2 = JsonUtils.getInstance().fromJson(json, IngestionResourceConfigs.class);
        System.out.println("rcs2 (with deserializers): size : " + rcs2.size() + ", rcs: " + rcs2);
    }

}
