package com.vmware.vcops.adminui.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON text of model objects, for their toString.
 */
public final class JsonUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonUtil() {
    }

    /**
     * @return the JSON text of the object, or its class name and the reason when it cannot be written
     */
    public static String toJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            return object.getClass().getName() + " (not writable as JSON: " + e.getOriginalMessage() + ")";
        }
    }
}
