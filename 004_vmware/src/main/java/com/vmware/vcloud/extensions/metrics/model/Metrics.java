/*
 * Root of a paged VM-metrics response: next and count carry the paging data, and rows binds to a
 * collection of VMMetrics. toJSONString serializes the object back through one ObjectMapper shared
 * by every instance, and getVmIdMap builds a nested lookup from the rows through HCMUtil on its
 * first call.
 */
package com.vmware.vcloud.extensions.metrics.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.adapter3.hcm.HCMUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;

// describe the root object for the JSON returned when getting VM metrics
@JsonIgnoreProperties(ignoreUnknown = true)
  public class Metrics
  {
    @JsonProperty("next")
    private String next;
    @JsonProperty("count")
    private Integer count;
    @JsonProperty("rows")
    private Collection<VMMetrics> vmMetricsList = null;

  /**
   * Excluded from JSON, so the derived map is neither read from input nor written by toJSONString.
   */
  @JsonIgnore
  private Map<String, Map<String, List<VMMetric>>> vmIdMap = null;

    /**
     * Static, so every Metrics instance serializes through the same mapper.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    public String getNext()
    {
      return next;
    }

      public void setNext(String next) {
        this.next = next;
      }

    public Integer getCount() {
        return count;
      }

      public void setCount(Integer count) {
        this.count = count;
      }

      public Collection<VMMetrics> getVmMetricsList() {
        return vmMetricsList;
      }

      public String toJSONString() throws JsonProcessingException {
        return objectMapper.writeValueAsString(this);
      }

        public void setVmMetricsList(final Collection<VMMetrics> vmMetricsList) {
          this.vmMetricsList = vmMetricsList;
        }

  // metrics are converted into a lookup map on first access and cached
  public Map<String, Map<String, List<VMMetric>>> getVmIdMap(){
        // Built only once; setVmMetricsList does not reset it, so rows replaced after the first
        // call are not reflected in the returned map.
        if(vmIdMap==null){
      vmIdMap=HCMUtil.convertMetricsToMap(this);
        }
        return vmIdMap;
      }

}
