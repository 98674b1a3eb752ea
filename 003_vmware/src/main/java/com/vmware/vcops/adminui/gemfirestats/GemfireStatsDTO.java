package com.vmware.vcops.adminui.gemfirestats;

/**
 * One GemFire statistic of one node for the admin UI's graph: sample times, values, the times the
 * process restarted, the value filter (0 as sampled, 1 per second) and the units.
 */
public class GemfireStatsDTO {

	private long[] timestamps;
	private float[] values;
	private long[] restartPoints;
	private int filter;
	private String units;
	private String nodeIP;

	public GemfireStatsDTO(long[] timestamps, float[] values, long[] restartPoints, int filter, String units,
			String nodeIP) {
		this.timestamps = timestamps;
		this.values = values;
		this.restartPoints = restartPoints;
		this.filter = filter;
		this.units = units;
		this.nodeIP = nodeIP;
	}

	public long[] getTimestamps() {
		return timestamps;
	}

	public float[] getValues() {
		return values;
	}

	public long[] getRestartPoints() {
		return restartPoints;
	}

	public int getFilter() {
		return filter;
	}

	public String getUnits() {
		return units;
	}

	public String getNodeIP() {
		return nodeIP;
	}
}
