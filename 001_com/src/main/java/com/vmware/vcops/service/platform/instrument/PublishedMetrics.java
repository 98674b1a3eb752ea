/*
 * Collects counters unconditionally and, on each getMetrics call, drains them into a map from
 * MetricKey to value. Each statistic gets its own key, formed by adding a count, sum, avg, max or
 * min suffix to the counter name. Optional per-name definitions added through registerMetric
 * select count-only output and conversion of time values to milliseconds. After the results are
 * built, the drained counters are handed to the shared LogCounters instance, which logs them
 * alongside its own.
 */
package com.vmware.vcops.service.platform.instrument;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.common.MetricKeyReferences;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Statistics source for a metrics adapter.
 */
public class PublishedMetrics extends Counters {
    /**
     * Keyed by the same names as the counters. Names with no entry here are published with the
     * defaults set in getMetrics.
     */
    private final ConcurrentHashMap<String, PublishedMetricDef> metricDefs = new ConcurrentHashMap<String, PublishedMetricDef>();
    private static final Logger logger = LogManager.getLogger(PublishedMetrics.class);

    /**
     * Immutable per-name publishing options, looked up by getMetrics.
     */
    public static class PublishedMetricDef {
        public final boolean countOnly;
        public final boolean timeMetric;
        public final TimeUnit sourceTimeUnit;

        /**
         * Defines a metric to be published.
         *
         * @param countOnly If true, only the sample count is published.
         * @param timeMetric If true, the source metrics (min, max, total duration)
         *                   will be converted to milliseconds.
         * @param sourceTimeUnit Unit of the recorded values.
         */
        public PublishedMetricDef(boolean countOnly, boolean timeMetric, TimeUnit sourceTimeUnit) {
            this.countOnly = countOnly;
            this.timeMetric = timeMetric;
            this.sourceTimeUnit = sourceTimeUnit;
        }
    }

    /**
     * Always true, so every update creates or updates a counter regardless of logging settings.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * The asserts only run when assertions are enabled. Registering the same name again replaces
     * the earlier definition, and ConcurrentHashMap throws on a null key or value.
     */
    public void registerMetric(String name, PublishedMetricDef metricDef) {
        assert name != null && !name.isEmpty();
        assert metricDef != null;
        metricDefs.put(name, metricDef);
    }

    private static final String COUNT_SUFFIX = "|count";
    private static final String SUM_SUFFIX = "|sum";
    private static final String MIN_SUFFIX = "|min";
    private static final String MAX_SUFFIX = "|max";
    private static final String AVG_SUFFIX = "|avg";

    /**
     * Drains the current interval through reset, so each counter is reported once. Returns null if
     * no counter was updated since the previous call.
     */
    public Map<MetricKey, Double> getMetrics() {
        Map<MetricKey, Double> results = null;
        Map<String, Counter> metrics = reset();

        if (metrics != null) {
            results = new HashMap<MetricKey, Double>(metrics.size());

            for (Map.Entry<String, Counter> metric : metrics.entrySet()) {
                try {
                    String metricName = metric.getKey();

                    Counter counter = metric.getValue();

                    PublishedMetricDef metricDef = metricDefs.get(metricName);

                    // Defaults for an unregistered name are full statistics with timeMetric true
                    // but no source unit. The time branch below is therefore skipped, and the raw
                    // values are published.
                    boolean countOnly = false;
                    boolean timeMetric = true;
                    TimeUnit sourceTimeUnit = null;

                    if (metricDef != null) {
                        countOnly = metricDef.countOnly;
                        timeMetric = metricDef.timeMetric;
                        sourceTimeUnit = metricDef.sourceTimeUnit;
                    }

                    {
                        // The count key is always written, even for countOnly metrics and for
                        // counters with zero samples.
                        MetricKey key = MetricKeyReferences.getMetricKey(metricName + COUNT_SUFFIX);
                        double value = counter.samples;
                        results.put(key, value);
                    }

                    // Skipped for countOnly metrics. It is also skipped at zero samples, because
                    // max() and min() would return null and unboxing that into long would throw.
                    if (!countOnly && counter.samples > 0) {
                        double avg = counter.avg();
                        long max = counter.max();
                        long min = counter.min();

                        // Values are scaled to milliseconds only when timeMetric is true and a
                        // unit is set.
                        if (timeMetric && sourceTimeUnit != null) {
                            //time conversion to milliseconds

                            long factor;
                            boolean divide;

                            // Coarser units multiply and finer ones divide. MICROSECONDS divides
                            // by 1000, so a sum of 2500 becomes 2.5; NANOSECONDS divides by
                            // 1000*1000. DAYS multiplies by 86,400,000, which still fits the int
                            // arithmetic of the constant.
                            switch (sourceTimeUnit) {
                                case DAYS:
                                    factor = 1000*60*60*24;
                                    divide = false;
                                    break;
                                case HOURS:
                                    factor = 1000*60*60;
                                    divide = false;
                                    break;
                                case MINUTES:
                                    factor = 1000*60;
                                    divide = false;
                                    break;
                                case SECONDS:
                                    factor = 1000;
                                    divide = false;
                                    break;
                                case MILLISECONDS:
                                    factor = 1;
                                    divide = false;
                                    break;
                                case MICROSECONDS:
                                    factor = 1000;
                                    divide = true;
                                    break;
                                case NANOSECONDS:
                                    factor = 1000*1000;
                                    divide = true;
                                    break;
                                default:
                                    divide = false;
                                    factor = 1;
                                    break;
                            }

                            // All four statistics use the same factor, so the published avg stays
                            // equal to the published sum divided by the count.
                            if (divide) {
                                {
                                    MetricKey key = MetricKeyReferences.getMetricKey(metricName + SUM_SUFFIX);
                                    double value = (double) counter.sum / factor;
                                    results.put(key, value);
                                }

                                {
                                    MetricKey key = MetricKeyReferences.getMetricKey(metricName + AVG_SUFFIX);
                                    double value = avg / factor;
                                    results.put(key, value);
                                }

                                {
                                    MetricKey key = MetricKeyReferences.getMetricKey(metricName + MAX_SUFFIX);
                                    double value = (double) max / factor;
                                    results.put(key, value);
                                }

                                {
                                    MetricKey key = MetricKeyReferences.getMetricKey(metricName + MIN_SUFFIX);
                                    double value = (double) min / factor;
                                    results.put(key, value);
                                }
                            } else {
                                {
                                    MetricKey key = MetricKeyReferences.getMetricKey(metricName + SUM_SUFFIX);
                                    double value = (double) counter.sum * factor;
                                    results.put(key, value);
                                }

                                {
                                    MetricKey key = MetricKeyReferences.getMetricKey(metricName + AVG_SUFFIX);
                                    double value = avg * factor;
                                    results.put(key, value);
                                }

                                {
                                    MetricKey key = MetricKeyReferences.getMetricKey(metricName + MAX_SUFFIX);
                                    double value = (double) max * factor;
                                    results.put(key, value);
                                }

                                {
                                    MetricKey key = MetricKeyReferences.getMetricKey(metricName + MIN_SUFFIX);
                                    double value = (double) min * factor;
                                    results.put(key, value);
                                }
                            }
                        } else {
                            {
                                // Non-time metrics, and time metrics without a unit, are published
                                // exactly as recorded.
                                MetricKey key = MetricKeyReferences.getMetricKey(metricName + SUM_SUFFIX);
                                double value = counter.sum;
                                results.put(key, value);
                            }

                            {
                                MetricKey key = MetricKeyReferences.getMetricKey(metricName + AVG_SUFFIX);
                                double value = avg;
                                results.put(key, value);
                            }

                            {
                                MetricKey key = MetricKeyReferences.getMetricKey(metricName + MAX_SUFFIX);
                                double value = max;
                                results.put(key, value);
                            }

                            {
                                MetricKey key = MetricKeyReferences.getMetricKey(metricName + MIN_SUFFIX);
                                double value = min;
                                results.put(key, value);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure for one metric is logged and the loop continues. Keys already put
                    // for that metric, such as its count, stay in the results.
                    logger.error("failed to process metric " + metric.getKey(), e);
                }
            }
        }

        // Runs even when metrics is null. LogCounters merges the drained counters into its own
        // interval, then logs them at debug if enabled and resets its own counters.
        LogCounters.INSTANCE.logAndReset(metrics);

        return results;
    }

    @Override
    public void clear() {
        // Drops the registrations as well, so counters published afterwards use the defaults until
        // their names are registered again.
        metricDefs.clear();
        super.clear();
    }

    /**
     * Shared instance; the implicit public constructor still allows other instances to be created.
     */
    public static final PublishedMetrics INSTANCE = new PublishedMetrics();
}
