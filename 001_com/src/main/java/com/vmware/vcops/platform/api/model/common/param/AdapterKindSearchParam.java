package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.api.model.common.comparator.AdapterKindComparator;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.result.AdapterKinds;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Parameters for listing adapter kinds
 *
 */
public class AdapterKindSearchParam
	extends PaginationParam<AdapterKindSearchParam.AdapterKindField, AdapterKinds.AdapterKind, String>
{

	private static final long serialVersionUID = 1L;
	/**
	 * Both sets are created on first add, so null means nothing was added, not an empty filter.
	 */
	private Set<String> adapterKinds;
	private Set<CommonConstants.AdapterKindType> types;
	/**
	 * Boxed so null stays distinct from false.
	 */
	private Boolean supportingManualDiscovery = null;
	private boolean retrieveAllLocalizedNames = false;

	@Override
	public AdapterKindField getDefaultSortByField()
	{
		return AdapterKindField.ADAPTER_KIND_NAME;
	}

	/**
	 * Adds adapter kind type to this search filter.
	 *
	 * @param pType the type to add
	 * @return this instance for call chaining
	 */
	public AdapterKindSearchParam addType(CommonConstants.AdapterKindType pType)
	{
		if (types == null)
		{
			types = new HashSet<>();
		}
		types.add(pType);
		return this;
	}

	/**
	 * Adds adapter kind types to this search filter; a null or empty
	 * collection is ignored.
	 *
	 * @param types the types to add
	 * @return this instance for call chaining
	 */
	public AdapterKindSearchParam addTypes(Collection<CommonConstants.AdapterKindType> types)
	{
		// A null or empty collection leaves types untouched, so it can stay null.
		if (types != null && types.size() > 0)
		{
			if (this.types == null)
			{
				this.types = new HashSet<>();
			}
			this.types.addAll(types);
		}
		return this;
	}

	/**
	 * Get the set of types of adapter kinds that should be returned back by
	 * this search parameter instance. Returns null if no type has been set.
	 *
	 * @return the types, or null
	 */
	public Set<CommonConstants.AdapterKindType> getTypes()
	{
		return types;
	}

	/**
	 * Adds adapter kind to this search parameter that represents adapter kinds
	 * that should be returned back by this search parameter.
	 *
	 * @param pAdapterKind the adapter kind to add
	 * @return this instance for call chaining
	 */
	public AdapterKindSearchParam addAdapterKind(String pAdapterKind)
	{
		// The case-insensitive TreeSet merges names differing only in case, for example "Foo" and
		// "FOO", keeping the first one added. A null name throws NullPointerException from
		// CASE_INSENSITIVE_ORDER.
		if (adapterKinds == null)
		{
			adapterKinds = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		}
		adapterKinds.add(pAdapterKind);
		return this;
	}

	/**
	 * Adds adapter kinds to this search parameter that represents adapter kinds
	 * that should be returned back by this search parameter.
	 *
	 * @param adapterKinds the adapter kinds to add
	 * @return this instance for call chaining
	 */
	public AdapterKindSearchParam addAdapterKinds(Collection<String> adapterKinds)
	{
		// A null or empty collection leaves the set untouched. Otherwise it gets the same
		// case-insensitive merge as addAdapterKind.
		if (adapterKinds != null && adapterKinds.size() > 0)
		{
			if (this.adapterKinds == null)
			{
				this.adapterKinds = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
			}
			this.adapterKinds.addAll(adapterKinds);
		}
		return this;
	}

	/**
	 * Get the case-insensitive set of adapter kinds that should be returned
	 * back by this search parameters. Returns null if no adapter kind has been
	 * set.
	 *
	 * @return the adapter kinds, or null
	 */
	public Set<String> getAdapterKinds()
	{
		return adapterKinds;
	}

	/**
	 * Adapter kind fields
	 */
	public enum AdapterKindField
	{
		ADAPTER_KIND, ADAPTER_KIND_NAME, ADAPTER_KIND_TYPE, LDU_ID
	}

	/**
	 * A new comparator is built on each call from the current sort criteria.
	 */
	@Override
	public PaginationEntryComparator<AdapterKindField, AdapterKinds.AdapterKind, String> getComparator()
	{
		return new AdapterKindComparator(getSortCriterias());
	}

	public Boolean getSupportingManualDiscovery()
	{
		return supportingManualDiscovery;
	}

	public void setSupportingManualDiscovery(Boolean supportingManualDiscovery)
	{
		this.supportingManualDiscovery = supportingManualDiscovery;
	}

	public boolean isRetrieveAllLocalizedNames()
	{
		return retrieveAllLocalizedNames;
	}

	public void setRetrieveAllLocalizedNames(boolean retrieveAllLocalizedNames)
	{
		this.retrieveAllLocalizedNames = retrieveAllLocalizedNames;
	}
}
