/*
 * Collects alert notes for a query result with an optional pagination total count, or carries an
 * error message and tracer through the two error constructors. setAlertNotes replaces the list
 * with a copy, the add methods grow it lazily, and getAlertNotes reports an empty list while none
 * is set.
 */
package com.vmware.vcops.platform.api.model.alarm;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.alarm.dataobject.AlertNote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AlertNoteResult extends PlatformResult {

    protected List<AlertNote> alertNotes = null;

    // the total count of this query, for pagination.
    protected Integer totalCount = null;

    
    public AlertNoteResult() {    
    }
    
    public AlertNoteResult(String error,
            PlatformTracer parentTracer) {
        super(error, parentTracer);
    }
    
    public AlertNoteResult(LocalizedMsg error,
            PlatformTracer parentTracer) {
        super(error, parentTracer);
    }

    /**
     * @param AlertNotes the AlertNotes to set
     */
    public void setAlertNotes(List<AlertNote> AlertNotes) {
        if(AlertNotes != null){
            // Stores a copy, so later changes to the caller's list don't reach this result.
            this.alertNotes = new ArrayList<AlertNote>(AlertNotes);
        } else {
            this.alertNotes = null;
        }
    }

   
    public List<AlertNote> addAlertNote(AlertNote alertNote) {
       // Wraps the note as a one-element list; a null note is added as a null element.
       return addAlertNotes(Arrays.asList(alertNote));
    }

    public List<AlertNote> addAlertNotes(List<AlertNote> alertNotes) {
        if(alertNotes != null){
            if(this.alertNotes == null) {
                // The list is only created once a non-null list is added; a null argument changes
                // nothing.
                this.alertNotes = new ArrayList<> ();                
            }
            this.alertNotes.addAll(alertNotes);
        }
        // Returns the internal list, not a copy, and it is null if nothing was ever set or added.
        return this.alertNotes;
    }
    
    
    /**
     * @return all the AlertNotes
     */
    public List<AlertNote> getAlertNotes() {

        // While unset, callers get an immutable empty list that rejects adds; once set, they get
        // the internal list itself.
        return (alertNotes != null ? alertNotes : Collections.emptyList());
    }

    /**
     * @return the totalCount
     */
    public Integer getTotalCount() {
        return totalCount;
    }

    /**
     * @param totalCount the totalCount to set
     */
    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
