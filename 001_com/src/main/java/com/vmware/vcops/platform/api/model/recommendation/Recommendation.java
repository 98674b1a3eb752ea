/*
 * Holds a recommendation: description text plus a RecommendedAction, under an id whose prefix
 * marks its origin. setRecommendationId rejects any id without the user-defined or default prefix,
 * and every constructor goes through it, so an object never holds a bad id. isUserDefined is
 * derived from the adapter and solution sources both being null, not from the id. The display
 * names are seeded from the source values on their first set and are left out of XStream
 * serialization.
 */
package com.vmware.vcops.platform.api.model.recommendation;

import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vcops.platform.api.model.utils.MiscUtils;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Recommendation implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String RECOMMENDATION_DEFAULT_PREFIX = "Recommendation-df-";
	public static final String RECOMMENDATION_UD_PREFIX = "Recommendation-ud-";
	/**
	 * This is the common leading part of both prefixes above. An id carrying only this prefix
	 * still fails the check in setRecommendationId.
	 */
	public static final String KEY_PREFIX = "Recommendation-";

	private String recommendationId;
	private String description;
	private RecommendedAction action;
	private String adapterSource = null;
	/**
	 * Filled from adapterSource on the first setAdapterSource call unless set explicitly
	 * beforehand. XStream does not write it out.
	 */
	@XStreamOmitField
	private String adapterSourceName = null;
	private boolean modifiedByUser = false;
	private Long version;
	private String solutionSource = null;
	@XStreamOmitField
	private String solutionSourceName = null;
	private String modifiedByUuid;
	private long lastModificationTimeUtc;

	public Recommendation(String description, RecommendedAction action) {
		// The id becomes RECOMMENDATION_UD_PREFIX plus a random UUID string. Both sources stay
		// null, so isUserDefined() returns true.
		setRecommendationId(constructUserDefinedId(UUID.randomUUID().toString()));
		setDescription(description);
		this.action = action;
	}

	@Deprecated
	public Recommendation(String recommendationId, String description, RecommendedAction action, boolean isUserDefined,
			Long version) {
		// Both sources are set to null below, so objects built with this constructor report
		// isUserDefined() as true.
		setRecommendationId(recommendationId);
		setDescription(description);
		this.action = action;
		this.adapterSource = null;
		this.solutionSource = null;
		this.modifiedByUser = false;
		this.version = version;
	}

	public Recommendation(String recommendationId, String description, RecommendedAction action, String adapterSource,
			boolean modifiedByUser, Long version) {
		setRecommendationId(recommendationId);
		setDescription(description);
		this.action = action;
		setAdapterSource(adapterSource);
		this.solutionSource = null;
		this.modifiedByUser = modifiedByUser;
		this.version = version;
	}

	public Recommendation(String recommendationId, String description, RecommendedAction action, String adapterSource,
			String solutionSource, boolean modifiedByUser, Long version) {
		setRecommendationId(recommendationId);
		setDescription(description);
		this.action = action;
		setAdapterSource(adapterSource);
		setSolutionSource(solutionSource);
		this.modifiedByUser = modifiedByUser;
		this.version = version;
	}

	/**
	 * Copies id, description, action, sources, flag and version only. Display names,
	 * modifiedByUuid and lastModificationTimeUtc keep their defaults, so a copy of an object with
	 * display names set is not equal to it. The description is assigned directly, skipping the
	 * trim and length check.
	 */
	public Recommendation(Recommendation other) {
		setRecommendationId(other.getRecommendationId());
		description = other.description;
		action = other.action;
		adapterSource = other.adapterSource;
		solutionSource = other.solutionSource;
		modifiedByUser = other.modifiedByUser;
		version = other.version;
	}

	public static String constructUserDefinedId(String recommendationId) {
		return RECOMMENDATION_UD_PREFIX + recommendationId;
	}

	/**
	 * For example, adapterKind "K" and id "cpu" give "Recommendation-df-K-cpu".
	 */
	public static String constructAdapterDefinedId(String adapterKind, String recommendationId) {
		return RECOMMENDATION_DEFAULT_PREFIX + adapterKind + "-" + recommendationId;
	}

	/**
	 * Solution ids use the same default prefix as adapter ids but have no kind segment, for
	 * example "Recommendation-df-cpu".
	 */
	public static String constructSolutionDefinedId(String recommendationId) {
		return RECOMMENDATION_DEFAULT_PREFIX + recommendationId;
	}

	public String getRecommendationId() {
		return recommendationId;
	}

	private void setRecommendationId(String recommendationId) {
		// A null id throws NullPointerException from startsWith rather than the
		// IllegalArgumentException below.
		if (!recommendationId.startsWith(RECOMMENDATION_DEFAULT_PREFIX)
				&& !recommendationId.startsWith(RECOMMENDATION_UD_PREFIX)) {
			throw new IllegalArgumentException("Invalid format of Recommendation Id: " + recommendationId
					+ ". It should start with " + RECOMMENDATION_DEFAULT_PREFIX + " or " + RECOMMENDATION_UD_PREFIX);
		} else {
			this.recommendationId = recommendationId;
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		// Trimming happens first, so the 10000-character limit applies to the trimmed text.
		this.description = MiscUtils.trim(description);
		MiscUtils.checkLength(this.description, 10000);
	}

	public RecommendedAction getAction() {
		return action;
	}

	public void setAction(RecommendedAction action) {
		this.action = action;
	}

	/**
	 * For example, an id with the user-defined prefix combined with a non-null adapterSource
	 * reports false.
	 */
	public Boolean isUserDefined() {
		return (adapterSource == null) && (solutionSource == null);
	}

	public String getAdapterSource() {
		return adapterSource;
	}

	public void setAdapterSource(String adapterSource) {
		this.adapterSource = adapterSource;
		// The name is seeded only while it is still null, so later source changes do not update
		// it. Passing null leaves it null.
		if (adapterSourceName == null) {
			adapterSourceName = adapterSource;
		}
	}

	public String getSolutionSource() {
		return solutionSource;
	}

	public void setSolutionSource(String solutionSource) {
		this.solutionSource = solutionSource;
		if (solutionSourceName == null) {
			solutionSourceName = solutionSource;
		}
	}

	public String getAdapterSourceName() {
		return adapterSourceName;
	}

	public void setAdapterSourceName(String adapterSourceName) {
		this.adapterSourceName = adapterSourceName;
	}

	public void setSolutionSourceName(String solutionSourceName) {
		this.solutionSourceName = solutionSourceName;
	}

	public String getSolutionSourceName() {
		return solutionSourceName;
	}

	public boolean isModifiedByUser() {
		return modifiedByUser;
	}

	public void setModifiedByUser(boolean modifiedByUser) {
		this.modifiedByUser = modifiedByUser;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public String getModifiedByUuid() {
		return modifiedByUuid;
	}

	public void setModifiedByUuid(String modifiedByUuid) {
		this.modifiedByUuid = modifiedByUuid;
	}

	public long getLastModificationTimeUtc() {
		return lastModificationTimeUtc;
	}

	public void setLastModificationTimeUtc(long lastModificationTime) {
		this.lastModificationTimeUtc = lastModificationTime;
	}

	@Override
	public int hashCode() {
		// hashCode and equals cover the same nine fields. modifiedByUuid and
		// lastModificationTimeUtc are left out of both, though toString shows them.
		return new HashCodeBuilder(37, 11).append(recommendationId).append(description).append(action)
				.append(adapterSource).append(adapterSourceName).append(modifiedByUser).append(version)
				.append(solutionSource).append(solutionSourceName).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Recommendation)) {
			return false;
		}
		Recommendation rhs = (Recommendation) obj;
		return new EqualsBuilder().append(recommendationId, rhs.recommendationId)
				.append(description, rhs.description).append(action, rhs.action)
				.append(adapterSource, rhs.adapterSource).append(adapterSourceName, rhs.adapterSourceName)
				.append(modifiedByUser, rhs.modifiedByUser).append(version, rhs.version)
				.append(solutionSource, rhs.solutionSource).append(solutionSourceName, rhs.solutionSourceName)
				.isEquals();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("recommendationId", recommendationId).append("description", description)
				.append("action", action).append("adapterSource", adapterSource)
				.append("Adapter source name", adapterSourceName).append("Modified by user", modifiedByUser)
				.append("version", version).append("solutionSource", solutionSource)
				.append("solution source name", solutionSourceName)
				.append("modified by user with UUID", modifiedByUuid)
				.append("last modification time", lastModificationTimeUtc).toString();
	}
}
