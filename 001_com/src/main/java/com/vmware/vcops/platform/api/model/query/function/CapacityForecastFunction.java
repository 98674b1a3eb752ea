package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.common.RollUpInfo;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;
import com.vmware.vcops.platform.api.model.statistics.TrendSetting;

import java.util.List;

/**
 * This transformer represents the result of the capacity calculation for a certain attribute at a
 * certain future time.
 */
public class CapacityForecastFunction extends FunctionDesc {
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 2316401988659715706L;

	public static final String NAME = "ForecastCapacityTransform";

	/**
	 * Defines the level at which the capacity has to be calculated.
	 */
	private RollUpInfo rollupInfo;
	/**
	 * Defines the interval for which the capacity should be calculated.
	 */
	private TrendSetting trendSetting;

	/**
	 * Whether the result must contain all data points of the model or not
	 */
	private boolean returnDataPointList = true;

	/**
	 * The list of all optional projects that exist
	 */
	private List<String> projectIds;

	/**
	 * Creates an instance.
	 * 
	 * @param rollupInfo
	 *            The level at which the capacity has to be calculated
	 * @param trendSetting
	 *            The interval for which the capacity should be calculated
	 */
	public CapacityForecastFunction(RollUpInfo rollupInfo, TrendSetting trendSetting) {
		// returnDataPointList keeps its default of true here, and neither argument is checked for
		// null.
		super(NAME);
		this.rollupInfo = rollupInfo;
		this.trendSetting = trendSetting;
	}

	/**
	 * Creates an instance.
	 * 
	 * @param rollupInfo
	 *            The level at which the capacity has to be calculated
	 * @param trendSetting
	 *            The interval for which the capacity should be calculated
	 */
	public CapacityForecastFunction(RollUpInfo rollupInfo,
			TrendSetting trendSetting, boolean returnDataPointList) {
		super(NAME);
		this.rollupInfo = rollupInfo;
		this.trendSetting = trendSetting;
		this.returnDataPointList = returnDataPointList;
	}

	/**
	 * Creates an instance.
	 * 
	 * @param rollupInfo
	 *            The level at which the capacity has to be calculated
	 * @param trendSetting
	 *            The interval for which the capacity should be calculated
	 * @param projectIds
	 *            The optional projects
	 */
	public CapacityForecastFunction(RollUpInfo rollupInfo,
			TrendSetting trendSetting, List<String> projectIds) {
		// returnDataPointList stays true here too. projectIds is stored as given, not copied, so
		// the caller's later changes show up in equals and hashCode.
		super(NAME);
		this.rollupInfo = rollupInfo;
		this.trendSetting = trendSetting;
		this.projectIds = projectIds;
	}

	/**
	 * Creates an instance by fully setting all attributes.
	 * 
	 * @param rollupInfo
	 *            The level at which the capacity has to be calculated
	 * @param trendSetting
	 *            The interval for which the capacity should be calculated
	 * @param projectIds
	 *            The optional projects
	 */
	public CapacityForecastFunction(RollUpInfo rollupInfo,
			TrendSetting trendSetting, List<String> projectIds,
			boolean returnDataPointList) {
		super(NAME);
		this.rollupInfo = rollupInfo;
		this.trendSetting = trendSetting;
		this.projectIds = projectIds;
		this.returnDataPointList = returnDataPointList;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "CapacityForecastFunction [rollupInfo=" + rollupInfo
				+ ", trendSetting=" + trendSetting + ", returnDataPointList="
				+ returnDataPointList + ", projectIds=" + projectIds + "]";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// All five fields take part. Keep this list in step with equals, or equal instances could
		// get different hash codes.
		return Objects.hashCode(name, rollupInfo, trendSetting, projectIds,
				returnDataPointList);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		CapacityForecastFunction that = (CapacityForecastFunction) o;

		// returnDataPointList is autoboxed for Objects.equal. A null projectIds equals only
		// another null, so an empty list and null compare unequal.
		return Objects.equal(name, that.name)
				&& Objects.equal(rollupInfo, that.rollupInfo)
				&& Objects.equal(returnDataPointList,
						that.returnDataPointList)
				&& Objects.equal(projectIds, that.projectIds)
				&& Objects.equal(trendSetting, that.trendSetting);
	}

	/**
	 * @return the rollupInfo
	 */
	public RollUpInfo getRollupInfo() {
		return rollupInfo;
	}

	/**
	 * @param rollupInfo
	 *            the rollupInfo to set
	 */
	public void setRollupInfo(RollUpInfo rollupInfo) {
		this.rollupInfo = rollupInfo;
	}

	/**
	 * @return the trendSetting
	 */
	public TrendSetting getTrendSetting() {
		return trendSetting;
	}

	/**
	 * @param trendSetting
	 *            the trendSetting to set
	 */
	public void setTrendSetting(TrendSetting trendSetting) {
		this.trendSetting = trendSetting;
	}

	/**
	 * @return the returnDataPointList
	 */
	public boolean getReturnDataPointList() {
		return returnDataPointList;
	}

	/**
	 * @param returnDataPointList
	 *            the returnDataPointList to set
	 */
	public void setReturnDataPointList(boolean returnDataPointList) {
		this.returnDataPointList = returnDataPointList;
	}

	/**
	 * @return the projectIds
	 */
	public List<String> getProjectIds() {
		return projectIds;
	}

	/**
	 * @param projectIds
	 *            the projectIds to set
	 */
	public void setProjectIds(List<String> projectIds) {
		this.projectIds = projectIds;
	}

}
