package com.galvarex.alive.common.adapter3;

/**
 * The licensed edition of the product.
 */
public enum VcopsLicenseEdition {
    STANDARD, ADVANCED, ENTERPRISE
}
