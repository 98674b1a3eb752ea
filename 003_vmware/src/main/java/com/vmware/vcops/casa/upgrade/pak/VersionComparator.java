package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.CasaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;

/**
 * Version comparison for version strings like "5.0.0".
 */
class VersionComparator implements Comparator<String> {
	private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;

	/**
	 * Compare the two version strings, only supporting dot separators
	 * between numerics.
	 * 
	 * @param first incoming String like "5.0.0"
	 * @param second incoming String like "5.2.1.3"
	 * @return negative if first < second, 0 if first == second, positive if first > second
	 */
	@Override
	public int compare(String first, String second) {
		/*
		 * Get indications of a null
		 */
		if (first == null) { throw new IllegalArgumentException("first is null"); }
		if (second == null) { throw new IllegalArgumentException("second is null"); }

		List<String> firstComponents = new ArrayList<String>();
		List<String> secondComponents = new ArrayList<String>();
		// split takes a regex, so the dot must be escaped. An empty string yields one empty
		// component, which later fails the number parse.
		Collections.addAll(firstComponents, first.split("\\."));
		Collections.addAll(secondComponents, second.split("\\."));

		/*
		 * Fill out to the same number of components with 0's. Some have only a
		 * major version (like "5") or a major and minor (like (5.2"), so make
		 * sure the compare below catches those.
		 * 
		 * The build number goes last, so padding is inserted before the last
		 * component unless only a major version is present.
		 */
		if (firstComponents.size() < secondComponents.size())
			for (int i = firstComponents.size(); i < secondComponents.size(); i++) {
				// Example: "5.2.1234" against "5.2.1.1234" pads the first to 5.2.0.1234, keeping
				// the build last. A lone "5" against "5.2.1" grows at the end first, then inside,
				// giving 5.0.0.
				if (firstComponents.size() == 1)
					firstComponents.add("0"); // This catches just the major version, like "5".
				else
					firstComponents.add(firstComponents.size() - 1, "0"); // Smells
																			// like
																			// a
																			// build
																			// is
																			// coming
			}
		// This mirrors the padding above. At most one of the two loops runs.
		if (firstComponents.size() > secondComponents.size())
			for (int i = secondComponents.size(); i < firstComponents.size(); i++) {
				if (secondComponents.size() == 1)
					secondComponents.add("0");
				else
					secondComponents.add(secondComponents.size() - 1, "0");
			}

		queryLog.debug("Version comparison, original first={}, original second={}, first={}, second={}",
				first, second, firstComponents, secondComponents);

		/*
		 * Compare the resulting components.  Do this with integers referencing 
		 * each list, so we compare minor versions with minor versions, etc.
		 */
		try {
			for (int i = 0; i < firstComponents.size(); i++) {
				// Components are compared as ints, not text, so "10" is greater than "9".
				// Non-digits or values beyond int range become a CasaException. The result is
				// always -1, 0 or 1.
				int value1 = new Integer(firstComponents.get(i));
				int value2 = new Integer(secondComponents.get(i));
				if (value1 < value2) { return -1; }
				if (value1 > value2) { return 1; }
			}
			return 0;  // We made it all the way through the loop without finding a difference.
		} catch (NumberFormatException e) { throw new CasaException("Non-digits in version string, first=" + first + ", second=" + second, e); }
	} // End of compare()
} // End of class VersionComparator
