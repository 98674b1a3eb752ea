/*
 * Holds one capacity-sizing result: node count, CPU count, memory and disk in gigabytes, IOPS, and
 * disk split between new nodes and extra space on existing nodes.
 * CapacityCalculator.parseCalculationResponse fills it through the setters from the calculator
 * process output, so any figure the output omits stays at zero. equals and hashCode compare all
 * seven fields by value, so two results with the same figures can stand in for each other as map
 * keys.
 */
package com.vmware.vcops.casa.appconfig;

public class CapacityCalculation {
	private int numberOfNodes;
	private int numberOfCpus;
	private long memoryGb;
	private long iops;
	private float diskGb;
	private float diskNewNodesGb;
	private float diskAdditionalExistingNodesGb;

	/**
	 * @return the diskNewNodesGb
	 */
	public float getDiskNewNodesGb() {
		return diskNewNodesGb;
	}
	/**
	 * @param diskNewNodesGb the diskNewNodesGb to set
	 */
	public void setDiskNewNodesGb(float diskNewNodesGb) {
		this.diskNewNodesGb = diskNewNodesGb;
	}
	/**
	 * @return the diskAdditionalExistingNodesGb
	 */
	public float getDiskAdditionalExistingNodesGb() {
		return diskAdditionalExistingNodesGb;
	}
	/**
	 * @param diskExistingNodesGb the diskAdditionalExistingNodesGb to set
	 */
	public void setDiskAdditionalExistingNodesGb(
			float diskExistingNodesGb) {
		// The parameter name differs from the field, but the value is stored in
		// diskAdditionalExistingNodesGb.
		this.diskAdditionalExistingNodesGb = diskExistingNodesGb;
	}
	public int getNumberOfNodes() {
		return numberOfNodes;
	}
	public void setNumberOfNodes(int numberOfNodes) {
		this.numberOfNodes = numberOfNodes;
	}
	public int getNumberOfCpus() {
		return numberOfCpus;
	}
	public void setNumberOfCpus(int numberOfCpus) {
		this.numberOfCpus = numberOfCpus;
	}
	public long getMemoryGb() {
		return memoryGb;
	}
	public void setMemoryGb(long memoryGb) {
		this.memoryGb = memoryGb;
	}
	public long getIops() {
		return iops;
	}
	public void setIops(long iops) {
		this.iops = iops;
	}
	public float getDiskGb() {
		return diskGb;
	}
	public void setDiskGb(float diskGb) {
		this.diskGb = diskGb;
	}
	@Override
	public String toString() {
		return "CapacityCalculation [numberOfNodes=" + numberOfNodes + ", numberOfCpus=" + numberOfCpus + ", memoryGb="
				+ memoryGb + ", iops=" + iops + ", diskGb=" + diskGb + ", diskNewNodesGb=" + diskNewNodesGb
				+ ", diskAdditionalExistingNodesGb=" + diskAdditionalExistingNodesGb + "]";
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// floatToIntBits keeps hashing consistent with equals: two NaN values hash alike, while
		// 0.0 and -0.0 hash differently.
		result = prime * result + Float.floatToIntBits(diskAdditionalExistingNodesGb);
		result = prime * result + Float.floatToIntBits(diskGb);
		result = prime * result + Float.floatToIntBits(diskNewNodesGb);
		// Folds the 64-bit value into an int by XORing its high and low 32-bit halves, so both
		// halves affect the hash.
		result = prime * result + (int) (iops ^ (iops >>> 32));
		result = prime * result + (int) (memoryGb ^ (memoryGb >>> 32));
		result = prime * result + numberOfCpus;
		result = prime * result + numberOfNodes;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an instance of a subclass is never equal to a plain
		// CapacityCalculation, even with matching fields.
		if (getClass() != obj.getClass())
			return false;
		CapacityCalculation other = (CapacityCalculation) obj;
		if (Float.floatToIntBits(diskAdditionalExistingNodesGb) != Float.floatToIntBits(other.diskAdditionalExistingNodesGb))
			return false;
		if (Float.floatToIntBits(diskGb) != Float.floatToIntBits(other.diskGb))
			return false;
		if (Float.floatToIntBits(diskNewNodesGb) != Float.floatToIntBits(other.diskNewNodesGb))
			return false;
		if (iops != other.iops)
			return false;
		if (memoryGb != other.memoryGb)
			return false;
		if (numberOfCpus != other.numberOfCpus)
			return false;
		if (numberOfNodes != other.numberOfNodes)
			return false;
		return true;
	}

}
