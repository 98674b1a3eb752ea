/*
 * Collects self-monitoring samples and hands them out in batches. write() submits each sample to a
 * thread pool, where a task drops paths missing from the allowed-metric map and queues the rest. A
 * single long-running loop drains that queue and folds each sample into either a per-path list of
 * raw points for VALUE metrics or a per-path running aggregate for every other type. read()
 * snapshots both caches, empties the raw points and replaces each aggregate with a reset or
 * carried-over entry, taking the same locks the loop takes for every update. A scheduler feeds JVM
 * figures such as threads, heap and CPU back through write() at a fixed period, and shutdown()
 * stops both executors.
 */
package com.vmware.vcops.monitoring;

import com.galvarex.alive.common.util.CPUMeasurment;
import com.galvarex.alive.common.util.Pair;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public final class SelfMetricProcessor implements IMetricReader, IMetricWriter {
    /**
     * One pool thread is held by the queue loop for its whole life, so the floor leaves at least
     * four for MetricWriter tasks.
     */
    private static final int MIN_THREADS = 5;
	/**
	 * Static, so every instance shares it.
	 */
	private static final CPUMeasurment CPU_MEASUREMENT = new CPUMeasurment();
    private final Logger logger;
	/**
	 * Keyed by full metric path. Only these paths are queued and processed, and only their
	 * aggregates survive read(). It is filled in the constructor and only read afterwards.
	 */
	private final Map<String, SelfMetric> exigibleMetrics;
    /**
     * Guarded by its own monitor. It holds entries only for VALUE metrics and is emptied on each
     * read().
     */
    private final Map<String, SelfDataPoints> dataPointCache;
    /**
     * Guarded by its own monitor, with one entry per aggregate path.
     */
    private final Map<String, AggregateValue> aggregateCache;
	/**
	 * Many MetricWriter tasks add to it and only the queue loop removes from it, so samples are
	 * folded in queue order.
	 */
	private final ConcurrentLinkedQueue<SelfMetricValue> selfMetricQueue;
	private ExecutorService treadPool;
    private ScheduledExecutorService systemMetricsReadcheduler;

	protected SelfMetricProcessor(final SelfMonitorBase selfMonitor, final int threadPoolSize, final int period, final int delay) {
		assert null != selfMonitor;

		this.logger = Logger.getLogger(selfMonitor.getClass());
		this.exigibleMetrics = new HashMap<String, SelfMetric>(selfMonitor.getExigibleMetrics());
        this.dataPointCache = new HashMap<String, SelfDataPoints>();
        this.aggregateCache = new HashMap<String, AggregateValue>();
		this.selfMetricQueue = new ConcurrentLinkedQueue<SelfMetricValue>();
        // A requested size of 2 gives 5 threads, and 8 gives 8.
        this.treadPool = Executors.newFixedThreadPool((threadPoolSize < MIN_THREADS) ? MIN_THREADS : threadPoolSize);

        logger.info("Starting self-monitoring queue processor thread.");
		
		// Samples written before this loop runs simply wait in the queue.
		this.treadPool.execute(new QueueProcessor());

        this.systemMetricsReadcheduler = Executors.newSingleThreadScheduledExecutor();
        // The first run comes after half the period, rounded down: 60 gives 30 seconds, then every
        // 60.
        this.systemMetricsReadcheduler.scheduleAtFixedRate(new SystemMetricsWriter(),
                (period >> 1),
                period,
                TimeUnit.SECONDS);
	}

	/**
	 * shutdownNow interrupts the queue loop, but it keeps draining samples already queued and
	 * leaves at its next sleep. After this, write() ignores new samples.
	 */
	protected void shutdown() {
        this.systemMetricsReadcheduler.shutdown();
        this.treadPool.shutdownNow();
	}

	/**
	 * Replaces the whole aggregate cache with zero-count entries for the aggregate metrics given.
	 * Paths not in the collection disappear, VALUE metrics are skipped and raw points are
	 * untouched, so an empty collection just empties the cache.
	 */
	protected final void resetAggregateMetrics(final Collection<SelfMetric> metrics) {
        synchronized (this.aggregateCache) {
            aggregateCache.clear();
            for (final SelfMetric metric: metrics) {
				if (metric.isAggregate()) {
                    this.aggregateCache.put(metric.key, new AggregateValue(System.currentTimeMillis()));
				}
			}
		}
	}

	@Override
    public Map<String, Pair<Double[], Long[]>> read() {
        final Map<String, Pair<Double[], Long[]>> result = new HashMap<String, Pair<Double[], Long[]>>();

        synchronized (dataPointCache) {
            for (final Map.Entry<String, SelfDataPoints> e : this.dataPointCache.entrySet()) {
                SelfDataPoints dp = e.getValue();
                List<Double> values = dp.getValues();
                Double[] aggregateValue = values.toArray(new Double[values.size()]);
                List<Long> timestamps = dp.getTimestamps();
                Long[] timestamp = timestamps.toArray(new Long[timestamps.size()]);
                result.put(e.getKey(), new Pair<Double[], Long[]>(aggregateValue, timestamp));
            }

            // Cleared inside the lock so that the next read returns only points added after this
            // one.
            dataPointCache.clear();
        }

		synchronized (this.aggregateCache) {
            // Aggregates are reported as one-element arrays stamped with this read time, not the
            // time of their last sample.
            final long readTimestamp = System.currentTimeMillis();
			final Map<String, AggregateValue> resetedCounters = new HashMap<String, AggregateValue>();

            for (final Map.Entry<String, AggregateValue> e : this.aggregateCache.entrySet()) {
                AggregateValue av = e.getValue();
                Double[] aggregateValue = { av.getValue() };
				Long[] timestamp = { readTimestamp };
                result.put(e.getKey(), new Pair<Double[], Long[]>(aggregateValue, timestamp));

				// Paths not found here are left out of resetedCounters, so their aggregate
				// vanishes after this read.
				final SelfMetric metric = this.exigibleMetrics.get(e.getKey());
				if (null != metric) {
                    final long resetTime = System.currentTimeMillis();
					// A fresh zero-count entry makes the next sample seed the aggregate. The copy
					// instead keeps value and count, so a COUNT at 7 goes on to 8.
					if (metric.resetAggregateValue) {
                        resetedCounters.put(e.getKey(), new AggregateValue(resetTime));
                    }
					else {
						// This type of metrics keeps state from its last reset. 
                        resetedCounters.put(e.getKey(), new AggregateValue(av, resetTime));
					}
				}
			}

			// Rebuilt under the same lock the queue loop uses, so an update never lands in a
			// half-cleared cache.
			this.aggregateCache.clear();
			this.aggregateCache.putAll(resetedCounters);
        }

		return result;
    }

	@Override
	public final void write(final SelfMetricValue metricValue) {
		// A null sample is dropped, and nothing is submitted once the pool has been shut down.
		if (null != metricValue && !this.treadPool.isShutdown()) {
			this.treadPool.execute(new MetricWriter(metricValue));
		}
	}

	/**
	 * Runs on a pool thread, so the allowed-path check costs the caller nothing.
	 */
	private class MetricWriter implements Runnable {
		private SelfMetricValue metricValue;

		public MetricWriter(final SelfMetricValue metricValue) {
			this.metricValue = metricValue;
		}
		
		@Override
		public void run() {
			if (null != this.metricValue) {
				final SelfMetricValue v = this.metricValue;
				// Clearing the field means a second run of the same task does nothing.
				this.metricValue = null;
				if (null != exigibleMetrics.get(v.metricFullPath)) {
					selfMetricQueue.add(v);
				}
				else {
					logger.warn("Non-exigible self-monitored metric publishing attempt: '" + v.metricFullPath + "'");
				}
			}
		}
	}
	
	private class QueueProcessor implements Runnable {
		@Override
		public void run() {
            try {
                while(true) {
					// The poll never blocks. When the queue is empty the loop sleeps one second,
					// so a new sample may wait up to that long.
					final SelfMetricValue metricValue = selfMetricQueue.poll();
					if (null == metricValue) {
						try {
							Thread.sleep(1000);
						}
						catch(final InterruptedException e) {
							logger.error("Self metric queue-processor thread interrupted.", e);
							// An interrupt, as sent by shutdownNow, is the only normal way out of
							// the loop.
							break;
						}
					}
					else {
						try {
                            // Looked up again because the switch needs the metric's type. Paths
                            // not found are skipped without a log.
                            SelfMetric metric = exigibleMetrics.get(metricValue.metricFullPath);
                            if (null != metric) {
								switch(metric.type) {
								case VALUE:
                                    synchronized (dataPointCache) {
                                        SelfDataPoints metricData = dataPointCache.get(metricValue.metricFullPath);
                                        if (metricData == null) {
											// The first point since the last read() creates the
											// holder. The object that addValueTimestamp returns is
											// what gets stored.
											metricData = new SelfDataPoints();
										}

                                        dataPointCache.put(metricValue.metricFullPath, metricData.addValueTimestamp(metricValue.value, metricValue.timestamp));
										if (logger.isDebugEnabled()) logger.debug("Count of '" + metricValue.metricFullPath + "' is: " + metricValue.value);
									}
									break;
								case COUNT:
                                    synchronized (aggregateCache) {
                                        AggregateValue count = aggregateCache.get(metricValue.metricFullPath);
                                        if (count == null) {
                                            count = new AggregateValue(System.currentTimeMillis());
                                            aggregateCache.put(metricValue.metricFullPath, count);
										}

                                        // The sample's value is ignored: the new value is the old
                                        // count plus one, and addValue then raises the count, so
                                        // after three samples value and count are both 3.
                                        count.addValue(count.getSampleCount() + 1.0, metricValue.timestamp);
										if (logger.isDebugEnabled()) logger.debug("Count of '" + metricValue.metricFullPath + "' is: " + count.getValue());
									}
									break;
								case AVERAGE:
                                    synchronized (aggregateCache) {
                                        AggregateValue avg = aggregateCache.get(metricValue.metricFullPath);
                                        // A zero count means the entry was just reset, so the
                                        // sample seeds a new entry instead of being combined with
                                        // the 0.0 placeholder.
                                        if (avg == null || 0l == avg.getSampleCount()) {
                                            avg = new AggregateValue(System.currentTimeMillis());
                                            avg.addValue(metricValue.value, metricValue.timestamp);
                                            aggregateCache.put(metricValue.metricFullPath, avg);
										} else {
                                            final double oldAverage = avg.getValue();
                                            // This is an incremental mean: a mean of 4 over 1
                                            // sample plus a new 10 gives 4 + 6/2 = 7, and a
                                            // further 1 gives 7 + (1 - 7)/3 = 5.
                                            final double newAverage = oldAverage + ((metricValue.value - oldAverage) / (avg.getSampleCount() + 1));
                                            avg.addValue(newAverage, metricValue.timestamp);
                                        }

                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Average of '" + metricValue.metricFullPath + "' is: " + avg.getValue());
										}
									}
									break;
								case MIN:
                                    synchronized (aggregateCache) {
                                        AggregateValue min = aggregateCache.get(metricValue.metricFullPath);
                                        if (min == null || 0l == min.getSampleCount()) {
                                            min = new AggregateValue(System.currentTimeMillis());
                                            min.addValue(metricValue.value, metricValue.timestamp);
                                            aggregateCache.put(metricValue.metricFullPath, min);
										}
										else {
                                            final double oldValue = min.getValue();
											// The comparison is strict, so an equal value keeps
											// the old minimum.
											if (oldValue > metricValue.value) {
                                                min.addValue(metricValue.value, metricValue.timestamp);
											}
                                            else {
                                                // Rewriting the old value still raises the count and
                                                // moves the timestamp forward.
                                                min.addValue(oldValue, metricValue.timestamp);
											}
										}

                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Minimum of '" + metricValue.metricFullPath + "' is: " + min.getValue());
										}
									}
									break;
								case MAX:
                                    synchronized (aggregateCache) {
                                        AggregateValue max = aggregateCache.get(metricValue.metricFullPath);
                                        if (max == null || 0l == max.getSampleCount()) {
                                            max = new AggregateValue(System.currentTimeMillis());
                                            max.addValue(metricValue.value, metricValue.timestamp);
                                            aggregateCache.put(metricValue.metricFullPath, max);
										}
										else {
                                            final double oldValue = max.getValue();
											// The comparison is strict, so an equal value keeps
											// the old maximum.
											if (oldValue < metricValue.value) {
                                                max.addValue(metricValue.value, metricValue.timestamp);
											}
                                            else {
                                                max.addValue(oldValue, metricValue.timestamp);
                                            }
										}

                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Maximum of '" + metricValue.metricFullPath + "' is: " + max.getValue());
										}
									}
									break;
								case SUM:
                                    synchronized (aggregateCache) {
                                        AggregateValue sum = aggregateCache.get(metricValue.metricFullPath);
                                        if (sum == null || 0l == sum.getSampleCount()) {
                                            sum = new AggregateValue(System.currentTimeMillis());
                                            sum.addValue(metricValue.value, metricValue.timestamp);
                                            aggregateCache.put(metricValue.metricFullPath, sum);
										}
										else {
                                            final double oldValue = sum.getValue();
                                            // For example, a sum of 5 plus a sample of 2.5 becomes
                                            // 7.5.
                                            sum.addValue(oldValue + metricValue.value, metricValue.timestamp);
                                        }

                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Sum of '" + metricValue.metricFullPath + "' is: " + sum.getValue());
										}
									}
									break;
								}
							}
						}
						catch(final Exception e) {
							// A failure on one sample is logged and the loop goes on to the next.
							logger.error("Failed to process metric value [" + metricValue.toString() + "]", e);
						}
					}
                }
			}
			catch(final Exception e) {
                // Reached only for errors outside the per-sample handling, and it ends the loop
                // for good.
                logger.error("Self metric queue-processor thread exception", e);
            }
        }
	}

    /**
     * Exceptions are caught here because a task run by scheduleAtFixedRate that throws is never
     * run again.
     */
    private class SystemMetricsWriter implements Runnable {
        @Override
		public void run() {
			try {
                writeSystemMetrics();
			}
			catch(final Exception e) {
				logger.error("Failed to read self-monitored system metrics.", e);
			}
        }
    }

    private void writeSystemMetrics() {
        // These go through write() like any other sample, so they are kept only if these names are
        // allowed paths. Otherwise MetricWriter logs a warning and drops them.
        write(new SelfMetricValue("Threads", getThreads(), System.currentTimeMillis()));
        write(new SelfMetricValue("CurrentHeapSize", getCurrentHeapSize(), System.currentTimeMillis()));
        write(new SelfMetricValue("MaxHeapSize", getMaxHeapSize(), System.currentTimeMillis()));
        write(new SelfMetricValue("CommittedMemory", getCommittedMemory(), System.currentTimeMillis()));

        // The usage figure comes from the shared measurement object, which is given the process
        // CPU time and the processor count.
        final long availableProcessors = getAvailableProcessors();
		final long processCpuTime = getProcessCpuTime();
		
        write(new SelfMetricValue("CPUUsage", getCpuUsage(processCpuTime, availableProcessors), System.currentTimeMillis()));
        // This counts samples waiting at this moment, not the ones this batch is about to add,
        // since those are queued later on pool threads.
        write(new SelfMetricValue("SelfMonitoringQueueSize", selfMetricQueue.size(), System.currentTimeMillis()));
	}

    private long getThreads() {
		final ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

		return ((long) threadMXBean.getThreadCount());
	}

    private long getCurrentHeapSize() {
        final MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();
        final MemoryUsage heap = memBean.getHeapMemoryUsage();

		// Bytes are turned into whole MiB by integer division, so 1,572,864 bytes gives 1.
		return (heap.getUsed() / 1024) / 1024;
	}

    private long getMaxHeapSize() {
        final MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();
        final MemoryUsage heap = memBean.getHeapMemoryUsage();

        // If the heap has no defined maximum, getMax returns -1, which this division turns into 0.
        return (heap.getMax() / 1024) / 1024;
    }

    private long getCommittedMemory() {
        final MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();
        final MemoryUsage heap = memBean.getHeapMemoryUsage();

        return (heap.getCommitted() / 1024) / 1024;
    }

    private Long getFreePhysicalMemory() {
		final OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
		return getSystemValue(operatingSystemMXBean, "getFreePhysicalMemorySize") / 1024 / 1024;
	}


    private Long getTotalPhysicalMemorySize() {
		final OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();

		return getSystemValue(operatingSystemMXBean, "getTotalPhysicalMemorySize") / 1024 / 1024;
    }

    private Long getUsedMemory() {
        final Long total = getTotalPhysicalMemorySize();
		final Long free = getFreePhysicalMemory();
		
        final Long used = total - free;
		return used;
    }

    /**
     * Read through getSystemValue, since the standard OperatingSystemMXBean interface has no
     * CPU-time method.
     */
    public long getProcessCpuTime() {
		final OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();

		return getSystemValue(operatingSystemMXBean, "getProcessCpuTime");
	}

    private long getAvailableProcessors() {
		final OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
		
        return operatingSystemMXBean.getAvailableProcessors();
    }
    
    private double getCpuUsage(final long processCpuTime, final long availableProcessors) {
        return SelfMetricProcessor.CPU_MEASUREMENT.getCpuUsage(processCpuTime, availableProcessors);
    }
    
    /**
     * Returns the boxed result of the named no-argument method, or logs the failure and returns
     * null.
     */
    private Long getSystemValue(final OperatingSystemMXBean operatingSystemMXBean, final String methodName) {
		try {
			// Looked up on the exported com.sun.management interface: the runtime class lies in a
			// package that Java 9 and later don't open to reflection.
			final Method method = com.sun.management.OperatingSystemMXBean.class.getMethod(methodName);
			// The cast works because the invoked getters return long, which invoke boxes to Long.
			return (Long) method.invoke(operatingSystemMXBean);
		}
		catch (final Exception e) {
			final String errorMessage = "Unable to acquire self-monitored system metric value from [" + methodName + "]";
			logger.error(errorMessage, e);
			return null;
		}
	}
}
