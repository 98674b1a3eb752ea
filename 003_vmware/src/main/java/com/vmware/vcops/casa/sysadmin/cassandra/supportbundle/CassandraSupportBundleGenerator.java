/*
 * Gathers diagnostic output from several nodetool commands through the injected CassandraService,
 * writes each one to its own text file in a new directory under STORAGE, zips that directory and
 * returns a stream over the zip. cassandraService must be set before either public method is
 * called. Each file write goes through writeToFile, which logs and swallows failures so the
 * remaining commands still run. zipDir and addDirToZip then pack the directory's files flat into
 * the zip. A zipping failure is logged and turns into a null return rather than an exception.
 */
package com.vmware.vcops.casa.sysadmin.cassandra.supportbundle;

import com.vmware.vcops.casa.sysadmin.cassandra.CassandraLogger;
import com.vmware.vcops.casa.sysadmin.cassandra.CassandraService;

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
import org.springframework.beans.factory.annotation.Required;

public class CassandraSupportBundleGenerator {

	private final Logger log = CassandraLogger.CASSANDRA_LOGGER;
	private CassandraService cassandraService;
	
	
	/**
	 *     THE LOGIC IS AS FOLLOWS
	 *     <p/>
	 *     1) MAKE THE OUTPUT DIRECTORY
	 *     2) RUN, PUT OUTPUT IN SEPERATE FILES
	 * 
	 *           a) nodetool status
				  b) nodetool cfstats
				  c) nodetool compactionstats
				  d) nodetool compactionhistory
				  e) nodetool describecluster
				  f) nodetool gossipinfo
				  g) nodetool info
	 *     3) ZIP THE DIRECTORY AND PASS BACK AS INPUTSTREAM
	 *
	 *
	 */
	
	public InputStream generateSupportBundle(){
		log.info("generating support bundle for cassandra ");
		
		InputStream is = null;
		

		// Each run gets its own directory, e.g. millis 12345 gives
		// ".../cassandra_support_bundle/_12345" with the zip ".../_12345.zip" beside it; two runs
		// collide only if they start in the same millisecond.
		String upgradeSummaryZipLocation = getUpgradeSummaryZipLocation() + File.separator + "_" + System.currentTimeMillis();
		String upgradeSummaryZipName = upgradeSummaryZipLocation + ".zip";

		//MAKE THE OUTPUT ZIP DIRECTORY
		File upgradeSummaryZipDirectory = new File(upgradeSummaryZipLocation);
		// The mkdirs result is not checked; if the directory cannot be created, every later write
		// fails and is only logged.
		upgradeSummaryZipDirectory.mkdirs();
		
		log.info("generating nodetool status details ");
		String nodetoolStatusOutput = cassandraService.getCassandraClusterStatus();
		String nodetoolStatusSummaryFile = upgradeSummaryZipLocation + File.separator + "nodetool_status.txt";
		// A null or failing command output only costs this one file, since writeToFile catches the
		// error.
		writeToFile(nodetoolStatusSummaryFile, nodetoolStatusOutput);
		
		
		log.info("generating nodetool cfstats details ");
		String nodetoolCfstatsOutput = cassandraService.getNodeToolCommandOutput("cfstats", null, null);
		String nodetoolCFStatsSummaryFile = upgradeSummaryZipLocation + File.separator + "nodetool_cfstats.txt";
		writeToFile(nodetoolCFStatsSummaryFile, nodetoolCfstatsOutput);

		log.info("generating nodetool compactionstats details ");
		String nodetoolCompactionstatsOutput = cassandraService.getNodeToolCommandOutput("compactionstats", null, null);
		String nodetoolCompactionStatsSummaryFile = upgradeSummaryZipLocation + File.separator + "nodetool_compactionstats.txt";
		writeToFile(nodetoolCompactionStatsSummaryFile, nodetoolCompactionstatsOutput);
		
		log.info("generating nodetool compactionhistory details ");
		String nodetoolCompactionhistoryOutput = cassandraService.getNodeToolCommandOutput("compactionhistory", null, null);
		String nodetoolCompactionHistorySummaryFile = upgradeSummaryZipLocation + File.separator + "nodetool_compactionhistory.txt";
		writeToFile(nodetoolCompactionHistorySummaryFile, nodetoolCompactionhistoryOutput);
		
		log.info("generating nodetool describecluster details ");
		String nodetoolDescribeclusterOutput = cassandraService.getNodeToolCommandOutput("describecluster", null, null);
		String nodetoolDescribeClusterSummaryFile = upgradeSummaryZipLocation + File.separator + "nodetool_describecluster.txt";
		writeToFile(nodetoolDescribeClusterSummaryFile, nodetoolDescribeclusterOutput);
		
		
		log.info("generating nodetool gossipinfo details ");
		String nodetoolGossipinfoOutput = cassandraService.getNodeToolCommandOutput("gossipinfo", null, null);
		String nodetoolGossipInfoSummaryFile = upgradeSummaryZipLocation + File.separator + "nodetool_gossipinfo.txt";
		writeToFile(nodetoolGossipInfoSummaryFile, nodetoolGossipinfoOutput);
		
		log.info("generating nodetool info details ");
		String nodetoolInfoOutput = cassandraService.getNodeToolCommandOutput("info", null, null);
		String nodetoolInfoSummaryFile = upgradeSummaryZipLocation + File.separator + "nodetool_info.txt";
		writeToFile(nodetoolInfoSummaryFile, nodetoolInfoOutput);
		
		
		// The zip sits next to the directory rather than inside it, so addDirToZip never tries to
		// add the zip it is writing.
		try {
			zipDir(upgradeSummaryZipName, upgradeSummaryZipLocation);
			is = new FileInputStream(upgradeSummaryZipName);
		} catch (Exception e) {
			// On failure is stays null, so the caller receives null instead of a stream.
			log.error("error when zipping the upgrade summary directory upgradeSummaryZipName=" + upgradeSummaryZipName, e);
		}

		log.info("done with support bundle generation");
		// The FileInputStream is left open here, so the caller must close it to release the zip
		// file.
		return is;
	}
	
	/**
	 * runs the support bundle commands without keeping their output
	 */
	public void logSupportBundle(){
		// Runs the same queries as generateSupportBundle except compactionhistory, and discards
		// every result.
		cassandraService.getCassandraClusterStatus();
		cassandraService.getNodeToolCommandOutput("cfstats", null, null);
		cassandraService.getNodeToolCommandOutput("compactionstats", null, null);
		cassandraService.getNodeToolCommandOutput("describecluster", null, null);
		cassandraService.getNodeToolCommandOutput("gossipinfo", null, null);
		cassandraService.getNodeToolCommandOutput("info", null, null);
		
	}
	
	/**
	 * Wraps writeContentToFile so that one unwritable file does not abort the whole bundle.
	 */
	private void writeToFile(String file, String contentToWrite){
		try {
			writeContentToFile(file, contentToWrite);
		}catch(Exception e){
			log.error("Error couldn't write to file: " + file,e);
		}
	}
	
	/**
	 * Overwrites any existing file; closing bw also closes fw, and a null content throws from
	 * write, which writeToFile then catches.
	 */
	private void writeContentToFile(String fileName, String content) throws Exception {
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
        addDirToZip(dirObj, out);
        out.close();
	}
	
	/**
	 * Adds only the directory's top-level files, each entry named by its bare file name with no
	 * directory entries; if listFiles returns null, the loop throws, and generateSupportBundle
	 * catches and logs it.
	 */
	private void addDirToZip(File dirObj, ZipOutputStream zipOutputStream) throws IOException {
        File[] files = dirObj.listFiles();
        byte[] tmpBuf = new byte[1024];
        for (int i = 0; i < files.length; i++) {
            FileInputStream in = new FileInputStream(files[i].getAbsolutePath());
            zipOutputStream.putNextEntry(new ZipEntry(files[i].getName()));
            int len;
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((len = in.read(tmpBuf)) > 0) {
            	zipOutputStream.write(tmpBuf, 0, len);
            }
            zipOutputStream.closeEntry();
            in.close();
        }
    }
	
	/**
	 * Builds $STORAGE/db/vcops/cassandra_support_bundle; the STORAGE system property wins over the
	 * environment variable, and if neither is set the path begins with the literal text "null".
	 */
	private String getUpgradeSummaryZipLocation(){
		/*
		 * $STORAGE/db/vcops/cassandra_support_bundle
		 */
		String storageLocEnvValue = System.getProperty("STORAGE", System.getenv("STORAGE"));
		String pakRepoLocation=storageLocEnvValue + File.separator + "db" + File.separator + "vcops" + File.separator + "cassandra_support_bundle";
		
		return pakRepoLocation;
	}
	
	@Required
	public void setCassandraService(CassandraService cassandraService) {
		this.cassandraService = cassandraService;
	}

}
