/*
 * Identifies a symptom trigger by two integers, an event type and an event sub type, which the
 * constructor sets and the getters read back. Equality, hashing and the string form all use
 * exactly this pair, so two triggers with the same pair act as the same key in hash-based
 * collections.
 */
package com.vmware.vcops.platform.api.model.policy.pkg.symptom;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Event trigger base, identified by event type and event sub type.
 */
public class SymptomEventTypeTrigger extends SymptomTrigger implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Protected rather than private so subclasses can read the pair directly; no setter exists
     * here.
     */
    protected int eventType;
    protected int eventSubType;

    public SymptomEventTypeTrigger(int eventType, int eventSubType) {
        this.eventType = eventType;
        this.eventSubType = eventSubType;
    }

    public int getEventType() {
        return eventType;
    }

    public int getEventSubType() {
        return eventSubType;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("eventType", eventType)
                .append("eventSubType", eventSubType)
                .toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31)
                .append(eventType)
                .append(eventSubType)
                .toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        // Because this is an instanceof test, a subclass instance holding the same pair compares
        // equal to a plain instance.
        if (!(obj instanceof SymptomEventTypeTrigger)) {
            return false;
        }

        SymptomEventTypeTrigger symptomEventTypeTrigger = (SymptomEventTypeTrigger) obj;

        return new EqualsBuilder()
            .append(this.eventType, symptomEventTypeTrigger.eventType)
            .append(this.eventSubType, symptomEventTypeTrigger.eventSubType)
            .isEquals();
    }
}
