/*
 * Holds aggregated rightsizing totals keyed by resource UUID and then by reason, together with the
 * unit metadata of the VM-level rightsizing result. merge joins results from several parts at the
 * UUID level. AggregatedResult.merge adds up VM counts and per-container totals for one resource
 * and reason.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing.RightsizingConstants.RightsizingReason;
import com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing.RightsizingConstants.RightsizingResourceContainer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

public class AggregatedRightsizingResult extends PlatformResult {
	
	
	private static final long serialVersionUID = 7837681794860138585L;
	
	private Map<UUID, Map<RightsizingReason, AggregatedResult>> result;
	private RightsizingVMResult.MetaData metaData;

	public AggregatedRightsizingResult() {
		this(new HashMap<UUID, Map<RightsizingReason, AggregatedResult>>());
	}

	public AggregatedRightsizingResult(
			Map<UUID, Map<RightsizingReason, AggregatedResult>> result) {

		this.result = result;
	}

	/**
	 * Error results leave result null; merge accepts this by adopting the other side's map.
	 */
	public AggregatedRightsizingResult(String errorMsg, PlatformTracer tracer) {
		super(errorMsg, tracer);
	}

	public AggregatedRightsizingResult(LocalizedMsg errorMsg,
			PlatformTracer tracer) {
		super(errorMsg, tracer);
	}

	public Map<UUID, Map<RightsizingReason, AggregatedResult>> getResult() {
		return result;
	}

	public RightsizingVMResult.MetaData getMetaData() {

		return metaData;
	}

	public void setMetaData(RightsizingVMResult.MetaData metaData) {

		this.metaData = metaData;
	}

	/**
	 * Other result types are ignored. Maps are joined with putAll, so when both sides hold the
	 * same resource UUID the incoming reason map replaces the existing one instead of being
	 * summed.
	 */
	@Override
	public void merge(PlatformResult obj) {

		if (obj instanceof AggregatedRightsizingResult) {
			AggregatedRightsizingResult rvrObj = (AggregatedRightsizingResult) obj;

			if (this.result == null) {
				this.result = rvrObj.result;
			} else if (rvrObj.result != null) {
				this.result.putAll(rvrObj.result);
			}

			super.merge(obj);
		}
	}

	/**
	 * VM count plus summed values per container for one resource and one reason. A null container
	 * map means no values were aggregated.
	 */
	public static class AggregatedResult implements Serializable {

	
		private static final long serialVersionUID = 7602129881749015351L;

		private long totalVMCount;

		private Map<RightsizingResourceContainer, Double> totalValsByContainer;

		public AggregatedResult() {
			this(0, null);
		}

		public AggregatedResult(
				long totalVMCount,
				Map<RightsizingResourceContainer, Double> totalValsByContainer) {

			this.totalVMCount = totalVMCount;
			this.totalValsByContainer = totalValsByContainer;
		}

		public long getTotalVMCount() {

			return totalVMCount;
		}

		public Map<RightsizingResourceContainer, Double> getTotalValsByContainer() {

			return totalValsByContainer;
		}

		public Double getAggregatedValue(
				RightsizingResourceContainer container) {

			return totalValsByContainer != null ? totalValsByContainer
					.get(container) : null;
		}

		/**
		 * Counts are added, and each non-null incoming value is added to the existing one or
		 * inserted when absent. Example: a count of 3 with {CPU_RECLAIMABLE: 2.0} merged with a
		 * count of 2 with {CPU_RECLAIMABLE: 1.5, MEMORY_RECLAIMABLE: 4.0} gives 5 and
		 * {CPU_RECLAIMABLE: 3.5, MEMORY_RECLAIMABLE: 4.0}. A null argument throws a
		 * NullPointerException.
		 */
		public void merge(AggregatedResult merge) {

			this.totalVMCount += merge.totalVMCount;

			if (merge.totalValsByContainer != null) {
				if (this.totalValsByContainer == null) {
					// Copies the incoming map so that later sums do not modify the other result's
					// map.
					this.totalValsByContainer = new HashMap<RightsizingResourceContainer, Double>(
							merge.totalValsByContainer);
				} else {
					for (Entry<RightsizingResourceContainer, Double> entry : merge.totalValsByContainer
							.entrySet()) {
						final Double mergeVal = entry.getValue();
						if (mergeVal != null) {
							final Double oldVal = this.totalValsByContainer
									.get(entry.getKey());
							if (oldVal == null) {
								this.totalValsByContainer.put(entry.getKey(),
										entry.getValue());
							} else {
								this.totalValsByContainer.put(entry.getKey(),
										(oldVal + entry.getValue()));
							}
						}
					}
				}
			}
		}

	}

}
