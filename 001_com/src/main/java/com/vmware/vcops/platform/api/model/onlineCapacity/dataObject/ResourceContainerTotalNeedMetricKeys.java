/*
 * Extends a resource container description with a list of metric keys and an aggregation method.
 * The single constructor copies identity, unit, physical unit definition and display order from an
 * existing ResourceContainerBase through the superclass constructor, then copies model and flag
 * settings by setter. The two added fields are final and have no setters.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.dataObject;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.List;

public class ResourceContainerTotalNeedMetricKeys extends ResourceContainerBase implements Serializable {

  private static final long serialVersionUID = -399513272070944041L;
  private final List<MetricKey> metricKeys;
  private final AggregationMethodEnum aggregationMethod;

  public ResourceContainerTotalNeedMetricKeys(
      ResourceContainerBase resourceContainerBase, List<MetricKey> metricKeys,
      AggregationMethodEnum aggregationMethod) {
    super(resourceContainerBase.getResourceContainerKey(),
        resourceContainerBase.getLocalizedResourceContainerName(),
        resourceContainerBase.getSubResourceContainerKey(),
        resourceContainerBase.getLocalizedSubResourceContainerName(),
        resourceContainerBase.getMetricKeyPrefix(), resourceContainerBase.getUnit(),
        resourceContainerBase.getUnitId(), resourceContainerBase.getUnitDefinition(), 
        resourceContainerBase.getPhysicalUnitDefinition(), resourceContainerBase.getDisplayOrder());
    // These four settings are not superclass-constructor arguments, so without these lines the new
    // object would carry base defaults instead of the source's values.
    this.setModel(resourceContainerBase.getModel());
    this.setBufferSupported(resourceContainerBase.isBufferSupported());
    this.setComputeFromUsableCapacityConsumer(resourceContainerBase.isComputeFromUsableCapacityConsumer());
    this.setFloorCR(resourceContainerBase.isFloorCR());
    // The list is stored by reference, so caller changes after construction show through
    // getMetricKeys.
    this.metricKeys = metricKeys;
    this.aggregationMethod = aggregationMethod;
  }

  public List<MetricKey> getMetricKeys() {
    return metricKeys;
  }

  public AggregationMethodEnum getAggregationMethod() {
    return aggregationMethod;
  }
}
