/*
 * Decides whether an uploaded PAK may replace the installed PAKs of the same ID name. It requires
 * the candidate version to sort strictly after every installed version. apply starts from a result
 * for the candidate and marks it failed at the first installed PAK whose version is equal or
 * newer, recording that version.
 */
package com.vmware.vcops.casa.upgrade.pak;

import java.util.Collection;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class StandardPakChecker {

    private final Logger actionLog = LoggerFactory.getLogger(getClass());

    StandardPakChecker() {
        /* intentionally empty */
    }

    /**
     * An empty collection never reaches setPassed, so the result keeps whatever passed value
     * VersionCheckResult starts with.
     */
    VersionCheckResult apply(QueryPakIDResult candidateInfo, String originalFilename,
            Collection<InstalledPak> paksForPakIDName) {
        if (candidateInfo == null) {
            throw new IllegalArgumentException("candidateInfo is null");
        }
        if (originalFilename == null) {
            throw new IllegalArgumentException("originalFilename is null");
        }
        if (paksForPakIDName == null) {
            throw new IllegalArgumentException("paksForPakIDName is null");
        }
        StandardPakCheckResult result =
            new StandardPakCheckResult(candidateInfo.getPakID(), candidateInfo.getPakVersion(), originalFilename);
        Comparator<String> versionComparator = new VersionComparator();
        for (InstalledPak installed : paksForPakIDName) {
            actionLog.debug(
                    "comparing with installed PAK, candidateVersion={}, installed version={}, installed pakID={}",
                    candidateInfo.getPakVersion(), installed.getVersion(), installed.getPakID());
            // A compare result of zero or less blocks. If the comparator puts 6.2 against 6.2 at 0
            // the check fails, and likewise against a later 6.3; only versions sorted before the
            // candidate let the loop continue.
            if (versionComparator.compare(candidateInfo.getPakVersion(), installed.getVersion()) <= 0) {
                result.setPassed(false);
                result.setInstalledVersion(installed.getVersion());
                // Stops at the first blocking PAK, so when several installed versions are newer,
                // only the first in iteration order is reported.
                break;
            }
        }
        return result;
    }
}
