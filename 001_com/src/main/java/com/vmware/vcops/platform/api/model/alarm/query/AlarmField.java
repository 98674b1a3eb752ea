/*
 * Declares the fixed set of typed keys that alarm queries can filter and sort on. Each key pairs a
 * field name string with the Java type of its values. The constructor is private and create is the
 * only factory, so these public constants are the whole set. AlarmQuerySpec uses start_time as its
 * default sort key.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import com.galvarex.alive.common.adapter3.events.EventConstants;

import java.util.UUID;

public class AlarmField<T> extends QueryField<T> {
    private static final long serialVersionUID = 1L;

    private AlarmField(final String name, final Class<T> clas) {
        super(name, clas);
    }

    /**
     * The explicit type argument fixes T for each constant, matching the Class passed beside it.
     */
    public static final AlarmField<UUID> alarmID = AlarmField.<UUID>create("id", UUID.class);

    public static final AlarmField<UUID> resourceId = AlarmField.<UUID>create("ResourceId", UUID.class);
    public static final AlarmField<String> symptomDefinitionId =
        AlarmField.<String>create("SymptomDefinitionId", String.class);

    public static final AlarmField<Long> start_time = AlarmField.<Long>create("StartTimeUTC", Long.class);

    public static final AlarmField<Long> update_time = AlarmField.<Long>create("UpdateTimeUTC", Long.class);

    public static final AlarmField<Long> cancel_time = AlarmField.<Long>create("CancelTimeUTC", Long.class);

    public static final AlarmField<Integer> alarm_type = AlarmField.<Integer>create("AlarmType", Integer.class);

    public static final AlarmField<EventConstants.AlertCriticalityEnum> alarm_level =
        AlarmField.<EventConstants.AlertCriticalityEnum>create("AlarmLevel",
            EventConstants.AlertCriticalityEnum.class);

    public static final AlarmField<String> resource_name = AlarmField.<String>create("ResourceName", String.class);

    public static final AlarmField<String> resource_kind = AlarmField.<String>create("ResourceKindName", String.class);

    public static final AlarmField<String> metric_key = AlarmField.<String>create("Condition/AttributeKey",
        String.class);

    /**
     * Distinct from resourceId above: the same leading name with a path-like suffix, and String
     * rather than UUID values.
     */
    public static final AlarmField<String> resourceUUID =
            AlarmField.<String> create("ResourceId/@UUID", String.class);

    public static final AlarmField<String> symptom_name = AlarmField.<String>create("SymptomName", String.class);

    /**
     * Static initializers run in textual order, and each one calls this factory once, so every
     * constant is a separate instance.
     */
    private static <T> AlarmField<T> create(final String name, final Class<T> klas) {
        final AlarmField<T> field = new AlarmField<T>(name, klas);
        return field;
    }
}
