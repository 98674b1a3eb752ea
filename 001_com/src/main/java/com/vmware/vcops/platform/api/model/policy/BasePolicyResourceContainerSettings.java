/*
 * Holds the state shared by every node in a tree of resource-container settings: a key, localized
 * display names, and enabled, hidden and cascaded flags. Subclasses own the typed child list and
 * expose it through getBaseSubResourceContainerList and addBaseSubResourceContainer, so the code
 * here can walk children without knowing their type. Localizing a node looks its key up in a name
 * map and returns the nested map found there for the next level down. Equality and hashing use
 * only the key and the three flags, so setting or clearing names changes neither.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.param.LocalizedResourceContainerName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Base class for all resource container settings
 *
 */
public abstract class BasePolicyResourceContainerSettings implements Serializable {

	private static final long serialVersionUID = 6124489977542894158L;
	// Object identifier path
	private String key;
	// Localized name of the resource container
	private String localizedName;
	// Localized unit name of the resource container
	private String localizedUnitName;
	// If any algorithm can be applied to the object identified by given key
	private boolean enabled = false;
	// If the settings should be shown to the user
	private boolean hidden = true;
	/**
	 * Defaults to false and, like the other two flags, takes part in equals and hashCode.
	 */
	private boolean cascaded = false; 

	public String getKey() {
		return this.key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public String getLocalizedName() {
		return this.localizedName;
	}
	
	public String getLocalizedUnitName() {
		return this.localizedUnitName;
	}
	
	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}
	
	public void setLocalizedUnitName(String localizedUnitName) {
		this.localizedUnitName = localizedUnitName;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isHidden() {
		return this.hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isCascaded() {
		return this.cascaded;
	}
	
	public void setCascaded(boolean cascaded) {
		this.cascaded = cascaded;
	}
	
	/**
	 * In the shown subclasses the returned list is null until it is set or the first child is
	 * added.
	 */
	public abstract List<? extends BasePolicyResourceContainerSettings> getBaseSubResourceContainerList();
	public abstract void addBaseSubResourceContainer(BasePolicyResourceContainerSettings subResourceContainer);

	/*
	 * If there is any child resource container enabled, this method enables current resource
	 * container.
	 */
	void enableResourceContainerBySubResourceContainers() {
		// The method never clears the flag. Only direct children are read, with their flags as
		// they stand, so an enabled grandchild enables this node only if its parent was already
		// enabled.
		if (this.enabled) {
			return;
		}
		List<? extends BasePolicyResourceContainerSettings> resourceContainerSettingList = getBaseSubResourceContainerList();
		if (resourceContainerSettingList != null) {
			for (BasePolicyResourceContainerSettings resourceContainerSettings : resourceContainerSettingList) {
				if (resourceContainerSettings.enabled) {
					// If any of the sub resource container has enabled settings, current resource 
					// container settings should be enabled.
					this.enabled = true;
					break; //We've found the first one (if we loop more then it will just set this.enabled = true over and over)
				}
			}			
		}
	}
	
	/**
	 * On a hit the node takes the entry's unit name, even a null one, and the entry's nested map
	 * is returned for the children. A miss or a null map leaves the unit name as it is and returns
	 * null. The display name falls back to the key: key "cpu" with no entry, or with an entry
	 * whose name is null, gives localizedName "cpu".
	 */
	public Map<String, LocalizedResourceContainerName> localizeResourceContainerName(Map<String, LocalizedResourceContainerName> localizedNameMap) {
		String messageKey = null;
		Map<String, LocalizedResourceContainerName> subLocalizedNameMap = null;
		if (localizedNameMap != null) {
			LocalizedResourceContainerName localizedResourceContainerName = localizedNameMap.get(this.key);
			if (localizedResourceContainerName != null) {
				messageKey = localizedResourceContainerName.getLocalizedName();
				this.localizedUnitName = localizedResourceContainerName.getLocalizedUnitName(); 
				subLocalizedNameMap = localizedResourceContainerName.getSubLocalizedResourceContainerNameMap();
			}
		}
		if (messageKey != null) {
			this.setLocalizedName(messageKey);
		} else {
			this.setLocalizedName(this.key);
		}
		return subLocalizedNameMap;		
	}
	
	/**
	 * The nested maps that each item returns are dropped, so only one level gets names and
	 * grandchildren keep what they had.
	 */
	public static void localizeResourceContainerList(List<? extends BasePolicyResourceContainerSettings> resourceContainerSettingList,
			Map<String, LocalizedResourceContainerName> localizedNameMap) {		
		if (resourceContainerSettingList != null) {
			for (BasePolicyResourceContainerSettings resourceContainer : resourceContainerSettingList) {				
				resourceContainer.localizeResourceContainerName(localizedNameMap);
			}
		}
	}

	/**
	 * Clears both names of each item, one level deep; a null list does nothing.
	 */
	public static void resetLocalizedResourceContainerList(List<? extends BasePolicyResourceContainerSettings> resourceContainerSettingList) {					
		if (resourceContainerSettingList != null) {
			for (BasePolicyResourceContainerSettings resourceContainer : resourceContainerSettingList) {
				resourceContainer.setLocalizedName(null);
				resourceContainer.setLocalizedUnitName(null);
			}
		}
	}

	
	@Override
   public int hashCode() {
      // Localized names are left out, so localizing a node leaves its hash unchanged; the fields
      // are the same ones equals compares.
      return new HashCodeBuilder(503, 577).
                   append(this.key).
                   append(this.enabled).
                   append(this.hidden).
                   append(this.cascaded).
                   toHashCode();
   }
	
	@Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof BasePolicyResourceContainerSettings))
         return false;
      BasePolicyResourceContainerSettings basePolicyResourceContainerSettings = (BasePolicyResourceContainerSettings) obj;
      // Any subclass instance passes the instanceof check here; subclasses add their own fields
      // through appendSuper.
      return new EqualsBuilder().
                      append(this.key, basePolicyResourceContainerSettings.key).
                      append(this.enabled, basePolicyResourceContainerSettings.enabled).
                      append(this.hidden, basePolicyResourceContainerSettings.hidden).
                      append(this.cascaded, basePolicyResourceContainerSettings.cascaded).
                      isEquals();
   }	
}
