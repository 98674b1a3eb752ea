/*
 * Carries a list of remaining-capacity entries, each pairing a custom profile and a resource UUID
 * with a Double value. On failure it carries an error message and tracer, which go to
 * PlatformResult, and the list is left null. Callers should therefore check the error state before
 * reading getCapacityConsumerRemaining. Entries compare and hash by the same three fields, so they
 * behave consistently as set members or map keys.
 */
package com.vmware.vcops.platform.api.model.profile;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Container to hold the capacity consumers remaining result.
 *
 */
public class CapacityConsumerRemainingResult extends PlatformResult
{
    private static final long serialVersionUID = -4897721024218116677L;
    private final List<CapacityConsumerRemaining> capacityConsumersRemaining;

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show through this
     * result. A null body gives the same null list as the error constructor.
     */
    public CapacityConsumerRemainingResult(List<CapacityConsumerRemaining> body) {
        capacityConsumersRemaining = body;
    }

    public CapacityConsumerRemainingResult(String exception, PlatformTracer tracer) {
        super(exception, tracer);
        capacityConsumersRemaining = null;
    }

    public List<CapacityConsumerRemaining> getCapacityConsumerRemaining() {
        return capacityConsumersRemaining;
    }

    public static class CapacityConsumerRemaining implements Serializable {

        private static final long serialVersionUID = -4522715340651641749L;
        private final CustomProfile profile;
        private final Double value;

        private final UUID resourceUUID;

        public CapacityConsumerRemaining(CustomProfile profile, UUID resourceUUID, Double value) {
            this.profile = profile;
            this.resourceUUID = resourceUUID;
            this.value = value;
        }

        public CustomProfile getProfile() {
            return profile;
        }

        public Double getValue() {
            return value;
        }

        public UUID getResourceUUID() {
            return resourceUUID;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof CapacityConsumerRemaining)) {
                return false;
            }

            CapacityConsumerRemaining result = (CapacityConsumerRemaining)obj;
            // This assumes all three fields are non-null in this entry and in the other one. A
            // null profile, resourceUUID or value makes the call throw NullPointerException
            // instead of returning false.
            return result.profile.equals(profile) && result.resourceUUID.equals(resourceUUID)
                    && result.value.equals(value);
        }

        @Override
        public int hashCode() {
            // Mixes profile, resourceUUID and value in the same order that equals compares them,
            // so equal entries always produce equal hashes.
            HashCodeBuilder builder = new HashCodeBuilder(15, 29);
            builder.append(profile);
            builder.append(resourceUUID);
            builder.append(value);
            return builder.hashCode();
        }
    }
}
