/*
 * Wraps a DataKey as a lock key whose equality, hash and string form all come straight from that
 * key.
 */
package com.vmware.vcops.platform.common.sharding;

import com.vmware.vcops.platform.common.sharding.data.persistence.DataKey;

public class DataShardLockKey extends LockKey {

	private static final long serialVersionUID = -8602765500137099068L;
	private final DataKey dataKey;

	public DataShardLockKey(DataKey dataKey) {
		this.dataKey = dataKey;
	}

	@Override
	public int hashCode() {
		return dataKey.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// An exact class match is required, so a subclass holding an equal DataKey is never equal
		// to this one.
		if (o == null || getClass() != o.getClass())
			return false;

		DataShardLockKey dataShardLockKey = (DataShardLockKey) o;

		return (dataKey.equals(dataShardLockKey.dataKey));
	}

	@Override
	public String toString() {
		return dataKey.toString();
	}

    public DataKey getDataKey() {
        return dataKey;
    }
}
