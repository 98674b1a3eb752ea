package com.vmware.vcops.platform.api.model.alarm.query;

/**
 * This class represents field in alert or alert note object.
 * 
 * @param <T>
 */
public abstract class AlertAndNoteField<T> extends QueryField<T> {
    /**
     * Shared base that lets one filter group hold both AlertField and AlertNoteField filters, as
     * AlertNoteFilterGroup does.
     */
    protected AlertAndNoteField(final String name, final Class<T> clas) {
        super(name, clas);
    }
}
