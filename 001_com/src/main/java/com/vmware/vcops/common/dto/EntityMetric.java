/*
 * Groups an array of metrics under an entity id and an adapter resource id, all fixed at
 * construction.
 */
package com.vmware.vcops.common.dto;

import java.io.Serializable;

public class EntityMetric implements Serializable {

	private static final long serialVersionUID = 1L;
	private Metric[] metrics;
	private int id;
	private int adapterRid;

	public EntityMetric(int id, int adapterRid, Metric[] metrics) {
		super();
		// The array itself is stored, not a copy.
		this.metrics = metrics;
		this.id = id;
		this.adapterRid = adapterRid;
	}

	public int getId() {
		return id;
	}

	public Metric[] getMetrics() {
		return metrics;
	}

	public int getAdapterRid() {
		return adapterRid;
	}
}
