package com.vmware.vcops.platform.api.model.common.comparator;

import java.util.Map;
import java.util.UUID;

/**
 * Compares associated user names.
 *
 */
public class UserNameComparator {

	/**
	 * Must be non-null whenever a non-null UUID is compared.
	 */
	private Map<UUID, String> modifiedByUsers;

	/**
	 * Constructor
	 *
	 * @param modifiedByUsers
	 *            Modified Users map.
	 */
	public UserNameComparator(Map<UUID, String> modifiedByUsers) {
		this.modifiedByUsers = modifiedByUsers;
	}

	/**
	 * Compares userIDs by their user names.
	 *
	 * @param modifiedByUserID1
	 *            User UUID1
	 * @param modifiedByUserID2
	 *            User UUID2
	 *
	 * @return compare result
	 */
	public int compare(UUID modifiedByUserID1, UUID modifiedByUserID2) {
		// get user names
		String name1 = getModifiedByUserName(modifiedByUserID1);
		// A null ID maps to "admin". An ID missing from the map yields null.
		String name2 = getModifiedByUserName(modifiedByUserID2);

		// compare the names
		return compareValues(name1, name2);
	}

	/**
	 * Compares two user names e.g. Strings.
	 *
	 * @param s1
	 *            String1
	 * @param s2
	 *            String2
	 * @return compare result
	 */
	private int compareValues(String s1, String s2) {
		// Unlike SymptomDefinitionComparator.compareValues, a null name sorts after any non-null
		// name. The comparison ignores case.
		if (s1 == s2) {
			// two null
			return 0;
		} else if (s1 != null) {
			if (s2 != null) {
				return s1.compareToIgnoreCase(s2);
			} else {
				return -1;
			}
		} else {
			return 1;
		}
	}

	/**
	 * Gets the user name for the corresponding userID.
	 *
	 * @param modifiedByUserID
	 *            Modifed by user ID.
	 */
	private String getModifiedByUserName(UUID modifiedByUserID) {
		String name = "admin";
		if (modifiedByUserID != null) {
			name = modifiedByUsers.get(modifiedByUserID);
		}
		return name;
	}
}
