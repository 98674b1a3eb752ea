/*
 * Mutable, serializable holder of criteria for searching alert notes, with paging and one sort
 * criterion. Setters store the caller's collections as given, without copying, and getters return
 * those same objects. Changes the caller makes to a collection after setting it therefore show
 * through here.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class AlertNoteSearchParam implements Serializable {

    private AlertNotesAlertFilter alertFilter;
    private Collection<UUID> alertNoteIds;
    private Collection<UUID> userIds;
    private Collection<String> userNames;
    private Collection<Short> alertNoteTypes;
    private Collection<String> searchStrings;
    private List<QueryTimeRange> alertNoteCreationTimes;
    /**
     * Both paging fields start at -1 and keep that value until setFrom or setCount runs;
     * sortCriteria likewise stays null until it is set.
     */
    private int from = -1;
    private int count = -1;
    private SortCriteria<AlertAndNoteField<?>> sortCriteria = null;

    public AlertNotesAlertFilter getAlertFilter() {
        return alertFilter;
    }

    public void setAlertFilter(AlertNotesAlertFilter alertFilter) {
        this.alertFilter = alertFilter;
    }

    public Collection<UUID> getAlertNoteIds() {
        return alertNoteIds;
    }

    public void setAlertNoteIds(Collection<UUID> alertNoteIds) {
        this.alertNoteIds = alertNoteIds;
    }

    private Collection<UUID> getUserIds() {
        return userIds;
    }

    private void setUserIds(Collection<UUID> userIds) {
        this.userIds = userIds;
    }

    public Collection<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(Collection<String> userNames) {
        this.userNames = userNames;
    }

    public Collection<Short> getAlertNoteTypes() {
        return alertNoteTypes;
    }

    public void setAlertNoteTypes(Collection<Short> alertNoteTypes) {
        this.alertNoteTypes = alertNoteTypes;
    }

    public Collection<String> getSearchStrings() {
        return searchStrings;
    }

    public void setSearchStrings(Collection<String> searchStrings) {
        this.searchStrings = searchStrings;
    }
    
    /**
     * Returns the first element of the stored list. It throws NullPointerException if no creation
     * time was ever set, and IndexOutOfBoundsException if an empty list was set.
     */
    public QueryTimeRange getAlertNoteCreationTime() {
        return alertNoteCreationTimes.get(0);
    }

    public void setAlertNoteCreationTime(QueryTimeRange alertNoteCreationTimes) {
        // Wraps the one range in a fixed-size, one-element list. It writes the same field as
        // setAlertNoteCreationTimes, so whichever of the two setters runs last wins.
        this.alertNoteCreationTimes = Arrays.asList(alertNoteCreationTimes);
    }
    
    public List<QueryTimeRange> getAlertNoteCreationTimes() {
        return alertNoteCreationTimes;
    }

    public void setAlertNoteCreationTimes(List<QueryTimeRange> alertNoteCreationTimes) {
        this.alertNoteCreationTimes = alertNoteCreationTimes;
    }
    
    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public SortCriteria<AlertAndNoteField<?>> getSortCriteria() {
        return sortCriteria;
    }

    public void setSortCriteria(SortCriteria<AlertAndNoteField<?>> sortCriteria) {
        this.sortCriteria = sortCriteria;
    }
}
