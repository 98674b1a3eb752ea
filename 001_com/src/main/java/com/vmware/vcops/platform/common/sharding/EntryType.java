package com.vmware.vcops.platform.common.sharding;

/*
* Types of entry that can be synchronized.
*/
public enum EntryType {
    /**
     * Used as the key of per-type maps when sync times and updates are reported.
     */
    RESOURCE, DATA
}
