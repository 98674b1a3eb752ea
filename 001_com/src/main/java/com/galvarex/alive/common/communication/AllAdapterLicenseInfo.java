/*
 * Holds license keys, each paired with a Date, grouped by adapter kind, plus one license edition
 * shared by all kinds. Callers fill it with addAdapterLicenseKeys, then turn one kind's keys into
 * a LicenseUpdateParam.
 */
package com.galvarex.alive.common.communication;

import com.galvarex.alive.common.adapter3.LicenseUpdateParam;
import com.galvarex.alive.common.adapter3.VcopsLicenseEdition;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class AllAdapterLicenseInfo implements Serializable {

	private static Logger logger = LogManager.getLogger( AllAdapterLicenseInfo.class );
	private static final long serialVersionUID = 1L;
	/**
	 * Maps each adapter kind to its license keys, with each key mapped to a Date.
	 */
	private Map<String, Map<String, Date>> adapterKindToLicenseKeysMap = new HashMap<String, Map<String, Date>>();
	private final VcopsLicenseEdition vcopsEdition;

	public AllAdapterLicenseInfo(final VcopsLicenseEdition vcopsEdition) {
		this.vcopsEdition = vcopsEdition;
	}

	public LicenseUpdateParam createLicenseUpdateParam(final String adapterKindKey) {
		Map<String, Date> licenseKeys = adapterKindToLicenseKeysMap.get(adapterKindKey);
		// An unknown kind gets an empty key map instead of null, so the param is still built with
		// the edition and the adapter-kind-specific flag.
		if(licenseKeys == null) {
			licenseKeys = new HashMap<String, Date>();
		}
		return new LicenseUpdateParam(this.vcopsEdition, licenseKeys, true/*isAdapterKindSpecific*/);
	}

	public void addAdapterLicenseKeys(final String adapterKind, final Map<String, Date> licenseKeys) {
		// A second call for the same kind replaces its earlier map rather than merging the keys.
		this.adapterKindToLicenseKeysMap.put(adapterKind, licenseKeys);
	}

	public String toString() {
		final ToStringBuilder sBuilder = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
		// Prints each adapter kind followed by its key names; the dates are left out.
		for (final String adapterKind : this.adapterKindToLicenseKeysMap.keySet()) {
			sBuilder.append("AKK: ", adapterKind);
			final Map<String, Date> keys = this.adapterKindToLicenseKeysMap.get(adapterKind);
			for (final String key : keys.keySet()) {
				sBuilder.append("    ", key);
			}
		}
		return sBuilder.toString();
	}
}
