/*
 * Turns JSON text returned by suite-api into status objects, resource ids, stat counts and result
 * objects. Most extractors run JsonPath queries, some with an anonymous Predicate that fills the
 * "[?]" slot of a path. The status parsers rethrow parse failures as CasaException. The id and
 * count extractors instead return null or the -1 marker so callers can carry on. The two result
 * parsers use the shared Jackson ObjectMapper from CasaBeanFactory and return null on failure. No
 * call depends on another; the logger is the only instance state.
 */
package com.vmware.vcops.casa.suiteapi;

import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;
import com.jayway.jsonpath.Predicate;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.status.RebalanceStatus;
import com.vmware.vcops.casa.status.ShardStatus;
import com.vmware.vcops.casa.status.SyncStatus;
import com.vmware.vcops.casa.suiteapi.stats.CountType;
import com.vmware.vcops.casa.suiteapi.stats.StatCount;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuiteApiParser {
   private final Logger log = LoggerFactory.getLogger(getClass());

   /**
    * The bare "[?]" is filled by the Predicate passed to JsonPath.read, so this selects the
    * identifier of every resourceList entry the predicate accepts.
    */
   static final private String FILTERED_ANALYTICS_ID_JSON_PATH = "$.resourceList[?].identifier";
   static final private String FILTERED_COLLECTOR_ID_JSON_PATH = "$.resourceList[?].identifier";
   static final private String RESOURCE_KEY_KEY = "resourceKey";
   static final private String RESOURCE_IDENTIFIERS_KEY = "resourceIdentifiers";
   static final private String IDENTIFIER_TYPE_KEY = "identifierType";
   static final private String NAME_KEY = "name";
   static final private String VALUE_KEY = "value";
   static final private String NODEID_NAME = "NODEID";

   /**
    * Selects the first data value of each root-array element the stat Predicate accepts; the read
    * yields an array of these values.
    */
   static final private String FILTERED_STAT_DATA_JSON_PATH = "$.[?].data[0]";
   static final private String STAT_KEY_KEY = "statKey";

   /**
    * Marker for a count that could not be read; as a Double its toString is "-1.0", which is what
    * the string-map extractors store on failure.
    */
   static final private Number UNKNOWN_NUMBER_VALUE = -1D;

   /**
    * Any RuntimeException thrown while building the status is rethrown as CasaException, so
    * callers only handle one exception type.
    */
   ShardStatus parseShardStatus(String statusJSON) {
      try {
         return new ShardStatus().setRawResult(statusJSON);
      } catch (RuntimeException e) {
         throw new CasaException(e, "Error parsing shard status response from suite api");
      }
   }

   @SuppressWarnings("unchecked")
   RebalanceStatus parseReblanceStatus(String statusJSON) {
      try {
         // Returns every element of the top-level value array whose name is REBALANCE; an absent
         // or non-array value throws and is wrapped below.
         List<Object> rebalanceStatus = JsonPath.read(statusJSON,
                                                      "$.value[?(@.name == 'REBALANCE')]");
         // Duplicates are only logged; the iterator below reads just the first entry.
         if (rebalanceStatus.size() > 1) {
            log.info("suite-api returned more than one 'Rebalance' status. Not expected.");
         }
         // There should only be one of these in the response!
         Iterator<Object> iterator = rebalanceStatus.iterator();
         if (iterator.hasNext()) {
            Object obj = iterator.next();
            String statusDescription = JsonPath.read(obj, "$.status");
            // An empty status string becomes null, so callers see no description rather than "".
            statusDescription = statusDescription.isEmpty() ? null : statusDescription;
            Integer percentComplete = null;
            // progressPercent is optional; catching PathNotFoundException leaves the percent null
            // instead of failing the whole parse, whereas a missing status above does fail it.
            try {
               percentComplete = JsonPath.read(obj, "$.progressPercent");
            } catch (PathNotFoundException e) {
               // No progress percent reported; leave it unset
               log.warn(e.toString());
            }
            return new RebalanceStatus().setStatusDescription(statusDescription)
                                        .setPercentComplete(percentComplete);
         }
      } catch (RuntimeException e) {
         throw new CasaException(e, "Error parsing response from suite api");
      }

      // No REBALANCE entry yields an empty RebalanceStatus, never null.
      log.debug("suite-api not reporting 'Rebalance' status");
      return new RebalanceStatus();
   }

   @SuppressWarnings("unchecked")
   List<SyncStatus> parseSyncStatus(String statusJSON) {
      List<SyncStatus> syncStatuses = new ArrayList<SyncStatus>();

      try {
         // There may be more than one of these in the response
         List<Object> statusObjs = JsonPath.read(statusJSON, "$.value[?(@.name == 'SYNC')]");
         log.debug("suite-api reporting {} sync statuses", statusObjs.size());

         // Each SYNC entry must carry status, progressPercent and scope; if any is missing
         // JsonPath throws, and the whole call fails with CasaException rather than skipping that
         // entry.
         for (Object obj : statusObjs) {
            String statusDescription = JsonPath.read(obj, "$.status");
            Integer percentComplete = JsonPath.read(obj, "$.progressPercent");
            String uuid = JsonPath.read(obj, "$.scope");
            syncStatuses.add(new SyncStatus().setStatusDescription(statusDescription)
                                             .setPercentComplete(percentComplete)
                                             .setSliceUuid(uuid));
         }

      } catch (Exception e) {
         // Catch any json expection
         throw new CasaException("Error parsing response from suite-api", e);
      }
      // Empty list, not null, when the response holds no SYNC entries.
      return syncStatuses;
   }


   /**
    * jsonPath must contain one "[?]" slot, which receives the predicate below. Returns the first
    * identifier of a resource whose NODEID identifier equals sliceUuid, or null if none match.
    */
   @SuppressWarnings("unchecked")
   public String parseIdFromJsonBody(final String jsonBody, final String sliceUuid, final String jsonPath) {
      // example jsonBody:
      /*
      {
         "resourceList":[
            {
               "creationTime":1376588081751,
               "resourceKey":{
                  "name":"Agent-1",
                  "adapterKindKey":"VcopsAgent",
                  "resourceKindKey":"application",
                  "resourceIdentifiers":[
                     {
                        "identifierType":{
                           "name":"NODEID",
                           "dataType":"STRING",
                           "isPartOfUniqueness":true
                        },
                        "value":"e8504f49-7410-b39d-e1b0-7f9e70081124"
                     },
                     {
                        "identifierType":{
                           "name":"SLICETHIS",
                           "dataType":"STRING",
                           "isPartOfUniqueness":false
                        },
                        "value":"e2ae01e1-e53f-4daf-8aa0-845d3a53645b"
                     }
                  ]
               },
               "identifier":"4df8d555-0b0d-4d85-b65a-15b0e7cb1af5",
               "resourceStatusStates":[
                  {
                     "cloudProviderId":"OKSpx/M7f7HvGH+Q9rdMkeqq9IemmthNE+TaKMDpuH8tHJxo2jwvPaL6QgL+D2Q/",
                     "resourceStatus":"UNKNOWN",
                     "resourceHealth":"GREEN",
                     "resourceHealthValue":100.0,
                     "timeStamp":1376588081751
                  }
               ]
            }
         ]
      }
       */
      // We need to actually match the slice uuid and result global id
      // Can't depend on a single json path since ID can exist multiple times
      final Predicate resourceIdentifierFilter = new Predicate() {
         @Override
         public boolean apply(PredicateContext ctx) {
            // Each item is one resourceList element; resourceKey and its resourceIdentifiers must
            // have the map and array types checked below, or the resource is rejected.
            Map<String, Object> resourceIdentifier = ctx.item(Map.class);

            Object resourceKey = resourceIdentifier.get(RESOURCE_KEY_KEY);
            if (!(resourceKey instanceof LinkedHashMap)) return false;

            Object resourceIdentifiers = ((LinkedHashMap)resourceKey).get(RESOURCE_IDENTIFIERS_KEY);
            if (!(resourceIdentifiers instanceof JSONArray)) return false;

           for (Object resourceIdentifierObj : (JSONArray)resourceIdentifiers) {
               // Malformed identifier entries are skipped rather than rejecting the whole
               // resource.
               if (!(resourceIdentifierObj instanceof LinkedHashMap)) continue;

               Object identifierType = ((LinkedHashMap)resourceIdentifierObj).get(IDENTIFIER_TYPE_KEY);
               if (!(identifierType instanceof LinkedHashMap)) continue;

               Object name = ((LinkedHashMap)identifierType).get(NAME_KEY);
               // The first NODEID entry decides: its value must equal sliceUuid. Any later NODEID
               // entries are ignored, and a resource with no NODEID entry falls through to false.
               if (name.equals( NODEID_NAME)) {
                  Object value = ((LinkedHashMap)resourceIdentifierObj).get(VALUE_KEY);
                  return sliceUuid.equals(value);
               }
            }

            return false;
         }
      };

      final String id;
      try {
         // Returned result have a single result
         JSONArray readResult = JsonPath.read(jsonBody, jsonPath, resourceIdentifierFilter);
         // No match gives an empty array, so get(0) throws IndexOutOfBoundsException, which is
         // turned into the null result.
         id = (String) readResult.get(0);
      } catch (java.lang.IndexOutOfBoundsException e) {
         log.debug("Received {}, but was unable to extract id for {}.", jsonBody, sliceUuid);
         return null;
      }

      return id;
   }

   /**
    * Matches the resource list by NODEID and returns the identifier found by parseIdFromJsonBody.
    */
   public String parseAnalyticsId(final String analyticsAdapterBody, final String sliceUuid) {
      return parseIdFromJsonBody(analyticsAdapterBody, sliceUuid, FILTERED_ANALYTICS_ID_JSON_PATH);
   }

   /**
    * Same lookup over a collectors response.
    */
   public String parseCollectorId(final String collectorsBody, final String sliceUuid) {
      return parseIdFromJsonBody(collectorsBody, sliceUuid, FILTERED_COLLECTOR_ID_JSON_PATH);
   }

   /**
    * Finds the root-array stat whose statKey holds the count type's key and returns its first data
    * value. Any failure yields the -1 marker instead of throwing. With the sample, CountType for
    * "DeltaCount" matches the second stat, whose data is [2], so the count is 2.
    */
   @SuppressWarnings("unchecked")
   public StatCount extractStatCount(JSONArray stats, final CountType countType) {
      // Example stats
      /*
        {
        "values": [
        {
            "resourceId": "kind",
            "stat-list": {   < ==== Correct result expected
              "stat": [
                {
                    "timestamps": [
                    ],
                    "statKey": {  < ======= stat match look at statKey
                        "key": "HealthMapStat",
                        "intrinsic": false
                    },
                    "data": [
                        9
                    ],
                    "unit": "number"
                },
                {
                    "timestamps": [
                    ],
                    "statKey": { < ========stat match
                        "key": "DeltaCount",
                        "intrinsic": false
                    },
                    "data": [
                        2
                    ],
                    "unit": "number"
                },
                {
                    "timestamps": [
                    ],
                    "statKey": { < ========stat match
                        "key": "CurrentCount",
                        "intrinsic": false
                    },
                    "data": [
                        1966
                    ],
                    "unit": "number"
                },
                {
                    "timestamps": [
                    ],
                    "statKey": {
                        "key": "MissingCount",
                        "intrinsic": false
                    },
                    "data": [
                        0
                    ],
                    "unit": "number"
                },
                {
                    "timestamps": [
                    ],
                    "statKey": {
                        "key": "TimestampStat",
                        "intrinsic": false
                    },
                    "data": [
                        0
                    ],
                    "unit": "s"
                }
              ]
            }
        }
      */

      Predicate statFilter = new Predicate() {
         @Override
         public boolean apply(PredicateContext ctx) {
            // This filter looks at the statKey.
            // example
            /*
            "statKey": {
               "key": "HealthMapStat",
               "intrinsic": false
            }
            */
            // And only returns the results where the key matches the countType
            Map<String, Object> statObj = ctx.item(Map.class);

            Object statKey = statObj.get(STAT_KEY_KEY);
            if (!(statKey instanceof LinkedHashMap)) return false;

            JSONObject jsonKey = new JSONObject( (LinkedHashMap)statKey);
            // containsValue checks every value of the statKey map, not only "key", so a match on
            // any field of statKey selects the stat.
            return jsonKey.containsValue(countType.getStatKey());
         }
      };

      Number count;
      try {
         // When several stats match, the data value of the first is used.
         Object obj = JsonPath.read(stats, FILTERED_STAT_DATA_JSON_PATH, statFilter);
         if (obj instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray)obj;
            count = (Number) jsonArray.get(0);
         } else {
            // Anything other than an array is unexpected
            throw new CasaException("Failed to read stat data json");
         }
      } catch (Exception e) {
         log.warn("Failed to extract the {} count: {}", countType, e.toString());
         log.info("", e);
         count = UNKNOWN_NUMBER_VALUE;
      }
      // Always returns a StatCount; callers tell failure apart only by the -1 count.
      return new StatCount().setCountType(countType).setCount(count);
   }

   @SuppressWarnings("unchecked")
   public Map<String, String> extractCollectorStatCount(JSONArray stats, String[] keys) {
      // {0} is replaced with the key as returned by SuiteApiUtils.decorateStringWithSingleQuotes;
      // the path selects the first data value of stats whose statKey.key equals it.
      String pattern = "$[?(@.statKey.key=={0})].data[0]";
      return extractStatCount(stats, keys, pattern);
   }

   @SuppressWarnings("unchecked")
   public Map<String, String> extractCollectorPropCount(JSONArray stats, String[] keys) {
      // Same lookup for properties: matches elements by name and reads their value.
      String pattern = "$[?(@.name=={0})].value";
      return extractStatCount(stats, keys, pattern);
   }

   @SuppressWarnings("unchecked")
private Map<String, String> extractStatCount(JSONArray stats, String[] keys,
		String pattern) {
	String FILTERED_KEY_JSON_PATH;
	String val;
	// Empty keys give an empty map; a repeated key overwrites its own entry.
	Map<String, String> ret = new HashMap<String, String>();
	for (String key : keys) {
		String quoted_key = SuiteApiUtils.decorateStringWithSingleQuotes(key);
		FILTERED_KEY_JSON_PATH = MessageFormat.format(pattern, quoted_key);

		try {
			// A path with a filter returns a list of matches, so index 0 is the first match.
			JSONArray jsonArray = JsonPath.read(stats,
					FILTERED_KEY_JSON_PATH);
			String count = jsonArray.get(0).toString();
			// Parsing as double then casting to int accepts "1966" or "1966.0" and truncates
			// fractions, e.g. "2.7" becomes "2". A non-numeric value or no match falls to the
			// catch and stores "-1.0".
			val = ((int) Double.parseDouble(count)) + "";
		} catch (Exception e) {
			val = UNKNOWN_NUMBER_VALUE.toString();
		}
		ret.put(key, val);
	}
	return ret;
}

   /**
    * Plain substring test on the raw text, no JSON parsing. Null input, or text with neither
    * marker, gives null.
    */
   Boolean parseAdapterInstallReady(String statusJSON) {
      if (null == statusJSON) {
         return null;
      }

      final String READY_TO_INSTALL = "READY";
      final String NOT_READY_TO_INSTALL = "NOT_READY";

      // If string contains NOT_READY then default to NOT_READY state, since we use
      // this as a gate for rolling upgrade we need to default towards NOT_READY
      // for safety reasons.
      if (statusJSON.contains(NOT_READY_TO_INSTALL)) {
         return false;
      }
      if (statusJSON.contains(READY_TO_INSTALL)) {
         return true;
      }
      return null;
   }

   // De-serialize the request result JSON string
   // Log details on how it failed and return the NULL object
   public PlatformResultCasaObject parsePlatformResult(String platformResult) {
      if (null == platformResult) {
         log.warn("Failed to de-serialize PlatformResult NULL string");
         return null;
      }

      PlatformResultCasaObject platformResultCasaObj = null;
      // The message includes the whole input text, so failed payloads appear in the warning log.
      String warnMsg = "Failed to de-serialize PlatformResult: " + platformResult;
      try {
         // Only IOException, the Jackson parse and mapping failure type, is caught; runtime
         // exceptions from the mapper propagate.
         platformResultCasaObj = CasaBeanFactory.getObjectMapper().readValue(platformResult, PlatformResultCasaObject.class);
      } catch (IOException ex) {
         log.warn(warnMsg + " parser exception: " + ex.getMessage());
         return null;
      }

      // readValue returns null for a JSON null literal; that case is logged and reported as null
      // like a parse failure.
      if (null == platformResultCasaObj) {
         log.warn(warnMsg);
         return null;
      }

      return platformResultCasaObj; 
   }

   // De-serialize the request result JSON string to RemoveShardProgressResultCasaObject
   // Log details on how it failed and return the NULL object
   public RemoveShardProgressResultCasaObject parseRemoveShardProgressResult(String removeShardProgressResult) {
      if (null == removeShardProgressResult) {
         log.warn("Failed to de-serialize RemoveShardProgressResult NULL string");
         return null;
      }
      RemoveShardProgressResultCasaObject removeShardProgressResultCasaObj = null;
      String warnMsg = "Failed to de-serialize RemoveShardProgressResult: " + removeShardProgressResult;
      try {
         // Same contract as parsePlatformResult: null on null input, on IOException or on a JSON
         // null literal; any other exception propagates.
         removeShardProgressResultCasaObj = CasaBeanFactory.getObjectMapper().readValue(removeShardProgressResult,
        		 										RemoveShardProgressResultCasaObject.class);
      } catch (IOException ex) {
         log.warn(warnMsg + " parser exception: " + ex.getMessage());
         return null;
      }

      if (null == removeShardProgressResultCasaObj) {
         log.warn(warnMsg);
         return null;
      }

      return removeShardProgressResultCasaObj;
   } 
}
