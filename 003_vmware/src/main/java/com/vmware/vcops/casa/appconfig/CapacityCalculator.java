/*
 * Works out the hardware a node joining the cluster needs by running ClusterCapacityCalculator in
 * a separate JVM and parsing what it prints. calculateCapacityNeeded scales the counts and disk
 * sizes and adds this host's CPUs, memory and data-directory size. executeCapacityCalculation then
 * builds and runs the command line, and parseCalculationResponse reads its output.
 * setClasspathJars must be called before any calculation.
 */
package com.vmware.vcops.casa.appconfig;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.platform.utils.ClusterCapacityCalculator;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CapacityCalculator {
	private final Logger log = LoggerFactory.getLogger(getClass());
	private List<String> classpathJars;
	
	public CapacityCalculator() {
	}
	
	/**
	 * Calculates HW dimensions for the node being added to the cluster
	 */
	public CapacityCalculation calculateCapacityNeeded(Boolean isHaEnabled, int resourceCount, int metricCount,
			int numDataNodes, long totalDiskspace, long usableDiskspace) {

		// Convert resourceCount to thousands of resources
		int resourceCountInThousands = resourceCount <= 0 ? 0 : resourceCount / 1000;

		// Convert metricCount to millions of metrics
		int metricCountInMillions = metricCount <= 0 ? 0 : metricCount / 1000000;

		// Convert disk capacity to GB
		long OneGigaByte = 1024 * 1024 * 1024;
		// Integer division drops partial gigabytes: 1610612736 bytes (1.5 GiB) gives 1, and
		// anything under 1073741824 bytes gives 0.
		long totalDiskspaceGB = totalDiskspace / OneGigaByte;
		long usableDiskspaceGB = usableDiskspace / OneGigaByte;

		// Counts reach the child already scaled, e.g. 2500 resources as 2 and 3400000 metrics as
		// 3, while CPU, memory and disk figures are read on this machine.
		return parseCalculationResponse(executeCapacityCalculation(
			isHaEnabled,
			getCpus(),
			getMemory(),
			getDataDirSize(),
			resourceCountInThousands,
			metricCountInMillions,
			numDataNodes,
			totalDiskspaceGB,
			usableDiskspaceGB));
	}

	Number getDataDirSize() {
		return ClusterCapacityCalculator.getDataDirTotalSpace();
	}

	Number getCpus() {
		return ClusterCapacityCalculator.getAvailableCPUs();
	}

	Number getMemory() {
		return ClusterCapacityCalculator.getTotalSystemMemory();
	}

	String executeCapacityCalculation(
		Boolean isHaEnabled,
		Number cpus,
		Number sysMemory,
		Number diskSpace,
		Number resourceCount,
		Number metricCount,
		Number numDataNodes,
		Number totalDiskspaceGB,
		Number usableDiskspaceGB) {

		String ALIVE_BASE = AppConfigHelper.validatePath(System.getProperty("ALIVE_BASE"));
		// Library directory under the ALIVE_BASE install root, ending in a separator so jar names
		// can be appended directly.
		String libDir = ALIVE_BASE + File.separator + "common" + File.separator + "lib" + File.separator;

		// One long classpath argument
		StringBuilder sb = new StringBuilder();
		// Each jar name is prefixed with libDir and followed by the platform path separator, so
		// the string ends with a trailing separator; classpathJars must be non-null here.
		for (String jarFileName : classpathJars) {
			sb.append(libDir).append(jarFileName).append(File.pathSeparator);
		}
		String classpath = sb.toString();

		// Arguments are positional: HA flag as 1 or 0, then cpus,memory,disk as one argument,
		// resources, metrics, data nodes, total and usable disk in GB. isHaEnabled is unboxed, so
		// it must not be null.
		GeneralCommand generalCommand = new GeneralCommand("java")
			.addArgument("-DALIVE_BASE=" + ALIVE_BASE)
			.addArgument("-cp", classpath)
			.addArgument("com.vmware.vcops.platform.utils.ClusterCapacityCalculator")
			.addArgument(isHaEnabled ? "1" : "0")
			.addArgument(cpus + "," + sysMemory  + "," + diskSpace)
			.addArgument(resourceCount.toString())
			.addArgument(metricCount.toString())
			.addArgument(numDataNodes.toString())
			.addArgument(totalDiskspaceGB.toString())
			.addArgument(usableDiskspaceGB.toString());

		return generalCommand.execute();
	}

	CapacityCalculation parseCalculationResponse(String result) {
		
		CapacityCalculation calculation = new CapacityCalculation();
		// Default-locale NumberFormat, so grouping and decimal separators follow the JVM locale.
		NumberFormat nf = NumberFormat.getInstance();

		log.info("Parse the response from CapacityCalculator.main(): {}", result);

		// Splits on LF or CRLF; each line holds comma-separated key=value tokens, e.g.
		// nodeNum=3,cpu=8,mem=32 sets 3 nodes, 8 CPUs and 32 GB memory.
		String[] resultLines = result.split("\r?\n");

		for (String line : resultLines) {
			StringTokenizer tokenizer = new StringTokenizer(line.trim(), ",");

			try {
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					String[] a = token.split("=");

					// Unrecognised keys are skipped, and a key seen again later overwrites the
					// earlier value.
					if ("nodeNum".equals(a[0])) {
						// intValue truncates, so nodeNum=2.7 yields 2.
						calculation.setNumberOfNodes(nf.parse(a[1]).intValue());

					} else if ("cpu".equals(a[0])) {
						calculation.setNumberOfCpus(nf.parse(a[1]).intValue());

					} else if ("mem".equals(a[0])) {
						calculation.setMemoryGb(nf.parse(a[1]).longValue());

					} else if ("iops".equals(a[0])) {
						calculation.setIops(nf.parse(a[1]).longValue());

					} else if ("disk".equals(a[0])) {
						calculation.setDiskGb(nf.parse(a[1]).floatValue());

					} else if ("diskNewNodes".equals(a[0])) {
						calculation.setDiskNewNodesGb(nf.parse(a[1]).floatValue());

					} else if ("diskExistingNodes".equals(a[0])) {
						calculation.setDiskAdditionalExistingNodesGb(nf.parse(a[1]).floatValue());
					}
				}
			} catch (ParseException pe) {
				// One value that fails to parse aborts the whole result, and the exception carries
				// the full output.
				throw new CasaException("Error parsing ClusterCapacityCalculator output: \n" + result, pe);
			}
		}

		return calculation;
	}
	
	public List<String> getClasspathJars() {
		return classpathJars;
	}

	public CapacityCalculator setClasspathJars(List<String> classpathJars) {
		this.classpathJars = classpathJars;
		return this;
	}

}
