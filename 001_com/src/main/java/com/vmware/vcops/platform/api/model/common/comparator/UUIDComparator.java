package com.vmware.vcops.platform.api.model.common.comparator;

import java.util.Comparator;
import java.util.UUID;

/**
 * This class compares UUIDs.
 *
 */
public class UUIDComparator implements Comparator<UUID> {

	/*
	 * (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(UUID uui1, UUID uui2) {
		// Unsigned byte order differs from UUID.compareTo, which compares signed longs.
		return compareValues(uui1, uui2);
	}

	/**
	 * Compares two UUIDs.
	 *
	 * @param uui1
	 *            UUID1
	 * @param uui2
	 *            UUID2
	 * @return compare result
	 */
	public static int compareValues(UUID uui1, UUID uui2) {
		// Null sorts before any non-null UUID.
		if (uui1 == uui2) {
			// i.e. two nulls
			return 0;
		} else if (uui1 == null) {
			return -1;
		} else if (uui2 == null) {
			return 1;
		}

		// The most significant half is compared first, then the least significant half, one byte
		// at a time from the top.
		long r1, r2;

		// compare bytes
		for (int i = 0; i < 2; i++) {
			// get i'th 64-bit half
			r1 = (i == 0 ? uui1.getMostSignificantBits() : uui1
					.getLeastSignificantBits());
			r2 = (i == 0 ? uui2.getMostSignificantBits() : uui2
					.getLeastSignificantBits());

			// compare byte
			for (int j = 0; j < Byte.SIZE; j++) {
				// j = 0 gives offset 56 (top byte) and j = 7 gives offset 0. For example, a top
				// byte of 0x80 is greater than 0x7F here, although the signed long is smaller.
				int offset = ((Byte.SIZE - 1) - j) << 3;
				int s = (int) (0xffL & (r1 >> offset));
				int t = (int) (0xffL & (r2 >> offset));

				if (s != t) {
					// is s greater t ?
					return (s < t ? -1 : 1);
				}
			}
		}

		return 0;
	}
}
