/*
 * Collects a pak's upgrade summary from every cluster member through pakService, writes each
 * slice's HTML document into a new timestamped directory under the STORAGE root, zips that
 * directory into a sibling .zip file and returns an open stream on the zip. casaClusterManager and
 * pakService must be set through their setters before getUpgradeSummaryForCluster is called. A
 * slice whose file cannot be written is logged and left out of the zip. A failure while zipping or
 * opening the zip is logged and yields null. The caller owns the returned stream, and the
 * directory and zip stay on disk.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;

/**
 * Upgrade summary generator. Fetch the summary from the CaSANodes in the cluster and put it in a .zip file
 */
public class ClusterUpgradeSummaryGenerator {

    private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

    private CasaClusterManager casaClusterManager;

    private PakService pakService;

    public InputStream getUpgradeSummaryForCluster(final String pakId) {

        actionLog.info("going to get the upgrade summary for cluster ,pakId=" + pakId);
        InputStream is = null;
        // One response per slice, each carrying the slice address used in the file name and the
        // HTML document written to it.
        HttpMapResponse[] pakUpgradeSummaryForSlices =
                pakService.getPakUpgradeSummary(pakId, casaClusterManager.getClusterMembers(), null);

        // For pakId p1 at time 1700 this is <storage>/db/vcops/upgrade_summary_zip/p1_1700, so
        // repeated requests for the same pak get separate directories unless they start in the
        // same millisecond.
        final String upgradeSummaryZipLocation = getUpgradeSummaryZipLocation() + File.separator + pakId + "_"
                                           + System.currentTimeMillis();

        // The zip sits beside the directory, not inside it, so addDirToZip never tries to add the
        // zip to itself.
        final String upgradeSummaryZipName = upgradeSummaryZipLocation + ".zip";

        final File upgradeSummaryZipDirectory = new File(upgradeSummaryZipLocation);

        upgradeSummaryZipDirectory.mkdirs();

        for (HttpMapResponse pakUpgradeSummaryForSlice : pakUpgradeSummaryForSlices) {
            final String summaryFileName = upgradeSummaryZipLocation + File.separator + "upgrade_summary_" + pakId
                                     + "_" + pakUpgradeSummaryForSlice.getSliceAddress() + ".html";
            try {
                // Caught per slice so one failed write does not stop the other summaries from
                // being written.
                writeContentToFile(summaryFileName, pakUpgradeSummaryForSlice.getDocument());
            } catch (Exception e) {
                actionLog.error("error while writing summary content to the file, summaryFileName=" + summaryFileName, e);
            }
        }
        try {
            // zipDir closes the archive before the stream is opened, so the reader sees a complete
            // zip.
            zipDir(upgradeSummaryZipName, upgradeSummaryZipLocation);
            is = new FileInputStream(upgradeSummaryZipName);
        } catch (Exception e) {

            actionLog.error("error when zipping the upgrade summary directory upgradeSummaryZipName="
                    + upgradeSummaryZipName, e);

        }
        actionLog.info("generated the upgrade summary for cluster ,pakId=" + pakId);
        return is;
    }

    /**
     * Overwrites any existing file; closing the BufferedWriter also closes the FileWriter, and the
     * text uses the platform default charset.
     */
    private void writeContentToFile(final String fileName, final String content) throws Exception {
        File file = new File(fileName);
        FileWriter fw = new FileWriter(file.getAbsoluteFile());
        BufferedWriter bw = new BufferedWriter(fw);
        try {
            bw.write(content);
        } finally {
            bw.close();
        }
    }

    private void zipDir(String zipFileName, String dir) throws Exception {
        File dirObj = new File(dir);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
        try {
            addDirToZip(dirObj, out);
        } finally {
            out.close();
        }
    }

    /**
     * Adds the entries of dirObj under their bare names, copying each in 1024-byte chunks.
     */
    private void addDirToZip(File dirObj, ZipOutputStream zipOutputStream) throws IOException {
        File[] files = dirObj.listFiles();
        byte[] tmpBuf = new byte[1024];

        for (int i = 0; i < files.length; i++) {
            FileInputStream in = new FileInputStream(files[i].getAbsolutePath());
            try {
                zipOutputStream.putNextEntry(new ZipEntry(files[i].getName()));
                int len;
                while ((len = in.read(tmpBuf)) > 0) {
                    zipOutputStream.write(tmpBuf, 0, len);
                }
                zipOutputStream.closeEntry();
            } finally {
                in.close();
            }
        }
    }

    private String getUpgradeSummaryZipLocation() {
        // A STORAGE system property takes precedence over the STORAGE environment variable.
        String storageLocEnvValue = System.getProperty("STORAGE", System.getenv("STORAGE"));
        String pakRepoLocation = storageLocEnvValue + File.separator + "db" + File.separator + "vcops"
                + File.separator + "upgrade_summary_zip";
        return pakRepoLocation;
    }

    public void setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
    }

    public void setPakService(PakService pakService) {
        this.pakService = pakService;
    }
}
