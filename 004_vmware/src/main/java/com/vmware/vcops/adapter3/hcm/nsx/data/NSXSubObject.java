/*
 * Models an object that lives inside a container. getRootObject climbs the container chain until
 * it reaches an object that is not an NSXSubObject, and it returns null when the container is
 * null.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.galvarex.alive.common.adapter3.Logger;

public class NSXSubObject extends NSXObject {
	private NSXObject containerObject;

	public NSXSubObject(String id, String type, NSXObject containerObject, Logger logger) {
		super(id, type, logger);
		this.containerObject = containerObject;
	}

	public NSXObject getContainerObject() {
		return this.containerObject;
	}

	public NSXObject getRootObject() {
		NSXObject container = this.containerObject;

		while ((container instanceof NSXSubObject)) {
			container = ((NSXSubObject) container).getContainerObject();
		}

		return container;
	}
}
