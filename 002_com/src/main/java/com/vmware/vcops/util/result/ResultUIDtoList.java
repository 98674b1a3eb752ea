/*
 * Adds a payload list to a result, filled through add and addAll.
 */
package com.vmware.vcops.util.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ResultUIDtoList<T extends Serializable> extends ResultUIBase {
	
	private static final long serialVersionUID = -8454846361012756271L;

	private final List<T> dtoList;
	
	/**
	 * Copies the caller's list into a new instance of the same runtime class, using its
	 * no-argument constructor. Later changes to the caller's list therefore don't show here. A
	 * list class without an accessible no-argument constructor makes this throw a RuntimeException
	 * that keeps only the message. Null gives an empty ArrayList.
	 */
	public ResultUIDtoList(List<T> dtoList, SucceededStatus resultStatus) {
		super(resultStatus);
		if (dtoList==null)
			this.dtoList = new ArrayList<T>();
		else
			try {
				this.dtoList = (List<T>) dtoList.getClass().newInstance();
				this.dtoList.addAll(dtoList);
			} catch (InstantiationException | IllegalAccessException e) {
				dtoList = null;
				throw new RuntimeException(e.getMessage());
			} 
	}


	public ResultUIDtoList(SucceededStatus resultStatus) {
		super(resultStatus);
		this.dtoList = new ArrayList<T>();
	}


	/**
	 * Returns the internal list itself, so changes made through it alter this result.
	 */
	public List<T> getDtoList() {
		return dtoList;
	}

	public void add(T dto) {
		dtoList.add(dto);
	}
	
	public void addAll(Collection<T> dto) {
		dtoList.addAll(dto);
	}
}
