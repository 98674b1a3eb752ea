/*
 * Declares the fixed set of typed keys for querying alerts. Each key pairs a field name with the
 * Java type of its values, covering identifiers, timestamps, states, criticality and the count,
 * duration and rank keys. Because the constructor and the create factory are private, these public
 * constants are the only instances. The class extends AlertAndNoteField, so these keys can share
 * filter groups with AlertNoteField keys, and AlertGroupQuerySpec sorts groups by alert_count by
 * default.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.util.CommonConstants;

import java.util.UUID;

public class AlertField<T> extends AlertAndNoteField<T> {
    private static final long serialVersionUID = 1L;

    private AlertField(final String name, final Class<T> clas) {
        super(name, clas);
    }

    /**
     * Uses the lower-case name "id", the same string as AlarmField.alarmID.
     */
    public static final AlertField<UUID> alertID = AlertField.<UUID>create("id", UUID.class);

    /**
     * The name string "ResourceID" differs in case from the "ResourceId" used by
     * AlarmField.resourceId.
     */
    public static final AlertField<UUID> resourceId = AlertField.<UUID>create("ResourceID", UUID.class);

    public static final AlertField<Long> start_time = AlertField.<Long>create("StartTimeUTC", Long.class);

    public static final AlertField<Long> update_time = AlertField.<Long>create("UpdateTimeUTC", Long.class);

    public static final AlertField<Long> cancel_time = AlertField.<Long>create("CancelTimeUTC", Long.class);

    public static final AlertField<Integer> alert_type = AlertField.<Integer>create("Type", Integer.class);
    
    public static final AlertField<Integer> alert_subType = AlertField.<Integer>create("SubType", Integer.class);

    public static final AlertField<EventConstants.AlertCriticalityEnum> alert_level =
            AlertField.<EventConstants.AlertCriticalityEnum>create("AlertLevel", EventConstants.AlertCriticalityEnum.class);

    public static final AlertField<String> problem_name = AlertField.<String>create("ProblemName", String.class);

    public static final AlertField<CommonConstants.AlertStateEnum> control_state =
            AlertField.<CommonConstants.AlertStateEnum>create("ControlState", CommonConstants.AlertStateEnum.class);

    public static final AlertField<EventConstants.AlertStatusEnum> status =
            AlertField.<EventConstants.AlertStatusEnum>create("Status", EventConstants.AlertStatusEnum.class);

    public static final AlertField<Long> suspend_util = AlertField.<Long>create("SuspendedUntilUTC", Long.class);

    public static final AlertField<String> alertDefinitionId = AlertField.<String>create("AlertDefinitionId", String.class);

    public static final AlertField<UUID> owner = AlertField.<UUID>create("UserAccountID", UUID.class);

    public static final AlertField<Integer> attributeId = AlertField.<Integer>create("AttributeKeyID", Integer.class);

    public static final AlertField<String> resource_name = AlertField.<String>create("ResourceName", String.class);

    public static final AlertField<String> resource_kind = AlertField.<String>create("ResourceKindName", String.class);

    public static final AlertField<String> impact = AlertField.<String>create("Impact", String.class);

    /**
     * These three names are lower-case, unlike the capitalized names above; alert_count is the key
     * AlertGroupQuerySpec sorts groups by unless told otherwise.
     */
    public static final AlertField<Integer> alert_count = AlertField.<Integer>create("count", Integer.class);

    public static final AlertField<Long> duration = AlertField.<Long>create("duration", Long.class);

    public static final AlertField<Float> rank = AlertField.<Float>create("rank", Float.class);

    /**
     * Each static constant above calls this once during class initialization, in textual order.
     */
    private static <T> AlertField<T> create(final String name, final Class<T> klas) {
        final AlertField<T> field = new AlertField<T>(name, klas);
        return field;
    }
}
