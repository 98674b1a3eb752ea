/*
 * Orders install candidates by ascending install ordinal, with null candidates first.
 */
package com.vmware.vcops.casa.upgrade.pak;

import java.util.Comparator;

/**
 * Compares InstallCandidate based on the ordinal value.
 * 
 */
class InstallCandidateOrdinalComparator implements Comparator<InstallCandidate> {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(InstallCandidate o1, InstallCandidate o2) {
	
		int result = 0;
		// A null candidate counts as Integer.MIN_VALUE.
		int first = o1 == null ? Integer.MIN_VALUE : o1.getInstallOrdinal();
		int second = o2 == null ? Integer.MIN_VALUE : o2.getInstallOrdinal();
		// Comparing with less-than and greater-than avoids the overflow that subtraction would
		// cause, since MIN_VALUE minus 1 wraps to a positive number.
		if (first < second) {
			result = -1;
		} else if (first > second) {
			result = 1;
		}
		return result;
	}

}
