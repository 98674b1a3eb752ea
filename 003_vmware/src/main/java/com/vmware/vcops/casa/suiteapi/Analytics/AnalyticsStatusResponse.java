/*
 * Parses a JSON status reply into a two-level map, from an outer key to inner keys to
 * AnalyticsStartStatus values, and can flatten that into a single map. Unknown JSON fields are
 * skipped rather than failing the parse. Any parse failure is rethrown as a CasaException that
 * carries the input text.
 */
package com.vmware.vcops.casa.suiteapi.Analytics;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnalyticsStatusResponse
{
    /**
     * Starts as an empty map, so getStartStatusMap returns an empty map when the JSON has no
     * platformStates field.
     */
    @JsonProperty("platformStates")
    Map<String, Map<String, AnalyticsStartStatus>> platformStates =
            new HashMap<String, Map<String, AnalyticsStartStatus>>();

    public static AnalyticsStatusResponse valueOf(String json)
    {
        try
        {
            ObjectMapper mapper = CasaBeanFactory.getObjectMapper();
            return mapper.readValue(json, AnalyticsStatusResponse.class);
        }
        catch (Exception e)
        {
            // The whole input text goes into the message, so a failed parse shows exactly what
            // could not be read.
            throw new CasaException("Error unmarshalling json to AnalyticsResponse: " + json, e);
        }
    }

    public Map<String, Map<String, AnalyticsStartStatus>> getPlatformStates()
    {
        return platformStates;
    }

    public AnalyticsStatusResponse setPlatformStates(Map<String, Map<String, AnalyticsStartStatus>> platformStates)
    {
        this.platformStates = platformStates;
        return this;
    }

    public Map<String, AnalyticsStartStatus> getStartStatusMap()
    {
        // Inner maps are merged in the order the outer HashMap yields them, so a later map
        // overwrites a shared key. For example, {a:{n1:X}, b:{n1:Y}} leaves n1 mapped to X or Y,
        // and which one is not fixed.
        Map<String, AnalyticsStartStatus> statusMap = new HashMap<String, AnalyticsStartStatus>();
        for (Map<String, AnalyticsStartStatus> m : platformStates.values())
        {
            statusMap.putAll(m);
        }
        return statusMap;
    }

    @Override
    public String toString()
    {
        return "AnalyticsStatusResponse{" +
                "platformStates=" + platformStates +
                '}';
    }
}
