package com.vmware.vcops.common.dto;

import java.io.Serializable;
import java.util.UUID;

public class ChangedObject implements Serializable {
	private static final long serialVersionUID = 1L;
	protected int id;
	protected UUID uuid = null;

	/**
	 * @param id
	 * @param uuid
	 *            one of the 4 standard UUID string representations as defined
	 *            in UUID.fromString(String name)
	 */
	public ChangedObject(int id, String uuid) {
		this.id = id;
		// UUID.fromString rejects null and malformed strings, so uuid is never null after
		// construction.
		this.uuid = UUID.fromString(uuid);
	}

	public int getId() {
		return id;
	}

	public UUID getUuid() {
		return uuid;
	}

	@Override
	public int hashCode() {
		// id is out, as id might be reused
		int result = 11;
		// Uses only uuid, matching equals; the id may be reused, so it is left out.
		result = 13 * result + uuid.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		if (that == null) {
			return false;
		}

		// Uses instanceof, not getClass, so an AddedObject and a DeletedObject with the same UUID
		// are equal.
		if (!(that instanceof ChangedObject)) {
			return false;
		}

		ChangedObject o = (ChangedObject) that;

		return this.uuid.equals(o.uuid);
	}

	@Override
	public String toString() {
		return "[" + id + ", " + uuid + "]";
	}
}
