/*
 * Holds one reading of JVM and host figures (CPU load, thread count, heap and physical memory) for
 * serialization as JSON. The package-private setters are fluent, so a reader can chain them. Each
 * setter replaces an out-of-range input with 0 after logging a warning, and the memory setters
 * store whole megabytes rather than bytes. The public getters only return what the setters stored,
 * so a fresh instance reports zeros.
 */
package com.vmware.vcops.casa.sysadmin.metrics;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fulfill the contract to report the <code>java.lang</code> metrics.
 */
class JavaLangMetrics {
	private static final Logger log = LoggerFactory.getLogger(JavaLangMetrics.class);

	/**
	 * Divisor the memory setters use to convert bytes to megabytes.
	 */
	static final long BYTES_IN_MEGABYTES = 1024L * 1024L;
	@JsonProperty("system_cpu_usage")
	private double systemCpuUsage;
	@JsonProperty("thread_count")
	private int threadCount;
	@JsonProperty("current_heap_size")
	private long currentHeapSize;
	@JsonProperty("max_heap_size")
	private long maxHeapSize;
	@JsonProperty("committed_memory")
	private long committedMemory;
	@JsonProperty("used_memory")
	private long usedMemory;
	@JsonProperty("free_physical_memory")
	private long freePhysicalMemory;
	
	public double getSystemCpuUsage() {
		return systemCpuUsage;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public long getCurrentHeapSize() {
		return currentHeapSize;
	}

	public long getMaxHeapSize() {
		return maxHeapSize;
	}

	public long getCommittedMemory() {
		return committedMemory;
	}

	public long getFreePhysicalMemory() {
		return freePhysicalMemory;
	}

	public long getUsedMemory() {
		return usedMemory;
	}

	JavaLangMetrics setSystemCpuUsage(double cpuUsage) {
		// Accepts only 0.0 through 1.0. NaN compares above 1.0 under Double.compare, so it is also
		// stored as 0.
		if (Double.compare(cpuUsage, 0.0d) < 0 || Double.compare(cpuUsage, 1.0d) > 0) {
			log.warn("out-of-range cpuUsage=" + cpuUsage);
			cpuUsage = 0;
		}
		this.systemCpuUsage = cpuUsage;
		return this;
	}

	JavaLangMetrics setThreadCount(int threadCount) {
		if (threadCount < 0 ) {
			log.warn("negative threadCount=" + threadCount);
			threadCount = 0;
		}
		this.threadCount = threadCount;
		return this;
	}

	JavaLangMetrics setCurrentHeapSize(long currentHeapSizeBytes) {
		if (currentHeapSizeBytes < 0 ) {
			log.warn("negative currentHeapSize=" + currentHeapSizeBytes);
			currentHeapSizeBytes = 0;
		}
		// For example, 1,572,864 bytes stores 1 because the conversion truncates, and a negative
		// size such as -1 stores 0.
		this.currentHeapSize = convertBytesToMegabytes(currentHeapSizeBytes);
		return this;
	}

	/**
	 * A negative maximum, as when the heap has no defined limit, is logged and stored as 0.
	 */
	JavaLangMetrics setMaxHeapSize(long maxHeapSizeBytes) {
		if (maxHeapSizeBytes < 0 ) {
			log.warn("negative maxHeapSize=" + maxHeapSizeBytes);
			maxHeapSizeBytes = 0;
		}
		this.maxHeapSize = convertBytesToMegabytes(maxHeapSizeBytes);
		return this;
	}

	JavaLangMetrics setCommittedMemory(long committedMemoryBytes) {
		if (committedMemoryBytes < 0 ) {
			log.warn("negative committedMemory=" + committedMemoryBytes);
			committedMemoryBytes = 0;
		}
		this.committedMemory = convertBytesToMegabytes(committedMemoryBytes);
		return this;
	}

	JavaLangMetrics setFreePhysicalMemory(long freePhysicalMemoryBytes) {
		if (freePhysicalMemoryBytes < 0 ) {
			log.warn("negative freePhysicalMemory=" + freePhysicalMemoryBytes);
			freePhysicalMemoryBytes = 0;
		}
		this.freePhysicalMemory = convertBytesToMegabytes(freePhysicalMemoryBytes);
		return this;
	}

	/**
	 * Receives a difference computed by the caller, so a negative value here means free exceeded
	 * total in that reading.
	 */
	JavaLangMetrics setUsedMemory(long usedMemoryBytes) {
		if (usedMemoryBytes < 0 ) {
			log.warn("negative usedMemory=" + usedMemoryBytes);
			usedMemoryBytes = 0;
		}
		this.usedMemory = convertBytesToMegabytes(usedMemoryBytes);
		return this;
	}

	private long convertBytesToMegabytes(long inBytes) {
		// Integer division truncates, so anything under 1,048,576 bytes becomes 0.
		return inBytes/BYTES_IN_MEGABYTES;
	}

	@Override
	public String toString() {
		return getClass().getName() + ": currentHeapSize=" + currentHeapSize
				+ ",maxHeapSize=" + maxHeapSize
				+ ", committedMemory=" + committedMemory
				+ ", freePhysicalMemory=" + freePhysicalMemory
				+ ", usedMemory=" + usedMemory
				+ ", systemCpuUsage=" + systemCpuUsage
				+ ", threadCount=" + threadCount;
	}
}
