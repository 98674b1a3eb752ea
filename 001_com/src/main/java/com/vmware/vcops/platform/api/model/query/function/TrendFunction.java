/*
 * Describes a query function whose name is always NAME and which carries one TrendSetting.
 * Equality and hashing combine the inherited name with that setting, so two instances match only
 * when both agree.
 */
package com.vmware.vcops.platform.api.model.query.function;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.query.FunctionDesc;
import com.vmware.vcops.platform.api.model.statistics.TrendSetting;

public class TrendFunction extends FunctionDesc {
	private static final long serialVersionUID = -6414453347058175923L;

	public static final String NAME = "TrendViewForecast";

	private TrendSetting trendSetting;

	public TrendFunction(TrendSetting trendSetting) {
		super(NAME);
		this.trendSetting = trendSetting;
	}

	@Override
	public String toString() {
		return "TrendFunction [trendSetting=" + trendSetting + "]";
	}

	@Override
	public int hashCode() {
		// The hash follows trendSetting, so calling setTrendSetting on an instance already held in
		// a hashed collection changes its hash.
		return Objects.hashCode(name, trendSetting);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing exact classes means a subclass instance never equals a TrendFunction, even
		// with identical fields.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		TrendFunction other = (TrendFunction) obj;
		return Objects.equal(name, other.name) && Objects.equal(trendSetting, other.trendSetting);
	}

	public TrendSetting getTrendSetting() {
		return trendSetting;
	}

	public void setTrendSetting(TrendSetting trendSetting) {
		this.trendSetting = trendSetting;
	}
}
