/*
 * Nine states, each paired with a lower-case key that fromKey maps back. Static EnumSets group the
 * states, and each is* method tests membership in one set. INHERITED_STATES holds NOT_APPLICABLE
 * but not INHERITED, so INHERITED.isInherited() is false. REFERENCE_ENABLED is enabled but neither
 * local nor inherited.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.util.EnumSet;

public enum ObjectState {

    INHERITED_ENABLED("inherited_enabled"), INHERITED_DISABLED("inherited_disabled"), INHERITED("inherited"),
    MANUAL_ENABLED("manual_enabled"), MANUAL_DISABLED("manual_disabled"),
    REFERENCE_ENABLED("reference_enabled"), DEFAULT_ENABLED("default_enabled"), DEFAULT_DISABLED("default_disabled"),
    NOT_APPLICABLE("not_applicable");

    /**
     * isEnabled reads this set; DEFAULT_ENABLED counts as enabled, while INHERITED and
     * NOT_APPLICABLE do not.
     */
    public static EnumSet<ObjectState> ENABLED_STATES = EnumSet.of(MANUAL_ENABLED, INHERITED_ENABLED,
            REFERENCE_ENABLED, DEFAULT_ENABLED);

    public static EnumSet<ObjectState> LOCAL_AND_DEFAULT_ENABLED_STATES = EnumSet.of(MANUAL_ENABLED, DEFAULT_ENABLED);

    public static EnumSet<ObjectState> LOCAL_AND_DEFAULT_DISABLED_STATES = EnumSet.of(MANUAL_DISABLED, DEFAULT_DISABLED);

    public static EnumSet<ObjectState> INHERITED_STATES = EnumSet.of(INHERITED_ENABLED, INHERITED_DISABLED,
            NOT_APPLICABLE);

    public static EnumSet<ObjectState> LOCAL_STATES = EnumSet.of(MANUAL_ENABLED, MANUAL_DISABLED);

    public final String key;

    ObjectState(String key) {
        this.key = key;
    }

    /**
     * Linear, case-sensitive scan; null or an unknown key returns null.
     */
    public static ObjectState fromKey(String key) {
        if (key != null) {
            for (ObjectState objectState : ObjectState.values()) {
                if (objectState.key.equals(key)) {
                    return objectState;
                }
            }
        }
        return null;
    }

    public boolean isEnabled() {
        return ObjectState.ENABLED_STATES.contains(this);
    }

    public boolean isInherited() {
        return ObjectState.INHERITED_STATES.contains(this);
    }

    public boolean isLocal() {
        return ObjectState.LOCAL_STATES.contains(this);
    }

    /**
     * True only for MANUAL_ENABLED and DEFAULT_ENABLED, so INHERITED_ENABLED is enabled yet fails
     * this test.
     */
    public boolean isLocalOrDefaultEnabled() {
        return ObjectState.LOCAL_AND_DEFAULT_ENABLED_STATES.contains(this);
    }

    public boolean isLocalOrDefaultDisabled() {
        return ObjectState.LOCAL_AND_DEFAULT_DISABLED_STATES.contains(this);
    }

}
