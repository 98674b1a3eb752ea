/*
 * Adds a payload set to a result. Equal elements collapse into one, so duplicates from add or
 * addAll are dropped silently.
 */
package com.vmware.vcops.util.result;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ResultUIDtoSet<T extends Serializable> extends ResultUIBase {

	private static final long serialVersionUID = -2012381199079270926L;
	private final Set<T> dtoSet;

	/**
	 * Copies elements into a new set of the caller's runtime class through its no-argument
	 * constructor, so ordering rules such as a TreeSet's are kept. A null set gives an empty
	 * HashSet.
	 */
	public ResultUIDtoSet(Set<T> dtoSet, SucceededStatus resultStatus) {
		super(resultStatus);
		if (dtoSet==null)
			this.dtoSet = new HashSet<T>();
		else
			try {
				this.dtoSet=(Set<T>) dtoSet.getClass().newInstance();
				this.dtoSet.addAll(dtoSet);
			} catch (InstantiationException | IllegalAccessException e) {
				dtoSet = null;
				throw new RuntimeException(e.getMessage());
			}
	}

	public ResultUIDtoSet(SucceededStatus resultStatus) {
		super(resultStatus);
		this.dtoSet = new HashSet<T>();
	}


	/**
	 * Returns the internal set itself, so changes through it alter this result.
	 */
	public Set<T> getDtoSet() {
		return dtoSet;
	}

	public void add(T dto) {
		dtoSet.add(dto);
	}

	public void addAll(Collection<T> dto) {
		dtoSet.addAll(dto);
	}
}
