/*
 * Parses a JSON resource list into a map from each resource's identifier to the value of its
 * NODEID identifier, matched case-insensitively. Any parse failure is wrapped in AdminUIException.
 */
package com.vmware.vcops.adminui.model.suite;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.adminui.exception.AdminUIException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalyticsResourceID {
   private static final Logger log = LoggerFactory.getLogger(AnalyticsResourceID.class);

   private Map<String, String> ids = new HashMap<String, String>();

   public static AnalyticsResourceID valueOf(String json) {
      AnalyticsResourceID analyticsResourceID = new AnalyticsResourceID();
      ObjectMapper mapper = new ObjectMapper();
      try {
         JsonNode root = mapper.readValue(json, JsonNode.class);
         // path returns a missing node instead of null, so an absent resourceList or resourceKey
         // just yields no iterations and an empty map.
         JsonNode resourceList = root.path("resourceList");
         for (JsonNode resources : resourceList) {
            JsonNode resourceIDs = resources.path("resourceKey").path("resourceIdentifiers");
            for (JsonNode id : resourceIDs) {
               if (id.path("identifierType").path("name").asText().equalsIgnoreCase("NODEID")) {
                  // If one resource has several NODEID entries, the last one wins because put
                  // overwrites.
                  analyticsResourceID.ids.put(resources.path("identifier").asText(), id.path("value").asText());
               }
            }
         }
         return analyticsResourceID;
      } catch (Exception e) {
         throw new AdminUIException("Error unmarshalling Analytics resource ID response", e);
      }
   }

   public Map<String, String> getIds() {
      return ids;
   }
}
