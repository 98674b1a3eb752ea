/*
 * Estimates how many cluster nodes a workload needs and what total CPU, memory, IOPS and disk
 * those nodes give, and reads host CPU, memory and data-directory space. A Consumption holds
 * demand. compute divides that demand by the per-node capacity in scaleMapNoHA for the chosen
 * ClusterNodeSize, doubling demand when HA is on, and stores the count in numberOfNodes. Each
 * calculate overload also stores the node shape in nodeSize, so getComputingCapacity reflects the
 * last calculate call. Data-directory paths are resolved once at class load, from a system
 * property, then the environment, then a fixed default.
 */
package com.vmware.vcops.platform.utils;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

public class ClusterCapacilityCalculator {
   public static final int INVALIDSIZE = 1;
   // Per-node capacity in non-HA mode
   private static Map<ClusterNodeSize, Consumption> scaleMapNoHA = new HashMap<ClusterNodeSize, Consumption>();
   /**
    * Resource count in thousands and metric count per collection cycle in millions.
    */
   public static class Consumption {
      public float resourceCountInK = 1;
      public float metricsPerCycleInMillion = 1;
      /**
       * Stays 1 unless the three-argument constructor sets it, so with the two-argument
       * constructors the disk term in compute is ceil(1*2/1000f)=1 and never raises the count.
       */
      public int diskSizeInGb = 1;
      public static enum ResourceUnit { NUMBER, THOUSAND };
      public static enum MetricUnit { NUMBER, MILLION };
      public short adapterNumber = 1;
      public short collectionCycleInMinute = 5;

      public Consumption(float resourceCountInK, float metricsCountInMillion) {
         this.resourceCountInK = resourceCountInK;
         this.metricsPerCycleInMillion = metricsCountInMillion;
      }

      public Consumption(float resourceCountInK, float metricsCountInMillion, int diskSizeInGb) {
         this.resourceCountInK = resourceCountInK;
         this.metricsPerCycleInMillion = metricsCountInMillion;
         this.diskSizeInGb = diskSizeInGb;
      }

      /**
       * Two int arguments pick this overload over the float one, since int widens to long and
       * float; e.g. (2500, 750000) gives 2.5 and 0.75.
       */
      public Consumption(int resourceCount, long metricsCount) {
         this.resourceCountInK = resourceCount / 1000.0f;
         this.metricsPerCycleInMillion = metricsCount / 1000000.0f;
      }
   }

   static {
      // Capacity of one node of each size, in the units of Consumption; compute divides demand by
      // these entries, so every ClusterNodeSize needs one.
      scaleMapNoHA.put(ClusterNodeSize.SMALL, new Consumption(2, .5f, 1000));
      scaleMapNoHA.put(ClusterNodeSize.MEDIUM, new Consumption(4, 1, 2000));
      scaleMapNoHA.put(ClusterNodeSize.LARGE, new Consumption(6, 1.5f, 4000));
   }

   public static class ComputingCapacity {
      public ComputingCapacity() {}
      public ComputingCapacity(int cpu, int mem, int iops, int disksize) {
         this.cpuCount = cpu;
         this.memoryInGb = mem;
         this.diskIops = iops;
         this.diskSizeInGb = disksize;
      }
      public int cpuCount = 4;
      public int memoryInGb = 8;
      public int diskIops = 1500;
      public int diskSizeInGb = 1000;
      public static ComputingCapacity createCapacity(ClusterNode size) {
         return new ComputingCapacity(size.cpuNum, size.memInGb, size.diskIops, size.diskSizeInGb);
      }
      public void multiply(int multiplier) {
         this.cpuCount *= multiplier;
         this.memoryInGb *= multiplier;
         this.diskIops *= multiplier;
         this.diskSizeInGb *= multiplier;
      }
      /**
       * Counts the nodes of the given shape needed to match this capacity in CPU, memory and disk
       * (IOPS is ignored), at least 1, or 0 for a null or zero-sized shape; e.g. 8 CPU, 32 GB,
       * 2000 GB against MEDIUM (8, 24, 2000) gives max(1, 2, 1)=2.
       */
      public int equivalentClusterNodeNumber(ClusterNode size) {
         int ret = 0;
         if(size == null || size.cpuNum == 0 || size.memInGb == 0 || size.diskSizeInGb == 0) {
            return ret;
         }
         // Dividing as float before ceil rounds up partial nodes: 12 CPUs over 8 gives 2, not 1.
         ret = Math.max((int) Math.ceil(this.cpuCount / (float)size.cpuNum), 1);
         ret = Math.max((int) Math.ceil(this.memoryInGb / (float)size.memInGb), ret);
         ret = Math.max((int) Math.ceil(this.diskSizeInGb / (float)size.diskSizeInGb), ret);
         return ret;
      }
      @Override
      public String toString() {
         StringBuffer sb = new StringBuffer();
         sb.append("cpu=" + this.cpuCount +",");
         sb.append("mem=" + this.memoryInGb +",");
         sb.append("iops=" + this.diskIops +",");
         sb.append("disk=" + this.diskSizeInGb);
         return sb.toString();
      }
   }
   public static class ClusterNode {
      public int cpuNum;
      public int memInGb;
      public int diskSizeInGb;
      public int diskIops;
   }
   /**
    * Each constant owns one ClusterNode that getClusterNode returns directly, so setMem changes it
    * for every caller, including a calculator whose nodeSize holds it.
    */
   public static enum ClusterNodeSize {
      SMALL(4, 16, 1500, 1000),
      MEDIUM(8, 24, 1500, 2000),
      LARGE(16, 48, 3000, 4000);

      private ClusterNode node = new ClusterNode();
      private ClusterNodeSize(int cpu, int mem, int iops, int diskSize) {
         this.node.cpuNum = cpu;
         this.node.memInGb = mem;
         this.node.diskIops  = iops;
         this.node.diskSizeInGb = diskSize;
      }
      public int getCpuCount() {
         return node.cpuNum;
      }
      public int getMem() {
         return node.memInGb;
      }
      public void setMem(int mem) {
         node.memInGb = mem;
      }
      public int getDiskIops() {
         return node.diskIops;
      }
      public int getDiskSize() {
         return node.diskSizeInGb;
      }
      public ClusterNode getClusterNode() {
         return node;
      }
      /**
       * Matches case-insensitively; null or an unknown name falls back to SMALL, e.g. "Large"
       * gives LARGE and "xl" gives SMALL.
       */
      static ClusterNodeSize fromString(String s) {
         if(s != null) {
            for(ClusterNodeSize n : ClusterNodeSize.values()) {
               if(s.equalsIgnoreCase(n.name())) {
                  return n;
               }
            }
         }
         return SMALL;
      }
   };

   private final static String getLinuxDataDir() {
      String ret = System.getProperty("STORAGE_DB_VCOPS");
      if(ret == null || ret.isEmpty()) {
         ret = System.getenv("STORAGE_DB_VCOPS");
         if(ret == null || ret.isEmpty()) {
            ret = "/storage/db";
         }
      }
      return ret;
   }

   /**
    * Unlike the Linux lookup, HOME is tried before the fixed drive root.
    */
   private final static String getWindowsDataDir() {
      String ret = System.getProperty("STORAGE_DB_VCOPS");
      if(ret == null || ret.isEmpty()) {
         ret = System.getenv("STORAGE_DB_VCOPS");
         if(ret == null || ret.isEmpty()) {
            ret = System.getenv("HOME");
            if(ret == null || ret.isEmpty()) {
               ret = "C:\\";
            }
         }
      }
      return ret;
   }

   private static final String LINUX_DATA_DIR           = getLinuxDataDir();
   private static final String WINDOWS_DATA_DIR         = getWindowsDataDir();

   /**
    * Until calculate runs, getComputingCapacity reports one SMALL node.
    */
   private ClusterNode nodeSize = ClusterNodeSize.SMALL.getClusterNode();
   private int numberOfNodes = 1;
   public ComputingCapacity getComputingCapacity() {
      ComputingCapacity capacity = ComputingCapacity.createCapacity(this.nodeSize);
      capacity.multiply(this.numberOfNodes);
      return capacity;
   }
   public int calculate(Consumption c, boolean enableHA, ClusterNodeSize size) {
      this.nodeSize = size.getClusterNode();
      return compute(c, enableHA, size);
   }
   /**
    * scaleMapNoHA only has entries for the enum sizes, so demand is first sized in SMALL nodes and
    * that capacity converted to the custom shape; e.g. 3 SMALL nodes give 12 CPU, 48 GB, 3000 GB,
    * which one node of (16, 64, 4000) covers.
    */
   public int calculate(Consumption c, boolean enableHA, ClusterNode size) {
      this.nodeSize = size;
      //compute by SMALL size first.
      this.compute(c, enableHA, ClusterNodeSize.SMALL);
      ComputingCapacity capacity = ComputingCapacity.createCapacity(ClusterNodeSize.SMALL.getClusterNode());
      capacity.multiply(this.numberOfNodes);
      this.numberOfNodes = capacity.equivalentClusterNodeNumber(size);
      return this.numberOfNodes;
   }

   /**
    * Takes the largest of the resource, metric and disk ratios; e.g. 5K resources, 1M metrics, HA
    * on, SMALL: multiplier 2, ceil(10/2)=5, ceil(2/0.5)=4, disk 1, so 5 nodes.
    */
   private int compute(Consumption required, boolean enableHA, ClusterNodeSize size) {
      // The multiplier both doubles demand and sets the starting minimum of 1 or 2 nodes.
      int multiplier = enableHA ? 2 : 1;
      this.numberOfNodes = multiplier;
      // With no demand given, only that minimum is returned and stored.
      if(required == null) {
         return this.numberOfNodes;
      }
      Consumption node = scaleMapNoHA.get(size);
      this.numberOfNodes = Math.max((int) Math.ceil(required.resourceCountInK*multiplier / node.resourceCountInK), this.numberOfNodes);
      this.numberOfNodes = Math.max((int) Math.ceil(required.metricsPerCycleInMillion*multiplier / node.metricsPerCycleInMillion), this.numberOfNodes);
      // The float cast keeps the fraction, so 1500 GB against 1000 GB rounds up to 2.
      this.numberOfNodes = Math.max((int) Math.ceil(required.diskSizeInGb * multiplier / (float)node.diskSizeInGb), this.numberOfNodes);
      this.numberOfNodes = this.numberOfNodes == 0 ? 1 : this.numberOfNodes;
      if(enableHA && this.numberOfNodes == 1) {
         this.numberOfNodes++;
      }
      return this.numberOfNodes;
   }

   /**
    * The cast needs a JVM whose platform bean implements the com.sun.management extension.
    */
   public static int getAvailableCPUs() {
      com.sun.management.OperatingSystemMXBean mbean =
              (com.sun.management.OperatingSystemMXBean) ManagementFactory
                      .getOperatingSystemMXBean();
      return mbean.getAvailableProcessors();
   }

   public static long getTotalSystemMemory() {
      com.sun.management.OperatingSystemMXBean mbean =
              (com.sun.management.OperatingSystemMXBean) ManagementFactory
                      .getOperatingSystemMXBean();

      // Rounded up, so any nonzero amount reports at least 1.
      return (long)Math.ceil(mbean.getTotalPhysicalMemorySize()/(1024.0f*1024*1024*1024));
   }

   public static long getDataDirTotalSpace() {
      File file = getDataDir();
      // File.getTotalSpace returns 0 for a path that does not exist, which then reports 0.
      return (long)Math.ceil(file.getTotalSpace()/(1024.0f*1024*1024*1024));
   }

   public static long getDataDirFreeSpace() {
      File file = getDataDir();
      return (long)Math.ceil(file.getFreeSpace()/(1024.0f*1024*1024*1024));
   }

   /**
    * Any os.name not starting with "Windows" uses the Linux path.
    */
   private static File getDataDir( ) {
      File file;

      // Pick the data directory by operating system.
      if (!System.getProperty("os.name").startsWith("Windows"))	{
         file = new File(LINUX_DATA_DIR);
      } else {
         file = new File(WINDOWS_DATA_DIR);
      }
      return file;
   }

   /**
    * Arguments are parsed with Integer.parseInt, so a decimal count throws NumberFormatException;
    * the ints are widened to float so the float Consumption constructor runs.
    */
   public static void main(String[] args) {
      if(args.length < 4) {
         System.out.println("Usage: ");
         System.out.println("java CalusterCapacityCalculator.class 1 small resourceCountInK metricCntInMillion");
         System.out.println("where: 1 is for enable HA, or enter digit but 1 for disable HA;");
         System.out.println("       small is for node size.  Or medium, large.  It is case insensitive.");
         System.out.println("       resourceCountInK is resource count with unit of K.");
         System.out.println("       metricCntInMillion is metric count with unit of M.");
         return;
      }
      boolean enableHA = Integer.parseInt(args[0]) == 1;
      ClusterNodeSize nodeSize = ClusterNodeSize.fromString(args[1]);
      float resCount = Integer.parseInt(args[2]);
      float metricCount = Integer.parseInt(args[3]);
      Consumption c = new Consumption(resCount, metricCount);
      ClusterCapacilityCalculator calculator = new ClusterCapacilityCalculator();
      int nodeNum = calculator.calculate(c, enableHA, nodeSize);
      ComputingCapacity capacity = calculator.getComputingCapacity();
      System.out.println("nodeNum=" + nodeNum + "," + capacity.toString());
      System.out.println(ClusterCapacilityCalculator.getTotalSystemMemory());
      System.out.println(ClusterCapacilityCalculator.getDataDirTotalSpace());
      System.out.println(ClusterCapacilityCalculator.getDataDirFreeSpace());
   }
}
