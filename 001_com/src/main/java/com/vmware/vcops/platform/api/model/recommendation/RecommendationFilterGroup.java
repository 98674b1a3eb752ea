/*
 * Narrows the generic FilterGroup to RecommendationField filters and provides a fluent builder.
 * The no-arg constructor defaults the compound operator to AND, while the other constructors take
 * the operator and one or several filters explicitly.
 */
package com.vmware.vcops.platform.api.model.recommendation;

import com.vmware.vcops.platform.api.model.alarm.query.FilterGroup;
import com.vmware.vcops.platform.api.model.alarm.query.IFilter;

import java.util.List;

public class RecommendationFilterGroup extends FilterGroup<RecommendationField<?>> {

	public RecommendationFilterGroup() {
		super();
		this.setCompoundOperator(FilterGroup.CompoundOperator.AND);
	}
	
	public RecommendationFilterGroup(CompoundOperator compoundOperator, IFilter<RecommendationField<?>> filter) {
		super(compoundOperator, filter);
	}

	public RecommendationFilterGroup(CompoundOperator compoundOperator,
			List<IFilter<RecommendationField<?>>> filters) {
		super(compoundOperator, filters);
	}

	public static class RecommendationFilterGroupBuilder extends CommonFilterGroupBuilder<RecommendationFilterGroupBuilder, RecommendationField<?>> {
		
		@Override
        protected RecommendationFilterGroupBuilder self() {
			return this;
		}

		@Override
        public RecommendationFilterGroup build() {
			// Passes the builder's inherited operator and filters, so the built group uses
			// whatever operator the builder holds, not the AND default of the no-arg constructor.
			return new RecommendationFilterGroup(operator, filters);
		}
	}

	public static RecommendationFilterGroupBuilder builder() {
		return new RecommendationFilterGroupBuilder();
	}

}
