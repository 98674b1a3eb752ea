/*
 * Immutable input for one DT calculation: the resource and attribute ids used in plugin log
 * messages, the data points, and a timeout.
 */
package com.galvarex.alive.common.dt.plugins;

import com.galvarex.alive.common.dataobject.DataPointList;

public class PluginParam
{
	 public final int resourceId;
	 public final int attrId;
	 public final DataPointList dpList;
	 public final long dtCalcTimeout;
	 
	 public PluginParam(int resourceId, int attrId, DataPointList dpList)
	 {
	    // A timeout of 0 means none, because PluginInstance arms its interrupt timer only for
	    // positive values, which it treats as milliseconds.
	    this(resourceId, attrId, dpList, 0);
	 }
	 
	 public PluginParam(int resourceId, int attrId, DataPointList dpList, long dtCalcTimeout)
	 {
		 this.resourceId = resourceId;
		 this.attrId = attrId;
		 this.dpList = dpList;
		 this.dtCalcTimeout = dtCalcTimeout;
	 }

	 public int getResourceId()
	 {
		 return resourceId;
	 }

	 public int getAttributeId()
	 {
		 return attrId;
	 }

	 public DataPointList getDataPointList()
	 {
		 return dpList;
	 }
}
