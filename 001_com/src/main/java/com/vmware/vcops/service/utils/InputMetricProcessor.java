package com.vmware.vcops.service.utils;

import com.vmware.vcops.analytics.model.DataPoint;
import com.vmware.vcops.analytics.model.DataPointVector;
import com.vmware.vcops.service.analytics.server.MetricConfigInt;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Class to process input metrics
 * The class interpolates metric values if a metric is not present in a data vector.
 * The frequency of a metric defines for how long the interpolation remains valid.
 * All input metrics with the lowest frequency value are made mandatory.
 * If a mandatory metric is missing, the data vector is not generated.
 * The following principles apply:
 *  - all mandatory input metrics have to get updated before we create a new DataPointVector
 *  - each other metric stays valid until its frequency has elapsed since its last update
 */
public class InputMetricProcessor {
  private long maxTs = 0;
  private MetricState[] state;
  private BitSet current;
  private final BitSet required;

  public InputMetricProcessor(List<MetricConfigInt.InputMetricDesc> metricDesc) {
    assert metricDesc != null && !metricDesc.isEmpty();
    final int numMetrics = metricDesc.size();
    this.state = new MetricState[numMetrics];
    this.required = new BitSet(numMetrics);
    this.current = new BitSet(numMetrics);
    // Every metric sharing the smallest frequency becomes required, and a strictly smaller
    // frequency clears the set built so far. Example: frequencies 60, 30, 30 give required = {1,
    // 2}.
    long minFrequency = Long.MAX_VALUE;
    for (int i = 0; i < numMetrics; i++) {
      final MetricConfigInt.InputMetricDesc m = metricDesc.get(i);
      this.state[i] = new MetricState(m.metricId, m.frequency);
      if(minFrequency > m.frequency) {
        minFrequency = m.frequency;
        this.required.clear();
        this.required.set(i);
      }
      else if(minFrequency == m.frequency){
        this.required.set(i);
      }
    }
  }

  int getMetricCount() {
    return this.state.length;
  }

  /**
   * Function to update the status after new data points are received.
   *
   * If the data point vector is not generated, then the function returns null.
   *
   * @return the generated data point vector or null if the vector was not generated
   */
  public synchronized DataPointVector update(int metricId, long ts, double value) {
    // Unknown metric ids are ignored and never produce a vector.
    final int metricIndex = getMetricIndex(metricId);
    if (metricIndex < 0) {
      return null;
    }
    updateInternal(metricIndex, ts, value);
    return getDataPoints();
  }

  synchronized List<DataPointVector> batchUpdate(List<DataPoint []> data) {
    assert data != null && !data.isEmpty();
    return processBatchInternal(this, data);
  }

  public static List<DataPointVector> processBatch(List<MetricConfigInt.InputMetricDesc> metricDesc, List<DataPoint []> data) {
    // data needs one array per metric, in the same order as metricDesc, because list position is
    // used as the metric index.
    assert metricDesc != null && !metricDesc.isEmpty() && data != null && data.size() == metricDesc.size();
    return processBatchInternal(new InputMetricProcessor(metricDesc), data);
  }


  private void updateInternal(int metricIndex, long ts, double value) {
    final MetricState metricState = this.state[metricIndex];
    metricState.update(ts, value);
    // maxTs only moves forward. An older point still overwrites that metric's value but does not
    // move the vector timestamp back.
    if(ts > this.maxTs) {
      this.maxTs = ts;
    }
    this.current.set(metricIndex);
  }

  private static List<DataPointVector> processBatchInternal(InputMetricProcessor imProc, List<DataPoint []> data) {
    final int numMetrics = data.size();
    // Merges the per-metric arrays in timestamp order, so each array must be sorted by ascending
    // timestamp. Points with equal timestamps across metrics are applied together before a vector
    // is attempted. Returns null rather than an empty list when no vector was produced.
    final DataPoint[][] metrics = data.toArray(new DataPoint[numMetrics][]);
    final int[] indexes = new int[numMetrics];
    for (int i = 0; i < indexes.length; i++) {
      indexes[i] = 0;
    }
    final int metricsToProcess[] = new int[numMetrics];  // array to process metrics with the same timestamp
    final List<DataPointVector> results = new ArrayList<>();
    while(true) {
      final int count = findMinTsMetric(metrics, indexes, metricsToProcess);
      if(count == 0) {
        return results.isEmpty() ? null : results;
      }
      // update "imProc" and prepare a new data point vector
      for (int i = 0; i < count; i++) {
        final int metricIndex = metricsToProcess[i];
        final int dpIndex = indexes[metricIndex];
        final DataPoint dp = metrics[metricIndex][dpIndex];
        indexes[metricIndex] = dpIndex + 1;
        imProc.updateInternal(metricIndex, dp.getT(), dp.getValue());
      }
      final DataPointVector dpVector = imProc.getDataPoints();
      if (dpVector != null) {
        results.add(dpVector);
      }
    }
  }

  private boolean requiredMetricsUpdated() {
    // Cloning keeps current unchanged. The test passes only when every required bit is also set in
    // current.
    final BitSet test = (BitSet)this.current.clone();
    test.and(this.required);
    return this.required.equals(test);
  }


  private DataPointVector getDataPoints() {
    if (!requiredMetricsUpdated()){
      return null;
    }
    final double[] values = new double[this.state.length];
    for (int i = 0; i < this.state.length ; i++) {
      final MetricState metricState = this.state[i];
      // One out-of-window metric drops the whole vector. current is not cleared then, so the next
      // update can try again.
      if (!metricState.isValid(this.maxTs, this.required.get(i))) {
        return null;
      }
      values[i] = metricState.value;
    }
    // Cleared only after success, so every required metric must be updated again before the next
    // vector.
    this.current.clear();
    return new DataPointVector(this.maxTs, values);
  }

  private int getMetricIndex(int metricId) {
    for(int i=0; i < this.state.length ; i++) {
      if(metricId == this.state[i].metricId)
        return i;
    }
    return -1;
  }

  /**
   * Fills minIndexes with all metrics whose next unread point has the smallest timestamp and
   * returns how many there are. It returns 0 once every array is exhausted, which ends the batch
   * loop.
   */
  private static int findMinTsMetric(DataPoint[][] metrics, int[] indexes, int[] minIndexes) {
    long minTs = Long.MAX_VALUE;
    int size = 0;
    for (int metricIndex = 0; metricIndex < metrics.length; metricIndex++) {
      final int dpIndex = indexes[metricIndex];
      if (dpIndex >= metrics[metricIndex].length) {
        continue;
      }
      final long ts = metrics[metricIndex][dpIndex].getT();
      if (ts < minTs) {
        minTs = ts;
        size = 0;
        minIndexes[size++] = metricIndex;
      }
      else if (ts == minTs) {
        minIndexes[size++] = metricIndex;
      }
    }
    return size;
  }

  private class MetricState {
    MetricState (int metricId, long frequency) {
      this.metricId = metricId;
      this.frequency = frequency;
      // -1 marks a metric that has never been updated.
      this.ts = -1;
    }

    void update(long ts, double value) {
      this.ts = ts;
      this.value = value;
    }

    boolean isValid(long maxTs, boolean required) {
      if (required) {
        // A required metric may lag maxTs by at most half its frequency. Example: frequency 60 and
        // maxTs 1000 need ts >= 970.
        return this.ts >= maxTs - frequency/2;
      }
      // Other metrics stay valid from their own ts until one frequency later. Example: ts 900 and
      // frequency 300 are valid for maxTs 900 to 1199.
      return maxTs >= this.ts && maxTs < this.ts + frequency;
    }

    final int metricId;
    final long frequency;
    long ts;
    double value;
  }
}
