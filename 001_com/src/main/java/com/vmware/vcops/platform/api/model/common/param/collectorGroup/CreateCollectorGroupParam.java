/*
 * Carries the name, description and collector ids for a new collector group; the constructor
 * rejects a null or empty name but stores description and collectors as given, nulls included.
 */
package com.vmware.vcops.platform.api.model.common.param.collectorGroup;

import java.io.Serializable;
import java.util.Collection;

public class CreateCollectorGroupParam implements Serializable {

	private static final long serialVersionUID = 3451701486998492763L;
	
	public final String name;
	public final String description;
	public final Collection<Integer> collectors;
	
	public CreateCollectorGroupParam(String name, String description, Collection<Integer> collectors) {
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("Name cannot be null or empty");
		}
		this.name = name;
		this.collectors = collectors;
		this.description = description;
	}
}
