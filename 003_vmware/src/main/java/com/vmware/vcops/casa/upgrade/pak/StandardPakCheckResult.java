/*
 * Version-check outcome for a standard PAK that also remembers which installed version blocked the
 * upload, so the error it builds and its toString can name it. StandardPakChecker fills
 * installedVersion when a candidate is not newer.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;

@SuppressWarnings("serial")
class StandardPakCheckResult extends VersionCheckResult {

    private String installedVersion;

    StandardPakCheckResult(String candidatePakID, String candidatePakVersion, String originalFilename) {
        super(candidatePakID, candidatePakVersion, originalFilename);
    }

    /**
     * Message arguments are file name, candidate version and installed version, in that order;
     * installedVersion is null if it was never set.
     */
    @Override
    CasaLocalizableException createException() {
        return new CasaLocalizableException(ErrorKey.UPGRADE_PAK_UPLOAD_VERSION_OLDER_OR_SAME, getOriginalFilename(),
                getCandidateVersion(), installedVersion);
    }

    @Override
    public String toString() {
        return String.format("%s, installedVersion=%s", super.formString(), installedVersion);
    }

    String getInstalledVersion() {
        return installedVersion;
    }

    /**
     * Returns the base type, so further chained calls see only VersionCheckResult methods.
     */
    VersionCheckResult setInstalledVersion(String in) {
        this.installedVersion = in;
        return this;
    }

}
