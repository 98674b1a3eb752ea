package com.galvarex.alive.common.VRACommunication.cloud.accounts;

/**
 * Kinds of cloud account a cloud-automation server holds.
 */
public enum VRACloudAccountType {
    AWS,
    AZURE,
    GCP,
    VSPHERE,
    VMC,
    NSXT,
    NSXV
}
