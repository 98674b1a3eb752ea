/*
 * Keeps a set of collected objects across collection cycles and removes the ones that stop
 * appearing. startUpdate clears the active set, and markActive records each object seen in the
 * cycle, optionally stamping its collection time. endUpdate then detaches and removes every stored
 * object that was not marked.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NSXObjectMap<T extends NSXObject> extends ConcurrentHashMap<String, T> {
	private static final long serialVersionUID = 1L;
	private Map<String, NSXObject> activeObjects = new HashMap();

	public void startUpdate() {
		this.activeObjects.clear();
	}

	public void markActive(NSXObject obj, CollectInfo collectInfo) {
		obj.setLastCollectTimestamp(collectInfo.getCurrentCollectionTime());
		this.activeObjects.put(obj.getId(), obj);
	}

	public void markActive(NSXObject obj) {
		this.activeObjects.put(obj.getId(), obj);
	}

	/**
	 * Removal uses obj.getId() as the map key, so entries must be stored under their own ids.
	 * Objects to drop are gathered first and removed in a second pass.
	 */
	public void endUpdate() {
		List<NSXObject> inactiveObjects = new ArrayList();

		for (NSXObject obj : values()) {
			if (!this.activeObjects.containsKey(obj.getId())) {
				inactiveObjects.add(obj);
			}
		}

		for (NSXObject obj : inactiveObjects) {
			obj.detach();
			remove(obj.getId());
		}
	}

	public Map<String, NSXObject> getActiveObjects() {
		return this.activeObjects;
	}
}
