/*
 * Declares the fixed, typed keys for querying alert notes: note and alert ids, user id and name,
 * creation time, note type and content match. Like AlertField, it extends AlertAndNoteField, so
 * AlertNoteFilterGroup can mix these keys with alert keys.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.util.UUID;

public class AlertNoteField<T> extends AlertAndNoteField<T> {
    private AlertNoteField(final String name, final Class<T> clas) {
        super(name, clas);
    }

    public static final AlertNoteField<UUID> alertNoteId = AlertNoteField.<UUID>create("alertNoteId", UUID.class);

    public static final AlertNoteField<UUID> alertId = AlertNoteField.<UUID>create("alertId", UUID.class);

    public static final AlertNoteField<String> userId = AlertNoteField.<String>create("userId", String.class);

    public static final AlertNoteField<String> userName = AlertNoteField.<String>create("userName", String.class);

    public static final AlertNoteField<Long> creationTime = AlertNoteField.<Long>create("creationTime", Long.class);

    public static final AlertNoteField<Short> alertNoteType = AlertNoteField.<Short>create("alertNoteType", Short.class);

    public static final AlertNoteField<String> noteContentMatch = AlertNoteField.<String>create("noteContentMatch", String.class);

    /**
     * This factory and the constructor are private, so the seven constants above are the only
     * instances.
     */
    private static <T> AlertNoteField<T> create(final String name, final Class<T> klas) {
        final AlertNoteField<T> field = new AlertNoteField<T>(name, klas);
        return field;
    }
}
