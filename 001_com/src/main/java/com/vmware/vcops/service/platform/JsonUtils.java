/*
 * Process-wide singleton that converts objects to and from JSON with Gson, with NaN and infinite
 * floating-point values allowed. Deserializers registered through registerDeserializers build up
 * in a shared map. Each registration builds a replacement Gson under that map's lock and raises a
 * flag, and the next getGson call swaps the replacement in. Readers therefore take the lock only
 * after a registration. A String passes through unchanged in both directions.
 */
package com.vmware.vcops.service.platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils
{
    // Gson rejects NaN/Infinity by default, so special floating point values are enabled

    private static final JsonUtils INSTANCE = new JsonUtils();
    private Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    private Map<Class<?>, JsonDeserializer<?>> deserializers = new HashMap<>();
    /**
     * Volatile so that the unlocked first check in getGson sees a new registration; gson and
     * newGson are replaced only while holding the deserializers lock.
     */
    private volatile boolean rebuildNeeded = false;
    private Gson newGson;

    public static JsonUtils getInstance()
    {
        return INSTANCE;
    }

    public <T> String toJson(T o, Class<T> classOfT)
    {
        if (o == null) {
            return null;
        }

        // A String is returned as it is rather than encoded, so toJson("abc") gives abc without
        // quotes.
        if (o instanceof String) {
            return (String)o;
        } else {
            return getGson().toJson(o, classOfT);
        }
    }

    public String toJson(Object o)
    {
        if (o == null) {
            return null;
        }

        if (o instanceof String) {
            return (String)o;
        } else {
            return getGson().toJson(o);
        }
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        // Null or empty input gives null without calling Gson.
        if (json == null || json.isEmpty()) {
            return null;
        }

        // When the target type accepts a String, such as String, CharSequence or Object, the raw
        // text is returned without parsing.
        if (clazz.isInstance(json)) {
            return clazz.cast(json);
        } else {
            return getGson().fromJson(json, clazz);
        }
    }

    public Object fromJson(String json, String className) {
        if (className == null) {
            throw new RuntimeException("class name missing");
        }

        try {
            // Any failure here, such as an unknown class name or a parse error, is rethrown as a
            // RuntimeException that carries the JSON text and the class name.
            Class<?> klass = Class.forName(className);
            return JsonUtils.getInstance().fromJson(json, klass);
        } catch (Exception e) {
            throw new RuntimeException("failed deserialize from json: " + json + ", classname: " + className, e);
        }
    }

    public void registerDeserializers(Map<Class<?>, JsonDeserializer<?>> deserializers) {
        if (deserializers == null || deserializers.isEmpty()) {
            throw new IllegalArgumentException("null/empty deserializers");
        }

        // these updates must be done as one "transaction", so that registrations
        // by other threads do not interleave
        synchronized(this.deserializers) {
            for (Map.Entry<Class<?>, JsonDeserializer<?>> d : deserializers.entrySet()) {
                if (d == null) {
                    throw new IllegalArgumentException("null map entry");
                }

                Class<?> klass = d.getKey();
                JsonDeserializer<?> deserializer =  d.getValue();

                // A null deserializer throws partway through the loop, which leaves earlier
                // entries of the same call in the map but raises no rebuild flag for them.
                if (deserializer == null) {
                    throw new IllegalArgumentException("null JsonDeserializer");
                }

                // Registering a class again replaces its earlier deserializer.
                this.deserializers.put(klass, deserializer);
            }

            GsonBuilder builder = new GsonBuilder().serializeSpecialFloatingPointValues();

            // register all deserializers, not only the ones passed in
            for (Map.Entry<Class<?>, JsonDeserializer<?>> deserializer : this.deserializers.entrySet()) {
                 // A type hierarchy adapter also applies to subclasses of the registered class.
                 builder.registerTypeHierarchyAdapter(deserializer.getKey(), deserializer.getValue());
            }
            newGson = builder.create();

            // Set only after newGson is ready, so getGson never sees the flag without its
            // replacement.
            rebuildNeeded = true;
        }
    }

    private Gson getGson() {
        // double check idiom
        if (rebuildNeeded) {
            synchronized (deserializers) {
                // double check idiom
                if (rebuildNeeded) {
                    if (newGson != null) {
                        this.gson = newGson;
                        newGson = null;
                    } else {
                        GsonBuilder builder = new GsonBuilder().serializeSpecialFloatingPointValues();

                        // register all deserializers
                        for (Map.Entry<Class<?>, JsonDeserializer<?>> deserializer : deserializers.entrySet()) {
                            builder.registerTypeHierarchyAdapter(deserializer.getKey(), deserializer.getValue());
                        }
                        this.gson = builder.create();
                    }

                    rebuildNeeded = false;
                }
            }
        }

        return gson;
    }
}
