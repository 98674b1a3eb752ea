package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ResourceKindNameKeysResult extends PlatformResult
{

   private static final long serialVersionUID = -3525658306392404168L;

   private String adapterKind;
	/**
	 * Starts empty rather than null, but setNameKeys may replace it with null.
	 * ResourceKindLocalizeName defines no equals or hashCode, so the set tells entries apart by
	 * identity.
	 */
	private Set<ResourceKindLocalizeName> resourceKindNameKeys = new HashSet<ResourceKindLocalizeName>();

	/**
	 * @return the adapterKind
	 */
	public String getAdapterKind()
	{
		return adapterKind;
	}

	/**
	 * @param adapterKind
	 *           the adapterKind to set
	 */
	public void setAdapterKind(String adapterKind)
	{
		this.adapterKind = adapterKind;
	}

	/**
	 * @return the nameKeys
	 */
	public Set<ResourceKindLocalizeName> getNameKeys()
	{
		return resourceKindNameKeys;
	}

	/**
	 * @param resourceKindNameKeys
	 *           the nameKeys to set
	 */
	public void setNameKeys(Set<ResourceKindLocalizeName> resourceKindNameKeys)
	{
		this.resourceKindNameKeys = resourceKindNameKeys;
	}

	public static class ResourceKindLocalizeName implements Serializable
	{
      private static final long serialVersionUID = 6235770818802720463L;
      private String resourceKind;
		private int nameKey;

		/**
		 * The name key is unboxed into an int, so a null _nameKey throws NullPointerException.
		 */
		public ResourceKindLocalizeName(String _resourceKind, Integer _nameKey)
		{
			setResourceKind(_resourceKind);
			setNameKey(_nameKey);
		}

		/**
		 * @return the nameKey
		 */
		public int getNameKey()
		{
			return nameKey;
		}

		/**
		 * @param _nameKey
		 *           the nameKey to set
		 */
		public void setNameKey(int _nameKey)
		{
			this.nameKey = _nameKey;
		}

		/**
		 * @return the resourceKind
		 */
		public String getResourceKind()
		{
			return resourceKind;
		}

		/**
		 * @param _resourceKind
		 *           the resourceKind to set
		 */
		public void setResourceKind(String _resourceKind)
		{
			this.resourceKind = _resourceKind;
		}

	}
}
