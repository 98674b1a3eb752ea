/*
 * Carries the system currency string and a flag saying whether that currency should be checked, as
 * a Serializable value that starts with a null currency and checking on. Both values change
 * together through one setter. The class also defines negative int keys for the currency name and
 * its per-month and per-day unit names, and collects the unit keys into a set for membership
 * tests.
 */
package com.vmware.vcops.platform.api.model.common.info;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Set;

public class SystemCurrencyInfo implements Serializable {

    private static final long serialVersionUID = -189823514445327429L;

    /**
     * The currency name key is not part of SYSTEM_CURRENCY_UNIT_KEYS; that set holds only the
     * eight month and day unit keys below.
     */
    public static final int SYSTEM_CURRENCY_NAME_KEY = -2022;
    public static final int SYSTEM_CURRENCY_MONTH_NAME_KEY = -2023;
    public static final int SYSTEM_CURRENCY_DAY_NAME_KEY = -2024;
    public static final int SYSTEM_CURRENCY_GHZ_MONTH_NAME_KEY = -2025;
    public static final int SYSTEM_CURRENCY_GHZ_DAY_NAME_KEY = -2026;
    public static final int SYSTEM_CURRENCY_GB_MONTH_NAME_KEY = -2027;
    public static final int SYSTEM_CURRENCY_GB_DAY_NAME_KEY = -2028;
    public static final int SYSTEM_CURRENCY_VCPU_MONTH_NAME_KEY = -2029;
    public static final int SYSTEM_CURRENCY_VCPU_DAY_NAME_KEY = -2030;

    /**
     * Sets.newHashSet returns a mutable HashSet; final fixes only the reference, and
     * contains(SYSTEM_CURRENCY_GB_DAY_NAME_KEY) is true.
     */
    public static final Set<Integer> SYSTEM_CURRENCY_UNIT_KEYS = Sets.newHashSet(
            SYSTEM_CURRENCY_MONTH_NAME_KEY,
            SYSTEM_CURRENCY_DAY_NAME_KEY,
            SYSTEM_CURRENCY_GHZ_MONTH_NAME_KEY,
            SYSTEM_CURRENCY_GHZ_DAY_NAME_KEY,
            SYSTEM_CURRENCY_GB_MONTH_NAME_KEY,
            SYSTEM_CURRENCY_GB_DAY_NAME_KEY,
            SYSTEM_CURRENCY_VCPU_MONTH_NAME_KEY,
            SYSTEM_CURRENCY_VCPU_DAY_NAME_KEY);

    private String systemCurrency = null;
    private boolean checkSystemCurrency = true;

    /**
     * Repeats the defaults from the field initialisers: no currency and checking enabled.
     */
    public SystemCurrencyInfo() {
        super();
        systemCurrency = null;
        checkSystemCurrency = true;
    }

    public boolean isCheckSystemCurrency() {
        return checkSystemCurrency;
    }

    public String getSystemCurrency() {
        return systemCurrency;
    }

    /**
     * Currency and check flag are assigned in one call, so this class offers no way to change one
     * without the other.
     */
    public void setSystemCurrencyInfo(String systemCurrency, boolean checkSystemCurrency) {
        this.systemCurrency = systemCurrency;
        this.checkSystemCurrency = checkSystemCurrency;
    }

}
