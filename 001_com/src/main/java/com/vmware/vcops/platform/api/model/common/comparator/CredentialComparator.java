/*
 * Orders credential entries by the given sort criteria; the first criterion that separates two
 * credentials decides the order, and a descending one reverses it.
 */
package com.vmware.vcops.platform.api.model.common.comparator;

import com.vmware.vcops.platform.api.model.common.param.CredentialSearchParam;
import com.vmware.vcops.platform.api.model.common.result.Credentials;

import java.util.List;
import java.util.UUID;

public class CredentialComparator extends PaginationEntryComparator<CredentialSearchParam.CredentialField, Credentials.Credential, UUID> {

	private static final long serialVersionUID = 8667114159601825136L;


	public CredentialComparator(List<SortCriteria<CredentialSearchParam.CredentialField>> sortCriteriaList) {
		super(sortCriteriaList);
	}

	@Override
	public int compare(Credentials.Credential t1, Credentials.Credential t2) {
		if (t1 == t2)
			return 0;
		if (t1 == null)
			return -1;
		if (t2 == null)
			return 1;

		int compareTo = 0;
		if (criterias != null) {
			for (SortCriteria<CredentialSearchParam.CredentialField>sortCriteria: criterias) {
				CredentialSearchParam.CredentialField sortBy = sortCriteria.getSortBy();
				switch (sortBy) {
				case UUID: {
					compareTo = compareValues(t1.key, t2.key);
					break;
				}
				case NAME: {
					// The name lives on the nested credentialKey, so a missing key sorts before
					// any present one and two missing keys tie. Names themselves go through
					// compareValues, which puts a null name first. For example, a credential with
					// no key against one named "a" gives -1, or 1 for a descending criterion.
					if(t1.credentialKey != null && t2.credentialKey != null)
						compareTo = compareValues(t1.credentialKey.getName(), t2.credentialKey.getName());
					else if(t1.credentialKey == null && t2.credentialKey != null)
						compareTo = -1;
					else if(t1.credentialKey != null && t2.credentialKey == null)
						compareTo = 1;
					else
						compareTo = 0;
					break;
				}
				case LDU_ID: {
					compareTo = compareValues(t1.lduId, t2.lduId);
					break;
				}
				default: {
					break;
				}
				}

				if (compareTo != 0) {
					if (!sortCriteria.isAscending())
						compareTo *= -1;
					break;
				}
			}
		}

		return compareTo;
	}

}
