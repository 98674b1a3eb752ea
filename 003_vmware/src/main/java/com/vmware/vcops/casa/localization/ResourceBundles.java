package com.vmware.vcops.casa.localization;

/**
 * The resource bundles CaSA's localized texts come from; ErrorKey keys are in ERRORS, MessageKey
 * keys in MESSAGES.
 */
public enum ResourceBundles {
    ERRORS("com.vmware.vcops.casa.localization.errors"),
    MESSAGES("com.vmware.vcops.casa.localization.messages");

    private final String bundleName;

    ResourceBundles(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * @return the base name to pass to ResourceBundle.getBundle.
     */
    public String getBundleName() {
        return bundleName;
    }
}
