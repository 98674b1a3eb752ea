/*
 * Bundles a mutable map from setting key to string value with a read-only-bypass flag, so a group
 * of settings can travel as one serializable object. The map reference is stored and returned as
 * given, so changes any holder makes through it show up here. Writes through setGlobalSetting also
 * log an audit entry, and reads return null for a key that is not in the map.
 */
package com.vmware.vcops.platform.api.globalsettings;

import com.galvarex.alive.common.audit.AuditAction;
import com.galvarex.alive.common.audit.IAuditLog;
import com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants.GlobalSettingConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GlobalSettings implements Serializable
{
	private Map<GlobalSettingConfig, String> globalSettingMap;
    private boolean ignoreReadOnlyFlag;
	
	public GlobalSettings()
	{
		this(new HashMap<GlobalSettingConfig, String>(), false);
	}
	
	public GlobalSettings(Map<GlobalSettingConfig, String> globalSettingMap)
	{
        this(globalSettingMap, false);
	}
    
    public GlobalSettings(Map<GlobalSettingConfig, String> globalSettingMap, boolean ignoreReadOnlyFlag)
    {
        // The caller's map is kept as is, not copied; passing null makes the later get and put
        // calls throw NullPointerException.
        this.globalSettingMap = globalSettingMap;
        this.ignoreReadOnlyFlag = ignoreReadOnlyFlag;
    }
	
	public Map<GlobalSettingConfig, String> getGlobalSettingMap()
	{
		return this.globalSettingMap;
	}
	
	public void setGlobalSettingMap(Map<GlobalSettingConfig, String> globalSettingMap)
	{
		this.globalSettingMap = globalSettingMap;
	}
	
	public void setGlobalSetting(GlobalSettingConfig globalSettingConfig, String value)
	{
		// The audit entry is written after the put, so it is recorded only if the put succeeds.
		this.globalSettingMap.put(globalSettingConfig, value);
		IAuditLog.getInstance().logSucceeded(AuditAction.GLOBAL_SETTINGS_SET, String.valueOf(globalSettingConfig), value);
	}

	public String getGlobalSetting(GlobalSettingConfig globalSettingConfig) 
	{
		return this.globalSettingMap.get(globalSettingConfig);
	}
	
	/**
	 * Fills a fresh map with each enum constant's default value, so every key is present; the flag
	 * stays false through the one-argument constructor.
	 */
	public static GlobalSettings getDefaultGlobalSettings()
	{
		Map<GlobalSettingConfig, String> globalSettingMap = new HashMap<GlobalSettingConfig, String>();
		
		for (GlobalSettingConfig globalSettingConfig : GlobalSettingConfig.values())
		{
            globalSettingMap.put(globalSettingConfig, globalSettingConfig.getDefaultValue());
		}
		
            return new GlobalSettings(globalSettingMap);
	}
	
    public void setIgnoreReadOnlyFlag(boolean ignoreReadOnlyFlag)
    {
        this.ignoreReadOnlyFlag = ignoreReadOnlyFlag;
    }
    
    public boolean isIgnoreReadOnlyFlag()
    {
        return this.ignoreReadOnlyFlag;
    }
}
