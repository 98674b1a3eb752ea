/*
 * Keeps per-pak upgrade orchestrator status logs as text files:
 * appendToUpgradeOrchestratorStatusFile adds timestamped lines, and
 * deleteUpgradeOrchestratorStatusFile removes the file and a per-pak folder. Both resolve their
 * directory through getUpgradeSummaryLogLocation, which creates the directory when it is absent,
 * so even a delete can create directories. One shared instance is reached through the static
 * field. I/O failures are swallowed, so callers get no error back.
 */
package com.vmware.vcops.casa.upgrade.pak.audit;

import com.vmware.vcops.casa.debug.reader.DateFormatter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/*
 * This class provides the functionality to log info related to upgrade orchestrator actions into file
 */
public class OrchestratorActionsAudit {

    public static OrchestratorActionsAudit instance = new OrchestratorActionsAudit();

    private OrchestratorActionsAudit() {}

    /**
     * Builds STORAGE/db/vcops/upgrade_summary, reading the STORAGE system property first and
     * falling back to the environment variable. For example, STORAGE=/s with parentPakID P gives
     * /s/db/vcops/upgrade_summary/P/ootb_paks.
     */
    private String getUpgradeSummaryLogLocation(String parentPakID){
      // $STORAGE/db/vcops/upgrade_summary[/<parentPakID>/ootb_paks]
      String storageLocEnvValue = System.getProperty("STORAGE", System.getenv("STORAGE"));
      String pakRepoLocation = storageLocEnvValue + File.separator + "db" + File.separator + "vcops" + File.separator + "upgrade_summary";

      if(parentPakID != null){
          pakRepoLocation = pakRepoLocation + File.separator + parentPakID + File.separator + "ootb_paks";
      }

      File file = new File(pakRepoLocation);
      if (!file.exists()) {
          file.mkdirs();
      }

      return pakRepoLocation;
    }

    public void deleteUpgradeOrchestratorStatusFile(String parentPakID, String pakID){
        try {
            String upgradeOrchStatusFile = getUpgradeSummaryLogLocation(parentPakID) + File.separator + "orchestrator_" + pakID + ".txt";
            File file = new File(upgradeOrchStatusFile);

            if(file.exists()){
                file.delete();
            }

            // The pakID folder is always looked up at the top level, whatever parentPakID is, and
            // it is removed together with its contents.
            File pakIdFolder = new File(getUpgradeSummaryLogLocation(null) + File.separator + pakID);
            if(pakIdFolder.exists()){
                FileUtils.deleteDirectory(pakIdFolder);
            }
        } catch (Exception e) {
            //Deletion failures are ignored
        }
    }

    public void appendToUpgradeOrchestratorStatusFile(String pakID, String message){
        appendToUpgradeOrchestratorStatusFile(null, pakID, message);
    }

    public void appendToUpgradeOrchestratorStatusFile(String parentPakID, String pakID, String message){
        BufferedWriter bufferWriter = null;
        try {
            String upgradeOrchStatusFile = getUpgradeSummaryLogLocation(parentPakID) + File.separator + "orchestrator_" + pakID + ".txt";
            File file = new File(upgradeOrchStatusFile);

            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode keeps earlier lines. Each call writes one line: the timestamp, a space,
            // the message and a newline.
            FileWriter fileWriter = new FileWriter(file, true);
            bufferWriter = new BufferedWriter(fileWriter);
            bufferWriter.write(DateFormatter.getTimeStamp() + " ");
            bufferWriter.write(message);
            bufferWriter.write("\n");

        } catch (IOException e) {
                //Write failures are ignored
        }finally{
            // Closing flushes the buffered text to the file; without it the line just written
            // could be lost.
            try{
                if(bufferWriter != null){
                    bufferWriter.close();
                }
            }catch(Exception e){}
        }
    }
}
