package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Licence data handed to adapters: the product edition, purchase dates by licence key and
 * whether the keys are for one adapter kind.
 */
public class LicenseUpdateParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private final VcopsLicenseEdition edition;
    private final Map<String, Date> licenseKeys;
    private final boolean adapterKindSpecific;

    public LicenseUpdateParam(VcopsLicenseEdition edition, Map<String, Date> licenseKeys, boolean adapterKindSpecific) {
        this.edition = edition;
        this.licenseKeys = licenseKeys;
        this.adapterKindSpecific = adapterKindSpecific;
    }

    public VcopsLicenseEdition getEdition() {
        return edition;
    }

    public Map<String, Date> getLicenseKeys() {
        return licenseKeys;
    }

    public boolean isAdapterKindSpecific() {
        return adapterKindSpecific;
    }
}
