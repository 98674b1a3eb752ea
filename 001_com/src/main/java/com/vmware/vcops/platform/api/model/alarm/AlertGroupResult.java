/*
 * Collects alert groups for a query result, with an optional total count for pagination.
 * setAlertGroups replaces the list, the add methods grow it, and getAlertGroups hides the unset
 * state behind an empty list.
 */
package com.vmware.vcops.platform.api.model.alarm;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.alarm.dataobject.AlertGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AlertGroupResult extends PlatformResult {
    private static final long serialVersionUID = 3548843427969172104L;

    protected List<AlertGroup> alertGroups = null;

    // the total count of this query, for pagination.
    protected Integer totalCount = null;

    
    public AlertGroupResult() {    
    }
    
    /**
     * @param alertGroups the alertGroups to set
     */
    public void setAlertGroups(List<AlertGroup> alertGroups) {
        if(alertGroups != null){
            // Copies the list, so later changes to the caller's list don't reach this result.
            this.alertGroups = new ArrayList<AlertGroup>(alertGroups);
        } else {
            this.alertGroups = null;
        }
    }

   
    public List<AlertGroup> addAlertGroup(AlertGroup alertGroup) {
       // Wraps the group as a one-element list; a null group is added as a null element.
       return addAlertGroups(Arrays.asList(alertGroup));
    }

    public List<AlertGroup> addAlertGroups(List<AlertGroup> alertGroups) {
        if(alertGroups != null){
            if(this.alertGroups == null) {
                // Created on the first non-null add; a null argument leaves an unset list null.
                this.alertGroups = new ArrayList<> ();                
            }
            this.alertGroups.addAll(alertGroups);
        }
        // Returns the live internal list, which is still null if nothing was ever set or added.
        return this.alertGroups;
    }
    
    
    /**
     * @return all the AlertGroups
     */
    public List<AlertGroup> getAlertGroups() {

        // The empty list returned while unset is immutable, so callers can't add to it; otherwise
        // callers get the internal list itself.
        return (alertGroups != null? alertGroups : Collections.emptyList());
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
