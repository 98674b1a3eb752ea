/*
 * Marks a removed object; it adds nothing to ChangedObject beyond its toString label.
 */
package com.vmware.vcops.common.dto;

public class DeletedObject extends ChangedObject {
	private static final long serialVersionUID = 1L;

	public DeletedObject(int id, String uuid) {
		super(id, uuid);
	}

	@Override
	public String toString() {
		return "[DeletedObject, " + super.toString() + "]";
	}
}
