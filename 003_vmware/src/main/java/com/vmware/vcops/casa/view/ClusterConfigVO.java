/*
 * A JSON-mapped holder for the per-slice configurations collected from the cluster, serialized
 * under the "slices" property and starting with an empty list.
 */
package com.vmware.vcops.casa.view;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ClusterConfigVO {
 
 @JsonProperty("slices")
 private List<SliceConfigVO> slices;
 
 public ClusterConfigVO() {
  slices = new ArrayList<SliceConfigVO>();
 }

 public List<SliceConfigVO> getSlices() {
  return slices;
 }

 public void setSlices(List<SliceConfigVO> sliceValidationLogs) {
  this.slices = sliceValidationLogs;
 }
}
