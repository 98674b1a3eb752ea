/*
 * Specifies a recommendation query over RecommendationField filters. Both constructors preset the
 * sort criteria to a single entry on the description field, and the builder constructs through the
 * private constructor, so built specs get that default too. Callers can still replace it with
 * setSortCriterias after construction.
 */
package com.vmware.vcops.platform.api.model.recommendation;

import com.vmware.vcops.platform.api.model.alarm.query.FilterGroup;
import com.vmware.vcops.platform.api.model.alarm.query.QuerySpec;
import com.vmware.vcops.platform.api.model.alarm.query.SortCriteria;

import java.util.Arrays;

public class RecommendationQuerySpec extends QuerySpec<RecommendationField<?>> {

	private static final SortCriteria<RecommendationField<?>> DEFAULT_SORT_CRITERIA = new SortCriteria<RecommendationField<?>>(
			RecommendationField.description, false);

	public RecommendationQuerySpec(RecommendationFilterGroup filterGroup) {
		super(filterGroup);
		setSortCriterias(Arrays.asList(DEFAULT_SORT_CRITERIA));
	}
	
	/**
	 * Accepts any FilterGroup of RecommendationField, which lets build pass the builder's filter
	 * group without requiring a RecommendationFilterGroup.
	 */
	private RecommendationQuerySpec(FilterGroup<RecommendationField<?>> filterGroup) {
		super(filterGroup);
		setSortCriterias(Arrays.asList(DEFAULT_SORT_CRITERIA));
	}

	public static class RecommendationQuerySpecBuilder extends
			CommonQuerySpecBuilder<RecommendationQuerySpecBuilder, RecommendationField<?>> {

		@Override
		protected RecommendationQuerySpecBuilder self() {
			return this;
		}

		@Override
		public RecommendationQuerySpec build() {
			return new RecommendationQuerySpec(filterGroup);
		}
	}

	public static RecommendationQuerySpecBuilder builder() {
		return new RecommendationQuerySpecBuilder();
	}
}
