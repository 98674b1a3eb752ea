package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vrops.installupgrade.model.enums.OperationName;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.slf4j.Logger;

/**
 * Records the history of an operation associated with a pak file.
 * 
 */
public class HistoryService {
    
    private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
    /**
     * Each pak keeps one JSON file that is read and rewritten in full on every event.
     */
    private String directory;
    private String baseName = "casa_pak_history";
    private final ObjectMapper mapper = CasaBeanFactory.getObjectMapper();

    /**
     * Writes an event for the pakID. 
     * @param pakID non-null pak id
     * @param operationName the operation
     * @param completed whether or not it will be complete
     */
    void logEvent(String pakID, OperationName operationName, boolean completed) {
        logEvent(pakID, operationName.toString(), completed);
    }
    
    /**
     * Writes an event for the pakID. 
     * @param pakID non-null pak id
     * @param operation string representation of the operation
     * @param completed whether or not it will be complete
     */
    void logEvent(String pakID, String operation, boolean completed) {
        if (completed) {
            actionLog.info("Completed operation {} for pakID {}", operation, pakID);
        } else {
            actionLog.info("Starting operation {} for pakID {}", operation, pakID);
        }
        
        Date now = new Date();
        String filepath = formFilepath(pakID);
        HistoryContent content;
        try {
            // A missing or unreadable file starts from empty content, which is then written back.
            content = mapper.readValue(new File(filepath), HistoryContent.class);
        } catch (IOException e) {
            actionLog.info("could not read filename {}, using empty content, exc={}", 
                    filepath, e );
            content = new HistoryContent();
        }
        
        HistoryContent.HistoryEntry entry = content.find(operation);
        if (entry == null) {
            entry = new HistoryContent.HistoryEntry();
            entry.setOperation(operation);
            content.add(entry);
        }
        // Each timestamp is set only once. A repeated completion, or a start, falls to the else
        // branch and only fills start if it is still empty; a completion logged before any start
        // leaves start null.
        if (completed && entry.getEnd() == null) {
            // will only populate end if completed is not already set
            // may get called multiple times
            entry.setEnd(now);
        } else if (entry.getStart() == null) {
            // won't be overwritten once set
            entry.setStart(now);
        }
        
        try {
            // Write failures are only logged; the caller is not told.
            mapper.writeValue(new File(filepath), content);
        } catch (IOException e) {
            actionLog.warn("could not write filename {}, exc={}", 
                    filepath, e );
        }
        
    }

    /**
     * @param pakId
     * @return filename for the pakID
     */
    String formFilepath(String pakId) {
        // Example: directory "/h", pakId "p1" and the default base name give
        // "/h/casa_pak_history_p1.json" where the separator is "/".
        return directory + 
                File.separator + 
                baseName + 
                "_" + pakId +
                ".json";
    }

    /**
     * @return the directory
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * @param directory the directory to set
     * @return self
     */
    public HistoryService setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    /**
     * @return the baseName
     */
    public String getBaseName() {
        return baseName;
    }

    /**
     * @param baseName the baseName to set
     * @return self
     */
    public HistoryService setBaseName(String baseName) {
        this.baseName = baseName;
        return this;
    }

}
