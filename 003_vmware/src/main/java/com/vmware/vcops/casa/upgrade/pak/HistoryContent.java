package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The content of the history file.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
class HistoryContent {
    
    /**
     * One entry per operation name, with the times serialized as start_time and completed_time.
     */
    static class HistoryEntry {

        @JsonProperty(value="start_time")
        private Date start;
        private String operation;
        @JsonProperty(value="completed_time")
        private Date end;

        public Date getStart() {
            return start;
        }
        public void setStart(Date start) {
            this.start = start;
        }
        public String getOperation() {
            return operation;
        }
        public void setOperation(String operation) {
            this.operation = operation;
        }
        public Date getEnd() {
            return end;
        }
        public void setEnd(Date end) {
            this.end = end;
        }
    }
    
    @JsonProperty(value="casa_pak_operations")
    private List<HistoryEntry> entries = new ArrayList<>();
    
    /**
     * Looks for the operation.
     * @param operation 
     * @return HistoryEntry or null if not found
     */
    HistoryEntry find(String operation) {
        HistoryEntry result = null;
        // No break, so with duplicate operation names the last match wins. A null operation
        // argument throws NullPointerException; entries with a null operation never match.
        for (HistoryEntry entry : entries) {
            if (operation.equals(entry.getOperation())) {
                result = entry;
            }
        }
        return result;
    }
    /**
     * @param entry new entry
     */
    void add(HistoryEntry entry) {
        // No duplicate check here; HistoryService calls find before adding.
        entries.add(entry);
    }
    /**
     * @return non-null collection
     */
    public List<HistoryEntry> getEntries() {
        return entries;
    }
    /**
     * To support the Java Bean pattern
     * @param entries non-null List
     */
    public void setEntries(List<HistoryEntry> entries) {
        this.entries = entries;
    }
}
