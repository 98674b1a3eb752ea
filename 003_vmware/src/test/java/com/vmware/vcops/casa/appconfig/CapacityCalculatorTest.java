/*
 * Lays out a temporary ALIVE_BASE with user/conf/cluster_capacity.properties and common/lib
 * symlinks to the code of four libraries. It points the ALIVE_BASE and STORAGE_DB_VCOPS system
 * properties at that folder and gives CapacityCalculator the link names as its classpath. The
 * tests then compare node counts, disk and IOPS across calls with and without high availability,
 * and the properties are put back after the class.
 */
package com.vmware.vcops.casa.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.utils.ClusterCapacityCalculator;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the platform's cluster sizing tool in its own JVM and reads its answer.
 */
public class CapacityCalculatorTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by both tests and built once in setUp, after the folder, properties and links are
     * ready.
     */
    private static CapacityCalculator calculator;
    private static String previousAliveBase;
    private static String previousStorage;

    @BeforeClass
    public static void setUp() throws Exception {
        File aliveBase = folder.getRoot();
        File conf = folder.newFolder("user", "conf");
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(conf, "cluster_capacity.properties")))) {
            // Each row is a size name followed by its RESOURCE, METRIC, DISK, CPU, MEMORY and IOPS
            // values, and the DISK value is written twice, as DISK and DISKSIZE. For SMALL this
            // gives SMALL.RESOURCE=2, SMALL.METRIC=0.5, SMALL.DISK=1000, SMALL.DISKSIZE=1000,
            // SMALL.CPU=4, SMALL.MEMORY=16 and SMALL.IOPS=1500.
            String[][] sizes = {{"SMALL", "2", "0.5", "1000", "4", "16", "1500"},
                    {"MEDIUM", "4", "1", "2000", "8", "32", "1500"},
                    {"LARGE", "6", "1.5", "4000", "16", "48", "3000"}};
            for (String[] size : sizes) {
                writer.println(size[0] + ".RESOURCE=" + size[1]);
                writer.println(size[0] + ".METRIC=" + size[2]);
                writer.println(size[0] + ".DISK=" + size[3]);
                writer.println(size[0] + ".DISKSIZE=" + size[3]);
                writer.println(size[0] + ".CPU=" + size[4]);
                writer.println(size[0] + ".MEMORY=" + size[5]);
                writer.println(size[0] + ".IOPS=" + size[6]);
            }
        }
        // setProperty returns the earlier value, or null if there was none, and restore puts it
        // back.
        previousAliveBase = System.setProperty("ALIVE_BASE", aliveBase.getAbsolutePath());
        previousStorage = System.setProperty("STORAGE_DB_VCOPS", aliveBase.getAbsolutePath());

        // The tool's classes and its logging library, where the installation keeps its jars.
        File lib = folder.newFolder("common", "lib");
        link(lib, "platform", ClusterCapacityCalculator.class);
        link(lib, "vrops-logging", com.vmware.vrops.logging.LogManager.class);
        link(lib, "log4j", org.apache.log4j.Priority.class);
        link(lib, "commons-io", org.apache.commons.io.IOUtils.class);
        calculator = new CapacityCalculator()
                .setClasspathJars(Arrays.asList("platform", "vrops-logging", "log4j", "commons-io"));
    }

    @AfterClass
    public static void restore() {
        restore("ALIVE_BASE", previousAliveBase);
        restore("STORAGE_DB_VCOPS", previousStorage);
    }

    /**
     * A null earlier value means the property was unset, so it is cleared; setProperty with a null
     * value would throw.
     */
    private static void restore(String name, String value) {
        if (value == null) {
            System.clearProperty(name);
        } else {
            System.setProperty(name, value);
        }
    }

    private static void link(File lib, String name, Class<?> type) throws Exception {
        // The link points at wherever the class was loaded from, a jar or a classes directory,
        // under the name that the calculator's classpath list uses.
        Files.createSymbolicLink(new File(lib, name).toPath(),
                Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI()));
    }

    @Test
    public void sizesClusterForHighAvailability() {
        // The L makes the products long. 2000 * gb is 2,147,483,648,000 bytes, far beyond the int
        // range.
        long gb = 1024L * 1024 * 1024;
        CapacityCalculation small = calculator.calculateCapacityNeeded(true, 1000, 100000, 2, 2000 * gb, 1500 * gb);
        assertEquals(2, small.getNumberOfNodes());
        // For this small input, the disk total and the new nodes' disk must agree within 0.001.
        assertEquals(small.getDiskGb(), small.getDiskNewNodesGb(), 0.001);

        CapacityCalculation big = calculator.calculateCapacityNeeded(true, 400000, 100000000, 2, 2000 * gb, 1500 * gb);
        assertTrue(big.getNumberOfNodes() > small.getNumberOfNodes());
        // The same input as big but without high availability, which must need fewer nodes.
        CapacityCalculation noHa = calculator.calculateCapacityNeeded(false, 400000, 100000000, 2, 2000 * gb, 1500 * gb);
        assertTrue(noHa.getNumberOfNodes() < big.getNumberOfNodes());
    }

    @Test
    public void reportsTheIopsOfTheNode() {
        long gb = 1024L * 1024 * 1024;
        CapacityCalculation calculation = calculator.calculateCapacityNeeded(false, 1000, 100000, 1, 2000 * gb, 1500 * gb);
        assertTrue(String.valueOf(calculation.getIops()), calculation.getIops() > 0);
    }
}
