package com.vmware.vcops.platform.api.model.query.function;

import com.vmware.vcops.platform.api.model.query.FunctionDesc;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * RollUpUsingAverage Function rollups the result of the child functions using average. This roll up
 * happens over a period of time.
 */
public class RollUpUsingAverageFunction extends FunctionDesc {
	private static final long serialVersionUID = -6380548797673908602L;

	public static final String NAME = "RollUpUsingAverage";

	/** Defines the possible time periods for the rollup. */
	public enum Period {
		/**
		 * Each constant stores its length in milliseconds. For example, FiveMinutes is 5 × 60,000
		 * = 300,000 and OneDay is 86,400,000.
		 */
		FiveMinutes(TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES)),
		OneHour(TimeUnit.MILLISECONDS.convert(60, TimeUnit.MINUTES)), 
		OneDay(TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)), 
		OneWeek(TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS)),
		/**
		 * Months and years have fixed lengths. OneMonth is 30 days = 2,592,000,000 ms, which is
		 * above the int range, hence long. OneYear is 365 days = 31,536,000,000 ms.
		 */
		OneMonth(TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS)), 
		ThreeMonths(TimeUnit.MILLISECONDS.convert(90, TimeUnit.DAYS)), 
		SixMonths(TimeUnit.MILLISECONDS.convert(180, TimeUnit.DAYS)), 
		OneYear(TimeUnit.MILLISECONDS.convert(365, TimeUnit.DAYS));

		private long value;

		Period(long value) {
			this.value = value;
		}

		public long getValue() {
			return value;
		}
	}

	/** Time period for the rollup. */
	private Period timePeriod;

	/**
	 * List of sub functions.
	 */
	private List<FunctionDesc> functionDescList;

	/**
	 * Constructs an instance without sub functions.
	 * 
	 * @param rollupPeriod is the time period for the rollup
	 */
	public RollUpUsingAverageFunction(Period rollupPeriod) {
		super(NAME);
		timePeriod = rollupPeriod;
		// Sub functions are left null, not empty.
		functionDescList = null;
	}

	/**
	 * Constructs an instance.
	 * 
	 * @param timePeriod is the time period for the rollup
	 * @param functionDescs are the functions to apply on the aggregated results
	 */
	public RollUpUsingAverageFunction(Period timePeriod, List<FunctionDesc> functionDescs) {
		super(NAME);
		this.timePeriod = timePeriod;
		functionDescList = functionDescs;
	}

	/**
	 * Gets the functions specified
	 */
	public List<FunctionDesc> getFunctionDescList() {
		return functionDescList;
	}

	/**
	 * Sets the functions.
	 * 
	 * @param functionDescList the functions to set
	 */
	public void setFunctionDescList(List<FunctionDesc> functionDescList) {
		this.functionDescList = functionDescList;
	}

	/**
	 * @return the timePeriod
	 */
	public Period getTimePeriod() {
		return timePeriod;
	}

	/**
	 * @param timePeriod
	 *            the timePeriod to set
	 */
	public void setTimePeriod(Period timePeriod) {
		this.timePeriod = timePeriod;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// The superclass comparison must also pass. functionDescList is not compared, so instances
		// that differ only in sub functions are equal.
		if ((o == null) || (getClass() != o.getClass()) || !super.equals(o)) {
			return false;
		}

		RollUpUsingAverageFunction that = (RollUpUsingAverageFunction) o;

		if (timePeriod != that.timePeriod) {
			return false;
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		// timePeriod must be non-null here, or a NullPointerException is thrown. It is combined
		// with the superclass hash using 31 as the multiplier.
		result = 31 * result + timePeriod.hashCode();
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "RollUpUsingAverageFunction [timePeriod=" + timePeriod + ", functions="
				+ functionDescList + "]";
	}
}
