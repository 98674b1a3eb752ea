package com.vmware.vcops.util.admin.migration;

import com.vmware.vcops.platform.utils.ClusterCapacityCalculator;

import java.io.Serializable;

/**
 * ValidateResourceParam. 
 * The parameters we use to get the estimated validate result
 * 
 */
public class ValidateResourceParam implements Serializable {

	/**
	 * Changing this value makes parameters serialized with the current value fail to deserialize.
	 */
	private static final long serialVersionUID = 4139677074530438008L;

	/**
	 * The cluster node size
	 */
	private ClusterCapacityCalculator.ClusterNodeSizeEnum nodeSize;
	
	/**
	 * The source environment resource count
	 */
	private Long sourceResourceCount;
	
	/**
	 * The source environment metric count
	 */
	private Long sourceMetricCount;

	/**
	 * The source fsdb directory data size
	 */
	private Double sourceSizeOFSDB;
	
	/**
	 * The target environment resource count
	 */
	private Long targetResourceCount;
	
	/**
	 * The target environment metric count
	 */
	private Long targetMetricCount;
	
	/**
	 * The target data directory free space
	 */
	private Double targetDataDirFreeSpace;
	
	/**
	 * The target data directory total space
	 */
	private Double targetDataDirTotalSpace;

	/**
	 * Null until set. The enum type belongs to ClusterCapacityCalculator, so only its constants
	 * are accepted.
	 */
	public ClusterCapacityCalculator.ClusterNodeSizeEnum getNodeSize() {
		return nodeSize;
	}

	public void setNodeSize(ClusterCapacityCalculator.ClusterNodeSizeEnum nodeSize) {
		this.nodeSize = nodeSize;
	}

	/**
	 * Every count and size here is a wrapper type stored exactly as given. No setter checks sign,
	 * range or units. An unset value reads back as null, so callers that unbox it get a
	 * NullPointerException.
	 */
	public Long getSourceResourceCount() {
		return sourceResourceCount;
	}

	public void setSourceResourceCount(Long sourceResourceCount) {
		this.sourceResourceCount = sourceResourceCount;
	}

	public Long getSourceMetricCount() {
		return sourceMetricCount;
	}

	public void setSourceMetricCount(Long sourceMetricCount) {
		this.sourceMetricCount = sourceMetricCount;
	}

	public Double getSourceSizeOFSDB() {
		return sourceSizeOFSDB;
	}

	public void setSourceSizeOFSDB(Double sourceSizeOFSDB) {
		this.sourceSizeOFSDB = sourceSizeOFSDB;
	}

	public Long getTargetResourceCount() {
		return targetResourceCount;
	}

	public void setTargetResourceCount(Long targetResourceCount) {
		this.targetResourceCount = targetResourceCount;
	}

	public Long getTargetMetricCount() {
		return targetMetricCount;
	}

	public void setTargetMetricCount(Long targetMetricCount) {
		this.targetMetricCount = targetMetricCount;
	}

	public Double getTargetDataDirFreeSpace() {
		return targetDataDirFreeSpace;
	}

	public void setTargetDataDirFreeSpace(Double targetDataDirFreeSpace) {
		this.targetDataDirFreeSpace = targetDataDirFreeSpace;
	}

	public Double getTargetDataDirTotalSpace() {
		return targetDataDirTotalSpace;
	}

	public void setTargetDataDirTotalSpace(Double targetDataDirTotalSpace) {
		this.targetDataDirTotalSpace = targetDataDirTotalSpace;
	}
	
}
