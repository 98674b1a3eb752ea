package com.vmware.vcops.platform.api.model.recommendation;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RecommendationResult extends PlatformResult {
	private static final long serialVersionUID = 1L;
	private ArrayList<Recommendation> recommendations = new ArrayList<Recommendation>();
	/**
	 * -1 means the total count was never set.
	 */
	private int totalCount = -1;

	public RecommendationResult() {
	};

	public RecommendationResult(String errorMessage, PlatformTracer platformTracer) {
		super(errorMessage, platformTracer);
	};

	public RecommendationResult(PlatformTracer platformTracer) {
		super(platformTracer);
	};

	/**
	 * Returns a copy of the recommendations as a set.
	 * 
	 * @return the set.
	 */
	public Set<Recommendation> getRecommendations() {
		// Duplicates under Recommendation.equals collapse to one and list order is lost. Changing
		// the returned set does not change this result.
		return new HashSet<Recommendation>(recommendations);
	}

	/**
	 * Replaces the recommendations of this result; null clears them.
	 * 
	 * @param recommendations
	 *            the new elements.
	 */
	public void setRecommendations(final Set<Recommendation> recommendations) {
		if (recommendations == null) {
			// Clears the current list in place, so a list obtained earlier from
			// getRecommendationArrayList is emptied too.
			this.recommendations.clear();
		} else {
			// Replaces the list object. Earlier references keep the old contents, and later
			// changes to the argument do not reach this result.
			this.recommendations = new ArrayList<Recommendation>(recommendations);
		}
	}

	/**
	 * Replaces the recommendations of this result; null clears them.
	 * 
	 * @param actions
	 *            the new elements.
	 */
	public void setRecommendations(final ArrayList<Recommendation> actions) {
		if (actions == null) {
			this.recommendations.clear();
		} else {
			this.recommendations = new ArrayList<Recommendation>(actions);
		}
	}

	/**
	 * @return the totalCount
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * @param totalCount
	 *            the totalCount to set
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void addRecommendation(Recommendation recommendation) {
		recommendations.add(recommendation);
	}

	/**
	 * Returns the live list. Changes made through it alter this result directly, and duplicates
	 * are kept.
	 */
	public ArrayList<Recommendation> getRecommendationArrayList() {
		return recommendations;
	}

}
