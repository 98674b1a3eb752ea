/*
 * Bundles one query about active resources: an ActiveResourceFilter that selects which resources
 * count and an ActiveResourceInfoRequest that selects which results to compute. The constructor
 * chosen for the filter decides which criteria stay null, and the badge criterion can only be
 * added afterwards through its setter. The request is a chainable builder: its req_ methods set
 * bits in one long mask, and the matching isReq_ methods test those bits. BadgeMetricState pairs a
 * badge set with a badge state and converts between badge states and criticality numbers 1 to 4.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.vmware.vcops.alerts.badges.BadgeThresholdSettings;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class ActiveResourceInfoParam implements Serializable
{

	private static final long		serialVersionUID	= 5337487224695482019L;
	/**
	 * Both parts are final but may be null, because the constructor does not check them.
	 */
	private final ActiveResourceFilter filter;
	private final ActiveResourceInfoRequest request;

	public ActiveResourceInfoParam(final ActiveResourceFilter filter, final ActiveResourceInfoRequest request)
	{
		this.filter = filter;
		this.request = request;
	}

	public ActiveResourceFilter getFilter()
	{
		return this.filter;
	}

	public ActiveResourceInfoRequest getRequest()
	{
		return this.request;
	}

	/**
	 * Both fields are public final, but the EnumSet is kept by reference and can still be changed
	 * through it.
	 */
	public static class BadgeMetricState implements Serializable
	{

		private static final long serialVersionUID = 549582997903218981L;
		public final EnumSet<VMConstants.BadgeMetricEnum> badges;
		public final BadgeThresholdSettings.BadgeState badgeState;

		public BadgeMetricState(final EnumSet<VMConstants.BadgeMetricEnum> badges, final BadgeThresholdSettings.BadgeState badgeState)
		{
			this.badges = badges;
			this.badgeState = badgeState;
		}

		/**
		 * bs must not be null, because a switch on a null enum throws NullPointerException. NORMAL
		 * through CRITICAL map to 1 through 4, and every other state maps to 0.
		 */
		public static int badgeStateToAlertCriticality(final BadgeThresholdSettings.BadgeState bs)
		{

			switch (bs)
			{

				case NORMAL:
					return 1;
				case WARNING:
					return 2;
				case IMMEDIATE:
					return 3;
				case CRITICAL:
					return 4;
				default:
					return 0;
			}
		}

		/**
		 * Reverses badgeStateToAlertCriticality for 1 to 4, and any other number gives UNKNOWN.
		 * For example, 3 gives IMMEDIATE and 7 gives UNKNOWN. A state that mapped to 0 therefore
		 * comes back as UNKNOWN, not as itself.
		 */
		public static BadgeThresholdSettings.BadgeState alertCriticalityToBadgeState(final int criticality)
		{

			switch (criticality)
			{

				case 1:
					return BadgeThresholdSettings.BadgeState.NORMAL;
				case 2:
					return BadgeThresholdSettings.BadgeState.WARNING;
				case 3:
					return BadgeThresholdSettings.BadgeState.IMMEDIATE;
				case 4:
					return BadgeThresholdSettings.BadgeState.CRITICAL;
				default:
					return BadgeThresholdSettings.BadgeState.UNKNOWN;
			}
		}
	}

	/**
	 * Constructors that take ancestor and kind sets always leave resourceFilter null. The one-set
	 * constructor sets only resourceFilter, so the two selection styles are never combined at
	 * construction.
	 */
	public static class ActiveResourceFilter implements Serializable
	{
		private static final long serialVersionUID = -9122705366525939776L;

		private Set<UUID> ancestorFilter;
		private Set<UUID> resourceFilter;
		private Set<UUID> adapterInstanceFilter;
		private Set<ResourceKindKey> resourceKindFilter;
		private BadgeMetricState badgeMetricStateFilter;
		private Integer maxDepth;

		public ActiveResourceFilter(final Set<UUID> ancestorFilter, final Set<ResourceKindKey> resourceKindFilter, final Set<UUID> adapterInstanceFilter, Integer maxDepth)
		{
			this.ancestorFilter = ancestorFilter;
			this.resourceKindFilter = resourceKindFilter;
			this.adapterInstanceFilter = adapterInstanceFilter;
			this.resourceFilter = null;
			this.maxDepth = maxDepth;
		}

		public ActiveResourceFilter(final Set<UUID> ancestorFilter, final Set<ResourceKindKey> resourceKindFilter, final Set<UUID> adapterInstanceFilter)
		{
			this(ancestorFilter, resourceKindFilter, adapterInstanceFilter, null);
		}

		/**
		 * Unlike the four-argument form, this one leaves adapterInstanceFilter null.
		 */
		public ActiveResourceFilter(final Set<UUID> ancestorFilter, final Set<ResourceKindKey> resourceKindFilter,
				Integer maxDepth)
		{
			this.resourceFilter = null;
			this.ancestorFilter = ancestorFilter;
			this.resourceKindFilter = resourceKindFilter;
			this.adapterInstanceFilter = null;
			this.maxDepth = maxDepth;
		}

		public ActiveResourceFilter(final Set<UUID> ancestorFilter, final Set<ResourceKindKey> resourceKindFilter)
		{
			// The cast is needed because a bare null would be ambiguous between this
			// three-argument constructor and the one whose third argument is the adapter instance
			// set.
			this(ancestorFilter, resourceKindFilter, (Integer) null);
		}

		public ActiveResourceFilter(final Set<UUID> resourceFilter)
		{
			this.resourceFilter = resourceFilter;
			ancestorFilter = null;
			resourceKindFilter = null;
			adapterInstanceFilter = null;
			maxDepth = null;

		}

		public void setBadgeMetricStateFilter(final BadgeMetricState badgeMetricStateFilter)
		{
			this.badgeMetricStateFilter = badgeMetricStateFilter;
		}

		public BadgeMetricState getBadgeMetricStateFilter()
		{
			return this.badgeMetricStateFilter;
		}

		public Set<UUID> getAdapterInstanceFilter()
		{
			return this.adapterInstanceFilter;
		}

		/**
		 * Replaces any existing adapter instance set with a new one-element TreeSet. A null UUID
		 * makes TreeSet.add throw NullPointerException.
		 */
		public void setSingleAdapterInstanceFilter(final UUID adapterInstFilter)
		{

			this.adapterInstanceFilter = new TreeSet<UUID>();
			this.adapterInstanceFilter.add(adapterInstFilter);
		}

		/**
		 * Stores the caller's set by reference, so later changes to that set change the filter.
		 */
		public void setAdapterInstanceFilter(final Set<UUID> adapterInstFilter)
		{

			this.adapterInstanceFilter = adapterInstFilter;
		}

		public Set<UUID> getAncestorFilter()
		{
			return this.ancestorFilter;
		}

		public Set<UUID> getResourceFilter()
		{
			return this.resourceFilter;
		}

		public Set<ResourceKindKey> getResourceKindFilter()
		{
			return this.resourceKindFilter;
		}

		public Integer getMaxDepth()
		{
			return this.maxDepth;
		}

		public void setMaxDepth(Integer maxDepth)
		{
			this.maxDepth = maxDepth;
		}
	}

	public static class ActiveResourceInfoRequest implements Serializable
	{

		private static final long serialVersionUID = 7293211095357840116L;
		/**
		 * A mask of 0 means nothing has been requested yet.
		 */
		private long infoRequestMask = 0;

		/**
		 * Each constant is a distinct bit (1, 2, 4, 8), so requests can be combined with OR
		 * without overlapping. A new flag needs the next unused bit, 0x10.
		 */
		private static final long MASK_RES_COUNTS_BY_KIND = 1;
		private static final long MASK_RES_COUNTS_BY_BADGE_CRITICALITY = 2;
		private static final long MASK_RESOURCES = 0x04;
		private static final long MASK_TOP_N_RES_BY_ALERT_COUNT = 0x08;

		private int topNResByAlertCountLimit = 0;
		private boolean topNSortAcceding = true;

		public ActiveResourceInfoRequest req_ResCountByKind()
		{
			// OR keeps any bits already set, and no method clears a bit. For example,
			// req_ResCountByKind().req_ResourceIds() leaves the mask at 1|4 = 5.
			this.infoRequestMask = this.infoRequestMask | MASK_RES_COUNTS_BY_KIND;
			return this;
		}

		public boolean isReq_ResCountByKind()
		{
			return (this.infoRequestMask & MASK_RES_COUNTS_BY_KIND) != 0;
		}

		public ActiveResourceInfoRequest req_ResCountByBadgeCriticality()
		{
			this.infoRequestMask = this.infoRequestMask | MASK_RES_COUNTS_BY_BADGE_CRITICALITY;
			return this;
		}

		public boolean isReq_ResCountByBadgeCriticality()
		{
			// Tests one bit only. With a mask of 5 this returns false, because 5 & 2 = 0.
			return (this.infoRequestMask & MASK_RES_COUNTS_BY_BADGE_CRITICALITY) != 0;
		}

		public ActiveResourceInfoRequest req_ResourceIds()
		{
			this.infoRequestMask = this.infoRequestMask | MASK_RESOURCES;
			return this;
		}

		public boolean isReq_ResourceIds()
		{
			return (this.infoRequestMask & MASK_RESOURCES) != 0;
		}

		public ActiveResourceInfoRequest req_TopNResByAlertCountLimit(final int limit, final boolean sortAscending)
		{
			// The limit is not range-checked. Calling this again overwrites the earlier limit and
			// sort direction while the bit stays set.
			this.topNResByAlertCountLimit = limit;
			this.topNSortAcceding = sortAscending;
			this.infoRequestMask = this.infoRequestMask | MASK_TOP_N_RES_BY_ALERT_COUNT;
			return this;
		}

		public boolean isReq_TopNResByAlertCountLimit()
		{
			return (this.infoRequestMask & MASK_TOP_N_RES_BY_ALERT_COUNT) != 0;
		}

		/**
		 * Stays 0, with ascending order true, when the top-N request was never made.
		 */
		public int getTopNResByAlertCountLimit()
		{
			return this.topNResByAlertCountLimit;
		}

		public boolean isTopNSortAcceding()
		{
			return this.topNSortAcceding;
		}
	}
}
