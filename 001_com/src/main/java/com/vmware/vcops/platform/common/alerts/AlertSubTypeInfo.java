/*
 * Serializable value holder for one alert subtype: id, deprecation flag, name and description, all
 * fixed at construction with no setters.
 */
package com.vmware.vcops.platform.common.alerts;

import java.io.Serializable;

public class AlertSubTypeInfo implements Serializable
{
    
	/**
	 * A fixed version id, so serialized copies stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private final int id;
    private final boolean deprecated;
    private final String name;
    private final String desc;
    
    /**
     * Takes the values as given, with no checks on a null name or desc.
     */
    public AlertSubTypeInfo(int id, boolean deprecated, String name, String desc) {
        this.id = id;
        this.deprecated = deprecated;
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }
    
    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

	@Override
	public String toString() {
		return "AlertSubTypeInfo [id=" + id + ", deprecated=" + deprecated
				+ ", name=" + name + ", desc=" + desc + "]";
	}
    
}
