/*
 * Groups, per resource kind key, a set of links, each pairing a capacity-consumer kind with a
 * custom-profile-consumer kind and a boolean flag. A success result replaces a null map with an
 * immutable empty map. The error constructor leaves the map null, which is why
 * getConsumersByResourceKindKey checks for null. Links compare by both keys and the flag, null
 * keys included, so duplicate links collapse inside each set.
 */
package com.vmware.vcops.platform.api.model.profile;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 *         <p>
 *         Result of computing all custom profile consumers for given resources
 *         </p>
 */

public class CustomProfileConsumersResult extends PlatformResult {
	private static final long serialVersionUID = 5342723496257468547L;

	public static class CustomProfileConsumer extends PlatformResult {
		private static final long serialVersionUID = -7445375268471314177L;

		private ResourceKindKey capacityConsumer;

		private ResourceKindKey customProfileConsumer;

		private boolean computeFromCustomProfileConsumer;

		public CustomProfileConsumer (ResourceKindKey capacityConsumer,
				ResourceKindKey customProfileConsumer, boolean computeFromCustomProfileConsumer) {
			this.capacityConsumer = capacityConsumer;
			this.customProfileConsumer = customProfileConsumer;
			this.computeFromCustomProfileConsumer = computeFromCustomProfileConsumer;
		}

		public ResourceKindKey getCapacityConsumer() {
			return capacityConsumer;
		}

		public ResourceKindKey getCustomProfileConsumer() {
			return customProfileConsumer;
		}

		public boolean getComputeFromCustomProfileConsumer() {
			return computeFromCustomProfileConsumer;
		}

		@Override
		public boolean equals(Object obj) {
			// instanceof is false for null, so equals(null) returns false here before the cast is
			// reached.
			if ((obj instanceof CustomProfileConsumer) == (false)) {
				return false;
			}
			CustomProfileConsumer other = (CustomProfileConsumer) obj;
			// Null-aware check: when this key is null, the links match only if the other key is
			// also null; otherwise the key's own equals decides. For example, two links that both
			// have a null customProfileConsumer, the same capacityConsumer and the same flag are
			// equal.
			if (this.customProfileConsumer != null ? (this.customProfileConsumer.equals(other.customProfileConsumer)) == false : other.customProfileConsumer != null) {
				return false;
			}

			if (this.capacityConsumer != null ? (this.capacityConsumer.equals(other.capacityConsumer)) == false : other.capacityConsumer != null) {
				return false;
			}

			if (this.computeFromCustomProfileConsumer != other.computeFromCustomProfileConsumer) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// Hashes the same two keys and flag that equals compares. HashCodeBuilder accepts null
			// appends, so links with null keys still hash without error.
			HashCodeBuilder builder = new HashCodeBuilder(15, 29);
			builder.append(capacityConsumer);
			builder.append(customProfileConsumer);
			builder.append(computeFromCustomProfileConsumer);
			return builder.hashCode();
		}
	}

	private Map<ResourceKindKey, Set<CustomProfileConsumer>> customProfileConsumers;

	public CustomProfileConsumersResult(Map<ResourceKindKey, Set<CustomProfileConsumer>> customProfileConsumers) {
		super();
		// A non-null map is kept by reference. A null map becomes Collections.emptyMap, which is
		// immutable, so adding to it through the getter throws UnsupportedOperationException.
		this.customProfileConsumers = customProfileConsumers != null ? customProfileConsumers : Collections
				.<ResourceKindKey, Set<CustomProfileConsumer>> emptyMap();
	}

	public CustomProfileConsumersResult(LocalizedMsg errorMessage, PlatformTracer tracer) {
		super(errorMessage, tracer);
	}

	public Map<ResourceKindKey, Set<CustomProfileConsumer>> getCustomProfileConsumers() {
		return customProfileConsumers;
	}

	public Set<CustomProfileConsumer> getConsumersByResourceKindKey(ResourceKindKey resourceKindKey) {
		// Returns null both for an error result (null map) and for a kind that has no entry, so
		// the return value alone cannot tell these two cases apart.
		return customProfileConsumers != null ? customProfileConsumers.get(resourceKindKey) : null;
	}
}
