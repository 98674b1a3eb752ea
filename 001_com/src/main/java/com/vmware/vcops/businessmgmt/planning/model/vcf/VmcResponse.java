/*
 * Holds the cost answer for one planning request: the request identifier plus three prices as
 * BigDecimal values for a one-year plan, a three-year plan and pay-as-you-go. Equality, hashing
 * and the string form all use these four fields in the same order.
 */
package com.vmware.vcops.businessmgmt.planning.model.vcf;

import java.math.BigDecimal;

public class VmcResponse {

	private String requestIdentifier;
	private BigDecimal oneYearPlanCost;
	private BigDecimal threeYearPlanCost;
	private BigDecimal payAsYouGo;


	public String getRequestIdentifier() {
		return requestIdentifier;
	}

	public BigDecimal getOneYearPlanCost() {
		return oneYearPlanCost;
	}

	public BigDecimal getThreeYearPlanCost() {
		return threeYearPlanCost;
	}

	public BigDecimal getPayAsYouGo() {
		return payAsYouGo;
	}

	public void setRequestIdentifier(String requestIdentifier) {
		this.requestIdentifier = requestIdentifier;
	}

	public void setOneYearPlanCost(BigDecimal oneYearPlanCost) {
		this.oneYearPlanCost = oneYearPlanCost;
	}

	public void setThreeYearPlanCost(BigDecimal threeYearPlanCost) {
		this.threeYearPlanCost = threeYearPlanCost;
	}

	public void setPayAsYouGo(BigDecimal payAsYouGo) {
		this.payAsYouGo = payAsYouGo;
	}

	/**
	 * Compares each field null-safely, and compares the prices with BigDecimal.equals, which also
	 * checks scale: 100.0 and 100.00 make two responses unequal even though compareTo would call
	 * them the same amount.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof VmcResponse)) return false;
		final VmcResponse other = (VmcResponse) o;
		// Asks the other object, so a subclass that overrides canEqual keeps the check symmetric.
		if (!other.canEqual((Object) this)) return false;
		final Object this$requestIdentifier = this.getRequestIdentifier();
		final Object other$requestIdentifier = other.getRequestIdentifier();
		if (this$requestIdentifier == null ? other$requestIdentifier != null : !this$requestIdentifier.equals(other$requestIdentifier))
			return false;
		final Object this$oneYearPlanCost = this.getOneYearPlanCost();
		final Object other$oneYearPlanCost = other.getOneYearPlanCost();
		if (this$oneYearPlanCost == null ? other$oneYearPlanCost != null : !this$oneYearPlanCost.equals(other$oneYearPlanCost))
			return false;
		final Object this$threeYearPlanCost = this.getThreeYearPlanCost();
		final Object other$threeYearPlanCost = other.getThreeYearPlanCost();
		if (this$threeYearPlanCost == null ? other$threeYearPlanCost != null : !this$threeYearPlanCost.equals(other$threeYearPlanCost))
			return false;
		final Object this$payAsYouGo = this.getPayAsYouGo();
		final Object other$payAsYouGo = other.getPayAsYouGo();
		if (this$payAsYouGo == null ? other$payAsYouGo != null : !this$payAsYouGo.equals(other$payAsYouGo))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof VmcResponse;
	}

	/**
	 * Combines the fields as result*59 plus each field's hash, with 43 for null. BigDecimal hashes
	 * depend on scale too, which keeps this consistent with equals. All four setters change the
	 * hash, so a response should not be mutated while it sits in a hash-based set or serves as a
	 * map key.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $requestIdentifier = this.getRequestIdentifier();
		result = result * PRIME + ($requestIdentifier == null ? 43 : $requestIdentifier.hashCode());
		final Object $oneYearPlanCost = this.getOneYearPlanCost();
		result = result * PRIME + ($oneYearPlanCost == null ? 43 : $oneYearPlanCost.hashCode());
		final Object $threeYearPlanCost = this.getThreeYearPlanCost();
		result = result * PRIME + ($threeYearPlanCost == null ? 43 : $threeYearPlanCost.hashCode());
		final Object $payAsYouGo = this.getPayAsYouGo();
		result = result * PRIME + ($payAsYouGo == null ? 43 : $payAsYouGo.hashCode());
		return result;
	}

	/**
	 * Prints the prices through BigDecimal.toString, which uses exponent notation for some values,
	 * for example 1E+3.
	 */
	@Override
	public String toString() {
		return "VmcResponse(requestIdentifier=" + this.getRequestIdentifier() + ", oneYearPlanCost=" + this.getOneYearPlanCost() + ", threeYearPlanCost=" + this.getThreeYearPlanCost() + ", payAsYouGo=" + this.getPayAsYouGo() + ")";
	}
}
