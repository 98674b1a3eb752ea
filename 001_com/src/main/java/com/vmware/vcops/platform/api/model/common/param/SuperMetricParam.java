/*
 * Carries the definition of a super metric to create or update, and validates name and formula on
 * construction. The shorter constructors forward to the five-argument one; the deprecated one
 * turns formula validation off and passes no unit.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

/**
 * Super metric parameters
 */
public class SuperMetricParam implements Serializable {

	private static final long serialVersionUID = 4390488595388789781L;

	public final String name;
	public final String formula;
	public final Boolean formulaNeedsValidation;
	public final String description;
	/**
	 * uuid and lduIds are not set by any constructor and stay null until assigned.
	 */
	public UUID uuid;
	public Set<LDUID> lduIds;
	public final String unitId;

	@Deprecated
	public SuperMetricParam(String name, String formula, String description) {
		this(name, formula, description, false);
	}

	public SuperMetricParam(String name, String formula, String description, boolean formulaNeedsValidation, String unitId) {
		if ((name == null) || name.isEmpty()) {
			throw new IllegalArgumentException("Super metric name can not be null or empty");
		} else if(name.contains("|") || name.contains(":")) {
            throw new IllegalArgumentException("Super metric name cannot contain '|' or ':'");
        }
		this.name = name;

		if ((formula == null) || formula.isEmpty()) {
			throw new IllegalArgumentException("Super metric formula can not be null or empty");
		}
		this.formula = formula;
		this.formulaNeedsValidation = formulaNeedsValidation;

		// Description and unitId are not validated and may be null.
		this.description = description;
		this.unitId = unitId;
	}

	public SuperMetricParam(String name, String formula, String description, boolean formulaNeedsValidation) {
		this(name, formula, description, formulaNeedsValidation, null);
	}
}
