/*
 * Estimates how many nodes, CPUs, memory, disk and IOPS a cluster needs for a workload given as
 * resources (in thousands) and metrics (in millions). It scales from per-node figures loaded once
 * from a properties file under the ALIVE_BASE directory. Class initialisation loads that file into
 * the shared properties and fills the per-size capacity map, and the node-size enum reads its
 * hardware stats from the same properties, so every calculation depends on that load having
 * succeeded. main parses the arguments and passes them to calculateCapacityRequirements. That
 * method picks a standard size or derives a custom one, asks calculateRequired for nodes, CPU and
 * memory, and then replaces the disk figure with its own metric-based estimate before main prints
 * the results.
 */
package com.vmware.vcops.platform.utils;

import com.sun.management.OperatingSystemMXBean;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public class ClusterCapacityCalculator {
    /**
     * Capacity of one node without HA, keyed by the enum constant names ZERO, SMALL, MEDIUM and
     * LARGE so that lookups with nodeSize.toString() find them; filled by the static block and
     * only read afterwards.
     */
    private static Map< String, Consumption> scaleMapNoHA = new HashMap<String, Consumption>();
    /**
     * Resolved once at class initialisation, so later changes to the STORAGE_DB_VCOPS property or
     * environment are not seen; the lookup can run this early because STORAGE_DB_VCOPS and the
     * default directories are compile-time constants, usable even though they are declared further
     * down.
     */
    private static final String LINUX_DATA_DIR = getLinuxDataDir();
    private static final String WINDOWS_DATA_DIR = getWindowsDataDir();
    private static final long KB = 1024;
    private static final long MB = 1024 * KB;
    private static final long GB = 1024 * MB;
    /**
     * Paired with MB in calculateCapacityRequirements to form the factor 1000000 / 1048576, about
     * 0.9537.
     */
    private static final long MILLION =1000000;
    private static final String STORAGE_DB_VCOPS = "STORAGE_DB_VCOPS";
    private static final String HOME = "HOME";
    private static final String DEFAULT_LINUX_DIR = "/storage/db";
    private static final String DEFAULT_WINDOWS_DIR = "C:\\";
    /**
     * Set by the static block to ALIVE_BASE/user/conf/cluster_capacity.properties; this null
     * initialiser runs before that block because static initialisers run in textual order, so the
     * block's value stands.
     */
    private static String CLUSTER_CAPACITY_PROPERTIES_FILE_PATH = null;
    /**
     * Filled by initProperties and read by the static block, by the ClusterNodeSizeEnum constants
     * and by getClusterCapacityProperties.
     */
    private static Properties properties = null;

    static {
        Logger logger;
        logger = LogManager.getLogger(ClusterCapacityCalculator.class);
        logger.info("Loading Cluster capacity properties");
        // Without ALIVE_BASE the file cannot be located, so initialisation fails with a
        // RuntimeException and the class cannot be used at all.
        String aliveBase = System.getProperty("ALIVE_BASE");
        if (aliveBase == null) {
            logger.error("ALIVE_BASE system property is missing, Cluster capacity properties is not loaded");
            throw new RuntimeException("ALIVE_BASE system property is missing, Cluster capacity properties is not loaded");
        }
        CLUSTER_CAPACITY_PROPERTIES_FILE_PATH = aliveBase + File.separator + "user" + File.separator + "conf" + File.separator + "cluster_capacity.properties";
        // A load failure is logged here with its cause and rethrown, so class initialisation stops.
        try {
                initProperties(CLUSTER_CAPACITY_PROPERTIES_FILE_PATH);
            } catch (Exception e) {
                logger.error("Problem loading Cluster capacity properties file", e);
                throw new RuntimeException("Problem loading Cluster capacity properties file", e);
            }

        //For zero size DB, the default min disk size is 1
        scaleMapNoHA.put("ZERO", new Consumption(Float.parseFloat(properties.getProperty("ZERO.RESOURCE", "0")), Float.parseFloat(properties.getProperty("ZERO.METRIC", "0")), Float.parseFloat(properties.getProperty("ZERO.DISK", "1"))));
        // Unlike ZERO, these sizes have no defaults: a missing key makes Float.parseFloat(null)
        // throw, and because these lines sit outside the try, class initialisation fails.
        scaleMapNoHA.put("SMALL", new Consumption(Float.parseFloat(properties.getProperty("SMALL.RESOURCE")), Float.parseFloat(properties.getProperty("SMALL.METRIC")), Float.parseFloat(properties.getProperty("SMALL.DISK"))));
        scaleMapNoHA.put("MEDIUM", new Consumption(Float.parseFloat(properties.getProperty("MEDIUM.RESOURCE")), Float.parseFloat(properties.getProperty("MEDIUM.METRIC")), Float.parseFloat(properties.getProperty("MEDIUM.DISK"))));
        scaleMapNoHA.put("LARGE", new Consumption(Float.parseFloat(properties.getProperty("LARGE.RESOURCE")), Float.parseFloat(properties.getProperty("LARGE.METRIC")), Float.parseFloat(properties.getProperty("LARGE.DISK"))));
    }

    /**
     * Names of the seven options the named argument format must supply; parseOptionalArgs
     * uppercases the keys it receives and compares them with these names, so the names have to
     * stay uppercase.
     */
    private static enum DEFINED_ARGS {
        ENABLEHA,
        NODESIZE,
        RESOURCECOUNT,
        METRICCOUNT,
        NUMBEROFSLICES,
        CLUSTERTOTALDISKSPACEINGB,
        CLUSTERFREEDISKSPACEINGB
    }

    /**
     * Replaces the shared properties with a new instance filled from filePath; a missing or
     * unreadable file is logged and turned into a RuntimeException, and the stream is closed in
     * the finally block even when loading fails.
     */
    private static void initProperties(String filePath) {
        Logger logger = LogManager.getLogger(ClusterCapacityCalculator.class);
        properties = new Properties();
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(filePath);
            properties.load(stream);
        } catch (FileNotFoundException e) {
            logger.error("Cluster capacity properties File not found at " + CLUSTER_CAPACITY_PROPERTIES_FILE_PATH, e);
            throw new RuntimeException("Cluster capacity properties File not found");
        } catch (IOException e) {
            logger.error("Problem loading Cluster capacity properties file", e);
            throw new RuntimeException("IOExecption while loading Cluster capacity properties file", e);
        }
        finally {
            IOUtils.closeQuietly(stream);
        }
    }

    /**
     * Standard node sizes whose hardware stats are read from the properties when the enum is first
     * initialised, which needs the outer static block to have loaded them beforehand. Constants
     * run from LARGE down to ZERO, and deriveCustomConfiguration relies on that order from
     * values(). Every size has a node count of 1, and only ZERO has defaults for missing keys.
     */
    public enum ClusterNodeSizeEnum {
        LARGE(new Required(Integer.parseInt(properties.getProperty("LARGE.CPU")), 1, Long.parseLong(properties.getProperty("LARGE.DISKSIZE")), Long.parseLong(properties.getProperty("LARGE.MEMORY")), Long.parseLong(properties.getProperty("LARGE.IOPS")))),
        MEDIUM(new Required(Integer.parseInt(properties.getProperty("MEDIUM.CPU")), 1, Long.parseLong(properties.getProperty("MEDIUM.DISKSIZE")), Long.parseLong(properties.getProperty("MEDIUM.MEMORY")), Long.parseLong(properties.getProperty("MEDIUM.IOPS")))),
        SMALL(new Required(Integer.parseInt(properties.getProperty("SMALL.CPU")), 1, Long.parseLong(properties.getProperty("SMALL.DISKSIZE")), Long.parseLong(properties.getProperty("SMALL.MEMORY")), Long.parseLong(properties.getProperty("SMALL.IOPS")))),
        ZERO(new Required(Integer.parseInt(properties.getProperty("ZERO.CPU", "2")), 1, Long.parseLong(properties.getProperty("ZERO.DISKSIZE", "500")), Long.parseLong(properties.getProperty("ZERO.MEMORY", "4")), Long.parseLong(properties.getProperty("ZERO.IOPS" ,"1500"))));

        /**
         * Returned as is by getStats and deriveCustomConfiguration; Required has public mutable
         * fields, so writing to them would change this size for every later calculation.
         */
        private final Required stats;

        ClusterNodeSizeEnum(Required stats) { this.stats = stats; }

        public Required getStats() {
            return stats;
        }

        /**
         * Matches case-insensitively, so "Medium" gives MEDIUM and "zero" gives ZERO; null or an
         * unknown name such as "huge" falls back to SMALL instead of failing.
         */
        static ClusterNodeSizeEnum fromString(String s) {
            if ( s != null ) {
                for (ClusterNodeSizeEnum n : values()) {
                    if (s.equalsIgnoreCase(n.name())) {
                        return n;
                    }
                }
            }
            return SMALL;
        }
    }

    /**
     * Returns the static instance itself rather than a copy, so changes made through it alter the
     * shared state.
     */
    public Properties getClusterCapacityProperties() {
        return properties;
    }

    /**
     * A workload that one node can carry or a cluster must carry: resources in thousands, metrics
     * in millions and disk in GB. A diskSizeGB of 0 makes computeNonHARequiredResources derive the
     * disk from the other two.
     */
    public static class Consumption {
        public float resourceCountInK;
        public float metricCountInMillion;
        public float diskSizeGB;

        public Consumption(float resourceCountInK, float metricCountInMillion, float diskSizeGB) {
            this.resourceCountInK = resourceCountInK;
            this.metricCountInMillion = metricCountInMillion;
            this.diskSizeGB = diskSizeGB;
        }

        public Consumption() { }
    }

    /**
     * Hardware figures. For an enum size they describe one node with node set to 1; as a
     * calculation result node is the node count, cpu, memory and disk come from
     * computeNonHARequiredResources (doubled with HA) and iops is copied from the single-node
     * config.
     */
    public static class Required {
        public int cpu;
        public int node;
        public float diskSpaceGB;
        public long memoryGB;
        public long iops;

        public Required(int cpu, int node, long diskSpace, long memory, long iops) {
            this.cpu = cpu;
            this.node = node;
            this.diskSpaceGB = diskSpace;
            this.memoryGB = memory;
            this.iops = iops;
        }

        public Required() { }
    }

    /**
     * Parsed command-line options. nodeSize stays null when a custom "cpus,memory,disk" size is
     * given, which is how calculateCapacityRequirements tells the two forms apart; the three
     * cluster fields are only used when isClusterInfoPassed is true.
     */
    public static class Arguments {
        boolean enableHA;
        String nodeSize;
        float resourceCount;
        float metricCount;
        int singleMachineCPU;
        float memoryInGB;
        float diskSpaceInGB;
        int numberOfSlices;
        float clusterTotalDiskSpaceInGB;
        float clusterFreeDiskSpaceInGB;
        boolean isClusterInfoPassed;

        @Override
        public String toString() {
            return "Arguments [enableHA=" + enableHA + ", nodeSize=" + nodeSize + ", resourceCount=" + resourceCount
                    + ", metricCount=" + metricCount + ", singleMachineCPU=" + singleMachineCPU + ", memoryInKB="
                    + memoryInGB + ", diskSpaceInGB=" + diskSpaceInGB + ", numberOfSlices=" + numberOfSlices
                            + ", clusterTotalDiskSpaceInGB=" + clusterTotalDiskSpaceInGB + ", clusterFreeDiskSpaceInGB=" + clusterFreeDiskSpaceInGB + "]";
        }

    }


    public static int getAvailableCPUs() {

        OperatingSystemMXBean bean = (OperatingSystemMXBean) ManagementFactory
                .getOperatingSystemMXBean();

        return bean.getAvailableProcessors();
    }

    /**
     * Rounds up, so a machine reporting 15.6 GB of physical memory gives 16; main prints this
     * value.
     */
    public static long getTotalSystemMemory() {

        OperatingSystemMXBean bean = (OperatingSystemMXBean) ManagementFactory
                .getOperatingSystemMXBean();

        // convert bytes to GB and round up
        return (long) Math.ceil(bean.getTotalPhysicalMemorySize() / (float) GB);
    }
    /**
     * Size of the file system holding the data directory, in fractional GB; File.getTotalSpace
     * returns 0 when the path does not exist, so a missing directory reads as 0.
     */
    public static float getDataDirTotalSpace() {

        File file = getDataDir();
        return file.getTotalSpace() / (float) GB;
    }

    /**
     * Unallocated space on that file system; File.getFreeSpace likewise gives 0 for a missing
     * path.
     */
    public static float getDataDirFreeSpace() {

        File file = getDataDir();
        return file.getFreeSpace() / (float) GB;
    }

    /**
     * Uses a standard size's stats and its capacity from scaleMapNoHA directly, without any
     * scaling; a null size is treated as SMALL.
     */
    public Required calculateRequired(
            Consumption consumption,
            boolean enableHA,
            ClusterNodeSizeEnum nodeSize) {
        if (nodeSize == null) {
            nodeSize = ClusterNodeSizeEnum.SMALL;
        }


        return calculateRequired(consumption, enableHA, nodeSize.stats, scaleMapNoHA.get(nodeSize.toString()));
    }

    /**
     * For an arbitrary node: only its cpu, memoryGB and diskSpaceGB are passed on,
     * deriveCustomConfiguration maps them onto a standard reference size and scales that size's
     * capacity, and the shared calculation runs on the result.
     */
    public Required calculateRequired(
            Consumption consumption,
            boolean enableHA,
            Required singleNodeConfig) {
        if (singleNodeConfig == null) {
            singleNodeConfig = ClusterNodeSizeEnum.SMALL.getStats();
        }

        Tuple<Required, Consumption> customConfig = deriveCustomConfiguration(singleNodeConfig.cpu, singleNodeConfig.memoryGB, singleNodeConfig.diskSpaceGB);

        return calculateRequired(consumption, enableHA, customConfig.x, customConfig.y);
    }

    /**
     * Node count comes from getNodeSize, which applies HA itself; cpu, memory and disk are sized
     * for the non-HA case and doubled when HA is on, while iops is taken unchanged from the
     * single-node config.
     */
    private Required calculateRequired(Consumption consumption, boolean enableHA, Required singleNodeConfig, Consumption singleNodeConsumption) {
        Required required = new Required();
        required.node = getNodeSize(consumption,enableHA, singleNodeConsumption);
        int multiplier = enableHA ? 2 : 1;
        Required computedRequired = computeNonHARequiredResources(consumption, singleNodeConfig, singleNodeConsumption);
        required.cpu = multiplier * computedRequired.cpu;
        required.memoryGB = multiplier * computedRequired.memoryGB;
        required.diskSpaceGB = multiplier * computedRequired.diskSpaceGB;
        required.iops = singleNodeConfig.iops;
        return required;
    }

    /**
     * Sizes by proportion: each capacity of the single node is divided by its cpu, memory or disk
     * to get the workload one unit carries, the requested workload is divided by that and rounded
     * up, and the larger of the resource-driven and metric-driven results wins.
     */
    private Required computeNonHARequiredResources(Consumption c, Required singleNodeConfig, Consumption singleNodeConsumption) {
        Required requiredResources = new Required();

        // determine number of cpus needed for the given resource scale
        float resourcesPerCPU = singleNodeConsumption.resourceCountInK / singleNodeConfig.cpu;
        float metricsPerCPU = singleNodeConsumption.metricCountInMillion / singleNodeConfig.cpu;

        int noOfCPUs = 1;
        // Example: a 4-CPU node carrying 10K resources and 2 million metrics gives 2.5K and 0.5M
        // per CPU; a request of 7K resources and 1.2M metrics needs ceil(2.8) = 3 and ceil(2.4) =
        // 3, so 3 CPUs, and the floor of 1 keeps an empty request at one CPU.
        noOfCPUs = Math.max((int)Math.ceil(c.resourceCountInK / resourcesPerCPU), noOfCPUs);
        noOfCPUs = Math.max((int)Math.ceil(c.metricCountInMillion / metricsPerCPU), noOfCPUs);

        requiredResources.cpu = noOfCPUs;

        // determine the amount of memory required for the given resource scale
        long memoryGB = 0;
        // Memory has no floor, so zero resources and zero metrics yield 0 GB. With 16 GB on the
        // node above, 7K resources need ceil(7 / 0.625) = 12 GB and 1.2M metrics need ceil(1.2 /
        // 0.125) = 10, so 12 GB.
        memoryGB = Math.max((long)Math.ceil((c.resourceCountInK / (singleNodeConsumption.resourceCountInK / singleNodeConfig.memoryGB))), memoryGB);
        memoryGB = Math.max((long)Math.ceil((c.metricCountInMillion / (singleNodeConsumption.metricCountInMillion / singleNodeConfig.memoryGB))), memoryGB);

        // memory is the max amount that allows us to support the given number
        // of resources and number of metrics
        requiredResources.memoryGB = memoryGB;

        // determine the amount of disk required for the given resource scale:
        // use the given disk size if set, otherwise scale it by resources and metrics
        if (c.diskSizeGB > 0) {
            // calculateCapacityRequirements passes a disk size of 0, so its calls take the scaled
            // branch, and it overwrites the result afterwards.
            requiredResources.diskSpaceGB = c.diskSizeGB;
        } else {
            float diskSizeGB = 0;
            // Each ceiling is cast to long before it widens back to float, so the scaled disk is a
            // whole number of GB.
            diskSizeGB = Math.max((long)Math.ceil((c.resourceCountInK / (singleNodeConsumption.resourceCountInK / singleNodeConfig.diskSpaceGB))), diskSizeGB);
            diskSizeGB = Math.max((long)Math.ceil((c.metricCountInMillion / (singleNodeConsumption.metricCountInMillion / singleNodeConfig.diskSpaceGB))), diskSizeGB);

            // disk size is the max amount that allows us to support the given number
            // of resources and number of metrics
            requiredResources.diskSpaceGB = diskSizeGB;

        }

        return requiredResources;
    }

    private int getNodeSize(Consumption c, boolean enableHA, Consumption singleNodeConsumption) {
        // to determine the number of nodes we need, we take the maximum
        // number of nodes based on the number of resources, number of metrics
        // and disk size; when enableHA is true the baseline of 1 is doubled
        int multiplier = enableHA ? 2 : 1;
        int numberOfNodes = multiplier;
        // A null workload gets just the baseline: 1 node, or 2 with HA.
        if (c == null)
            return numberOfNodes;

        // Example: with one node carrying 10K resources and 2M metrics, a request for 25K
        // resources, 3M metrics and no disk needs ceil(2.5) = 3 nodes without HA, and ceil(50 /
        // 10) = 5 with HA, since the workload is doubled first.
        numberOfNodes = Math.max((int)Math.ceil((c.resourceCountInK * multiplier / singleNodeConsumption.resourceCountInK)), numberOfNodes);
        numberOfNodes = Math.max((int)Math.ceil((c.metricCountInMillion * multiplier / singleNodeConsumption.metricCountInMillion)), numberOfNodes);
        numberOfNodes = Math.max((int)Math.ceil((c.diskSizeGB * multiplier / singleNodeConsumption.diskSizeGB)), numberOfNodes);

        numberOfNodes = (numberOfNodes == 0) ? 1 : numberOfNodes;

        // if HA is enabled, we need at least 2 nodes
        if (enableHA && (numberOfNodes == 1)) {
            numberOfNodes = numberOfNodes + 1;
        }

        return numberOfNodes;
    }

    /**
     * Chooses by the os.name prefix; both candidate paths were fixed when the class was
     * initialised.
     */
    private static File getDataDir() {
        File file;
        if (!System.getProperty("os.name").startsWith("Windows"))
            file = new File(LINUX_DATA_DIR);
        else
            file = new File(WINDOWS_DATA_DIR);
        return file;

    }
    /**
     * At each step of the lookup an empty value counts as unset, so the next source is tried.
     */
    private static String getLinuxDataDir() {
        String ret = System.getProperty(STORAGE_DB_VCOPS);
        if (ret == null || ret.isEmpty()) {
            ret = System.getenv(STORAGE_DB_VCOPS);
            if (ret == null || ret.isEmpty()) {
                ret = DEFAULT_LINUX_DIR;
            }
        }
        return ret;
    }
    /**
     * Same order as the Linux lookup, with the HOME environment variable tried before the C:\
     * default.
     */
    private static String getWindowsDataDir() {
        String ret = System.getProperty(STORAGE_DB_VCOPS);
        if (ret == null || ret.isEmpty()) {
            ret = System.getenv(STORAGE_DB_VCOPS);
            if (ret == null || ret.isEmpty()) {
                ret = System.getenv(HOME);
                if (ret == null || ret.isEmpty()) {
                    ret = DEFAULT_WINDOWS_DIR;
                }
            }
        }
        return ret;
    }

    /**
     * Turns an arbitrary node into a Required and Consumption pair by picking a standard reference
     * size and scaling it. Sizes are scanned in declaration order LARGE, MEDIUM, SMALL, stopping
     * at ZERO, so the reference is the largest size whose CPU and memory the node both meets or
     * exceeds; a node below all of them keeps SMALL and is scaled down. Example: against a
     * reference of 8 CPUs and 32 GB, 12 CPUs and 40 GB give ratios 1.5 and 1.25, so the
     * reference's resource and metric capacities are multiplied by their mean, 1.375.
     */
    private static Tuple<Required, Consumption> deriveCustomConfiguration(int noOfCPus, float memoryInGB, float diskInGB) {
        ClusterNodeSizeEnum referenceNode = ClusterNodeSizeEnum.SMALL;
        float cpuPercentageDiff = (float)1;
        float memoryPercentDiff = (float)1;
        float diskSpacePercentDiff = (float) 1;
        float averagePercentageDiff = (float) 1;

        for ( ClusterNodeSizeEnum nodeSize : ClusterNodeSizeEnum.values() ) {
            if (nodeSize == null)
                return null;
            if(nodeSize.equals(ClusterNodeSizeEnum.ZERO))
                break;

            // An exact CPU and memory match returns the standard stats and capacity unchanged;
            // disk is not compared, so diskInGB plays no part in that case.
            if ( noOfCPus == nodeSize.stats.cpu && memoryInGB == nodeSize.stats.memoryGB) {
                return new Tuple<Required, Consumption>(nodeSize.stats, scaleMapNoHA.get(nodeSize.toString()));
            }

            if ( noOfCPus >= nodeSize.stats.cpu && memoryInGB >= nodeSize.stats.memoryGB) {
                referenceNode = nodeSize;
                break;
            }
        }

        // The CPU and memory ratios size the hardware and, through their mean, the resource and
        // metric capacity; the disk ratio separately scales disk capacity and iops.
        cpuPercentageDiff = noOfCPus / (float)referenceNode.stats.cpu;
        memoryPercentDiff = memoryInGB / (float)referenceNode.stats.memoryGB;
        diskSpacePercentDiff = diskInGB / referenceNode.stats.diskSpaceGB;

        averagePercentageDiff = (cpuPercentageDiff + memoryPercentDiff) / 2;

        // Multiplying the reference back by each ratio reproduces the given CPU, memory and disk,
        // rounded up to whole units, while node stays the reference's 1 and iops grows in
        // proportion to disk.
        Required r1 = new Required((int) Math.ceil(referenceNode.stats.cpu * cpuPercentageDiff),
                referenceNode.stats.node,
                (long) Math.ceil(referenceNode.stats.diskSpaceGB * diskSpacePercentDiff),
                (long) Math.ceil(referenceNode.stats.memoryGB * memoryPercentDiff),
                (long) Math.ceil(referenceNode.stats.iops * diskSpacePercentDiff));
        Consumption c = scaleMapNoHA.get(referenceNode.toString());
        Consumption c1 = new Consumption(c.resourceCountInK * averagePercentageDiff,
                c.metricCountInMillion * averagePercentageDiff,
                c.diskSizeGB * diskSpacePercentDiff);

        return new Tuple<Required, Consumption>(r1, c1);
    }

    /**
     * Two-field pair with final fields, used here to return a Required together with its matching
     * Consumption.
     */
    public static class Tuple<X, Y> {
        public final X x;
        public final Y y;
        public Tuple(X x, Y y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Describes both accepted formats; main prints it and returns on the argument errors it
     * detects.
     */
    private static void printUsage() {
        System.out.println("Usage:");
        System.out.println("Format 1:");
        System.out.println("   ClusterCapacityCalculator -enableHA <enableHA> -nodeSize <small|medium|large or custom node size>");
        System.out.println("                             -resourceCount <resource count in 1000s> -metricCount <metric count in millions>");
        System.out.println("                             -numberOfSlices <number of slices> -clusterTotalDiskSpaceInGB <total cluster diskspace in GB> -clusterFreeDiskSpaceInGB <free cluster diskspace in GB>");
        System.out.println();
        System.out.println("Format 2:");
        System.out.println("   ClusterCapacityCalculator <enableHA> small|medium|large <resource count in 1000s> <metric count in millions>");
        System.out.println("                               [ <number of slices> <total cluster diskspace in GB> <free cluster diskspace in GB> ]");
        System.out.println();
        System.out.println("   ClusterCapacityCalculator <enableHA> '<custom node size>' <resource count in 1000s> <metric count in millions>");
        System.out.println("                               [ <number of slices> <total cluster diskspace in GB> <free cluster diskspace in GB> ]");
        System.out.println();
        System.out.println("     <enableHA>: 1 to enable HA, any other number to disable HA");
        System.out.println("     <custom node size> is: <number of cpus>,<memory in GB>,<diskspace in GB>");
    }

    /**
     * Fills an Arguments from either named options (all seven required) or positional ones (four,
     * or seven with cluster information), computes the requirements and prints one result line
     * followed by three lines about this machine.
     */
    public static void main(String[] args) {
        Logger logger = LogManager.getLogger(ClusterCapacityCalculator.class);
        Map<String, String> optionalArgs = parseOptionalArgs(args);
        Arguments arguments = new Arguments();
        // parseOptionalArgs returns null unless every defined option is present, so incomplete
        // named options fall through to the positional branch, where they are judged by token
        // count.
        if (optionalArgs != null && !optionalArgs.isEmpty()){
            try {
                // Only the exact string "1" enables HA here.
                arguments.enableHA = optionalArgs.get(DEFINED_ARGS.ENABLEHA.toString().toUpperCase()).equals("1") ? true : false;
                arguments.resourceCount = Float.parseFloat(optionalArgs.get(DEFINED_ARGS.RESOURCECOUNT.toString().toUpperCase()));
                arguments.metricCount = Float.parseFloat(optionalArgs.get(DEFINED_ARGS.METRICCOUNT.toString().toUpperCase()));
                // A value containing a comma is a custom size such as "8, 32, 500", with spaces
                // around commas dropped by the split, and it must have exactly three parts;
                // otherwise it is a standard size name that fromString resolves later.
                if (optionalArgs.get(DEFINED_ARGS.NODESIZE.toString().toUpperCase()).contains(",")) {
                    String arrs[] = optionalArgs.get(DEFINED_ARGS.NODESIZE.toString().toUpperCase()).split("\\s*,\\s*");
                    if (arrs.length != 3) {
                        logger.error("The argument passed for nodeSize is wrong");
                        printUsage();
                        return;
                    }
                    arguments.singleMachineCPU = Integer.parseInt(arrs[0]);
                    arguments.memoryInGB = Float.parseFloat(arrs[1]);
                    arguments.diskSpaceInGB = Float.parseFloat(arrs[2]);
                } else {
                    arguments.nodeSize = optionalArgs.get(DEFINED_ARGS.NODESIZE.toString().toUpperCase());
                }
                // Named options always carry cluster information because all seven are required.
                arguments.isClusterInfoPassed = true;
                arguments.numberOfSlices = Integer.parseInt(optionalArgs.get(DEFINED_ARGS.NUMBEROFSLICES.toString().toUpperCase()));
                arguments.clusterTotalDiskSpaceInGB = Float.parseFloat(optionalArgs.get(DEFINED_ARGS.CLUSTERTOTALDISKSPACEINGB.toString().toUpperCase()));
                arguments.clusterFreeDiskSpaceInGB = Float.parseFloat(optionalArgs.get(DEFINED_ARGS.CLUSTERFREEDISKSPACEINGB.toString().toUpperCase()));
            } catch (NumberFormatException nfe) {
                logger.error("Unexpected values passed", nfe);
                printUsage();
                return;
            } catch (Exception e) {
                logger.error("Exception while parsing the arguments", e);
                printUsage();
                return;
            }
        } else {
            // Positional form: four tokens, or seven with slices, total and free disk. This branch
            // has no try, so a non-numeric value ends main with the parse exception.
            if (args.length != 4 && args.length != 7) {
                printUsage();
                return;
            }
            // Any integer other than 1 disables HA.
            arguments.enableHA = Integer.parseInt(args[0]) == 1 ? true : false;
            arguments.resourceCount = Float.parseFloat(args[2]);
            arguments.metricCount = Float.parseFloat(args[3]);
            if (args.length > 4) {
                arguments.isClusterInfoPassed = true;
                arguments.numberOfSlices = Integer.parseInt(args[4]);
                arguments.clusterTotalDiskSpaceInGB = Float.parseFloat(args[5]);
                arguments.clusterFreeDiskSpaceInGB = Float.parseFloat(args[6]);
            }
            if (args[1].contains(",")) {
                String arrs[] = args[1].split("\\s*,\\s*");
                if (arrs.length != 3) {
                    logger.error("The argument passed for nodeSize is wrong");
                    printUsage();
                    return;
                }
                arguments.singleMachineCPU = Integer.parseInt(arrs[0]);
                arguments.memoryInGB = Float.parseFloat(arrs[1]);
                arguments.diskSpaceInGB =  Float.parseFloat(arrs[2]);
            } else {
                arguments.nodeSize = args[1];
            }

        }

        Required required = calculateCapacityRequirements(arguments);
        StringBuffer sb = new StringBuffer();
        sb.append("cpu=" + required.cpu + ",");
        sb.append("mem=" + required.memoryGB + ",");
        sb.append("iops=" + required.iops + ",");
        if (arguments.isClusterInfoPassed) {
            // Disk share of each existing slice; diskExistingNodes is how far the requirement
            // exceeds it, clamped at 0, while diskNewNodes is the full figure. Example: 1000 GB
            // over 4 slices gives 250, so a requirement of 296.3 GB reports 46.3 for existing
            // nodes.
            float diskForEachNode = (arguments.clusterTotalDiskSpaceInGB / arguments.numberOfSlices);
            sb.append("diskExistingNodes=" + (required.diskSpaceGB <= diskForEachNode ? 0 : required.diskSpaceGB - diskForEachNode) + ",");
            sb.append("diskNewNodes=" + required.diskSpaceGB + ",");
        }
        sb.append("disk=" + required.diskSpaceGB);

        // The line reads nodeNum, cpu, mem, iops, the two optional cluster disk fields, and
        // finally disk.
        System.out.println("nodeNum=" + required.node + "," + sb.toString());
        // Each on its own line: memory rounded up to whole GB, then the data directory's total and
        // free space in fractional GB.
        System.out.println(getTotalSystemMemory());
        System.out.println(getDataDirTotalSpace());
        System.out.println(getDataDirFreeSpace());
    }

    /**
     * Collects "-key value" pairs with the dash dropped and the key uppercased; the token after a
     * key is always taken as its value, even if it starts with "-", and a repeated key keeps its
     * last value. Returns null when the last key has no value or any defined option is missing;
     * extra keys are kept.
     */
    private static Map<String, String> parseOptionalArgs(String[] args) {

        Map<String, String> passedArgs = new HashMap<String, String>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("-")) {
                if (i + 1 >= args.length)
                    return null;

                String keyword = args[i].substring(1).toUpperCase();
                String value = args[++i];
                passedArgs.put(keyword, value);
            } else {
            // Positional calls also pass through here, so each of their tokens is logged as
            // ignored before the missing-key check returns null.
            Logger logger = LogManager.getLogger(ClusterCapacityCalculator.class);
                logger.warn("Arguments that doesn't start with '-' are ignored");
            }

        }

        //check whether all defined arguments are passed
        for (DEFINED_ARGS definedArg : DEFINED_ARGS.values()) {
            if (!passedArgs.containsKey(definedArg.toString())) {
                Logger logger = LogManager.getLogger(ClusterCapacityCalculator.class);
                logger.error("Validation failed, passed arguments didnot match with the defined arguments");
                return null;
            }
        }
        return passedArgs;
    }

    /**
     * Sizes nodes, CPU and memory through calculateRequired with no disk input, then overwrites
     * the disk figure with an estimate based only on the metric count, whatever the node size.
     */
    private static Required calculateCapacityRequirements(Arguments args) {

        Consumption consumption = new Consumption(
        		args.resourceCount,//resource count in 1000s
        		args.metricCount,//metric count in millions
        		0 //disk size
        );

        ClusterCapacityCalculator calculator = new ClusterCapacityCalculator();
        Required required = null;
        if (args.nodeSize == null) {
            Tuple<Required, Consumption> customConfig = deriveCustomConfiguration(args.singleMachineCPU, args.memoryInGB, args.diskSpaceInGB);
            required = calculator.calculateRequired(consumption, args.enableHA, customConfig.x , customConfig.y);
        } else {
            ClusterNodeSizeEnum nodeSize = ClusterNodeSizeEnum.fromString(args.nodeSize);
            required = calculator.calculateRequired(consumption, args.enableHA, nodeSize);
        }

        // Per million metrics the total is 6 × 72 + 72 / (12 / 6) = 432 + 36 = 468, then scaled by
        // 1000000 / 1048576 to about 446.3 GB; 12 / durationHistory is integer division, so a
        // value that does not divide 12, such as 5, gives 2.
        int durationHistory = 6;//default duration for historical metrics at month level
        float metricDiskSpacePerMonth = 72;//default disk size per month for 1 million metrics at month level
        float metricRollUpDataPerYear = 72;//default disk size per year for 1 million metrics at year level

        //calculate the total diskspace required
        required.diskSpaceGB = (args.metricCount * ((durationHistory * metricDiskSpacePerMonth) + (metricRollUpDataPerYear / (12 / durationHistory))));

        // scale by MILLION / MB
        required.diskSpaceGB = required.diskSpaceGB * ((float) MILLION / MB);

        // Doubling here takes the place of the HA doubling calculateRequired applied to its own
        // disk figure, which the assignment above overwrote.
        if (args.enableHA)
            required.diskSpaceGB = required.diskSpaceGB * 2;

        // With cluster information, space already free in the cluster is subtracted and the rest
        // is split evenly per node, so the result can be 0 or negative when free space covers the
        // need. Example: 2 million metrics without HA give about 892.6 GB; with 300 GB free and 2
        // nodes, each node needs (892.6 - 300) / 2 = 296.3 GB.
        if (args.isClusterInfoPassed) {
            required.diskSpaceGB = required.diskSpaceGB - args.clusterFreeDiskSpaceInGB;

            required.diskSpaceGB /= (float)required.node;
        }

        return required;
    }
}
