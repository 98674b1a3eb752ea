/*
 * Describes an alert type and builds its list of subtypes when constructed. The constructor passes
 * the type id through a fixed switch table to get subtype ids. It turns each id into an
 * AlertSubTypeInfo, using the subtype enum for the deprecation flag and AlertLocalizationUtil for
 * the name and description, and keeps the results in table order. Subtype ids the enum does not
 * recognise are dropped, and types without table entries get an empty collection.
 */
package com.vmware.vcops.platform.common.alerts;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.AlertLocalizationUtil;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AlertTypeInfo implements Serializable
{

	private static final long serialVersionUID = 1L;
	
    private static final Logger logger = LogManager.getLogger(AlertTypeInfo.class);
    
    private final int id;
    private final boolean deprecated;
    private final String name;
    private final String desc;
    private Collection<AlertSubTypeInfo> subtypes;
    
    
    public AlertTypeInfo(int id, boolean deprecated, String name,
            String desc) {
        this.id = id;
        this.deprecated = deprecated;
        this.name = name;
        this.desc = desc;
        // Subtypes are resolved once, here, so their localized names and descriptions are looked
        // up at construction time.
        this.subtypes = getSubTypes(id);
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
    
    public Collection<AlertSubTypeInfo> getSubTypes() {
    	// This guard keeps callers from ever receiving null.
    	if(subtypes == null) {
    		return Collections.emptyList();
    	}
		return subtypes;
	}

    /**
     * Example: type 9 maps to ids 6 and 5, which gives two entries in that order when the enum
     * knows both. Type 0 or 21 maps to null and yields an empty list.
     */
    private Collection<AlertSubTypeInfo> getSubTypes(int alertType) {
        int[] subtypes = getSubTypeInfo(alertType);
        if(subtypes == null) {
            return Collections.emptyList();
        }
        List<AlertSubTypeInfo> subTypeInfos = new ArrayList<AlertSubTypeInfo>();
        for(int subtype : subtypes) {
        		AlertSubTypeInfo subtypeInfo = getAlertSubType(subtype);
        		if(subtypeInfo != null) {
        			subTypeInfos.add(subtypeInfo);        	
        		}
        }
        return subTypeInfos;
    }
    private AlertSubTypeInfo getAlertSubType(int alertSubTypeId) {
        // When fromInt returns null, the id is not a known subtype, and the caller skips it.
        CommonConstants.AlertSubtypeEnum alertSubType = CommonConstants.AlertSubtypeEnum.fromInt(alertSubTypeId);
        if(alertSubType == null) {
            return null;
        }
            
        AlertSubTypeInfo info = new AlertSubTypeInfo(alertSubTypeId, alertSubType.isDeprecated(), 
                AlertLocalizationUtil.getAlertSubTypeName(alertSubTypeId),
                AlertLocalizationUtil.getAlertSubTypeDescription(alertSubTypeId));
        return info;
    }
    
    // Maps an alert type id to the ids of its subtypes
    private int[] getSubTypeInfo(int alertType) {
        switch(alertType)
        {
            case 0:
            case 1:
            case 2:
                return null;
            case 7:
                return new int[]{ 1, 2, 0 };
            case 8:
                return new int[]{ 3, 7, 4 };
            case 9:
                return new int[]{ 6, 5 };
            case 10:
                return new int[]{ 8, 9, 10 };
            case 11:
                return new int[]{ 11, 12, 13, 16 };
            case 12:
                return new int[]{ 14, 15 };
            case 13:
                return new int[]{ 9 };
            case 14:
            	return new int[]{ 17 };
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            	// Types 15 to 20 share one subtype set; the order of the ids here is the order of
            	// the resulting list.
            	return new int[]{ 18, 19, 20, 21, 23, 24, 25, 22 };
            case 22:
                return new int[]{ 26 };
            // Any type not listed, 21 included, has no subtypes.
            default:
                return null;
        }
    }

	@Override
	public String toString() {
		return "AlertTypeInfo [id=" + id + ", deprecated=" + deprecated
				+ ", name=" + name + ", desc=" + desc + ", subtypes="
				+ subtypes + "]";
	}

    
}
