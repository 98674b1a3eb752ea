/*
 * Adds a key-to-value payload map to a result. The copying constructor keeps the caller's map
 * class, and the default is a TreeMap.
 */
package com.vmware.vcops.util.result;

import java.util.Map;
import java.util.TreeMap;

public class ResultUIDtoMap<T, S> extends ResultUIBase {

	static final long serialVersionUID = -3027294088691860716L;
	
	private final Map<T, S> dtoMap;
	
	/**
	 * Copies entries into a new map of the caller's runtime class, so the source map is not
	 * shared. A null map gives a TreeMap, whose keys must be mutually comparable or put will fail.
	 */
	public ResultUIDtoMap(Map<T, S> dtoMap, SucceededStatus resultStatus) {
		super(resultStatus);
		if (dtoMap==null)
			this.dtoMap = new TreeMap<T, S>();
		else
			try {
				this.dtoMap=(Map<T, S>) dtoMap.getClass().newInstance();
				this.dtoMap.putAll(dtoMap);
			} catch (InstantiationException | IllegalAccessException e) {
				dtoMap = null;
				throw new RuntimeException(e.getMessage());
			}
		
	}
	
	public ResultUIDtoMap(SucceededStatus resultStatus) {
		super(resultStatus);
		this.dtoMap=new TreeMap<T, S>();
	}


	/**
	 * Returns the internal map itself, not a copy.
	 */
	public Map<T, S> getDtoMap() {
		return dtoMap;
	}
	
	public void put(T key,S value){
		dtoMap.put(key, value);
	}


}
