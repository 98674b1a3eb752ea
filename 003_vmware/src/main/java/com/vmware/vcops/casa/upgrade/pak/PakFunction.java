package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vrops.installupgrade.model.enums.PakState;
import com.vmware.vrops.installupgrade.model.enums.PakType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;

/** internal static functions for PAKs */
class PakFunction {
    private static final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

    private static final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;

    /** regex for matching an old PakID */
    private static Pattern pakIDPattern = Pattern.compile("(.*)-.*?"); // $NON-NLS-1$

    /** regex for splitting a suite pak version before its last component */
    private static Pattern vcopssuitepakVersionPattern = Pattern.compile("(.*\\.).*?$"); // $NON-NLS-1$

    /** private constructor for utility class */
    private PakFunction() {
    }

    /**
     * convert a pakDetail instance into the appropriate PakState based on exit codes
     * @param detail the details
     * @return the pak state, or null if it is not possible to determine, or if exit codes are nonzero
     */
    static PakState detailToPakState(PakManStatus detail) {
        if (detail == null) {
            throw new IllegalArgumentException("detail is null");
        }

        // The checks run from the last install step back to staging, so the furthest step that
        // exited with "0" decides the state. Only the exact string "0" counts as success. For
        // example, stage "0" and validate "1" with all later codes unset gives STAGED.
        if ("0".equals(detail.getCleanupExitCode())) {
            return PakState.APPLIED_AND_CLEANED;
        } else if ("0".equals(detail.getApplyAdapterPostScriptExitCode())) {
            return PakState.APPLIED_ADAPTER_POST_SCRIPT;
        } else if ("0".equals(detail.getApplyAdapterExitCode())) {
            return PakState.APPLIED_ADAPTER;
        } else if ("0".equals(detail.getApplyAdapterPreScriptExitCode())) {
            return PakState.APPLIED_ADAPTER_PRE_SCRIPT;
        } else if ("0".equals(detail.getApplySystemUpdateExitCode())) {
            return PakState.APPLIED_SYSTEM_UPDATE;
        } else if ("0".equals(detail.getValidateExitCode())) {
            return PakState.PREAPPLY_VALIDATED;
        } else if ("0".equals(detail.getStageExitCode())) {
            return PakState.STAGED;
        } else {
            return null;
        }
    }

    /** compute whether there was a failure while installing the current pak */
    static boolean isFailureOnInstall(PakState current, PakManStatus detail) {
        if (current == null) {
            throw new IllegalArgumentException("current is null");
        }

        if (detail == null) {
            throw new IllegalArgumentException("detail is null");
        }

        boolean result = false; // default is no failure

        // Each state is checked against the exit code of the step that follows it, so only the
        // step now running can report a failure. Any other state gives false.
        if (PakState.DISTRIBUTED.equals(current)) {
            result = isNonzeroExitCode(detail.getStageExitCode());
        } else if (PakState.STAGED.equals(current)) {
            result = isNonzeroExitCode(detail.getValidateExitCode());
        } else if (PakState.PREAPPLY_VALIDATED.equals(current)) {
            result = isNonzeroExitCode(detail.getApplySystemUpdateExitCode());
        } else if (PakState.APPLIED_SYSTEM_UPDATE.equals(current)) {
            result = isNonzeroExitCode(detail.getApplyAdapterPreScriptExitCode());
        } else if (PakState.APPLIED_ADAPTER_PRE_SCRIPT.equals(current)) {
            result = isNonzeroExitCode(detail.getApplyAdapterExitCode());
        } else if (PakState.APPLIED_ADAPTER.equals(current)) {
            result = isNonzeroExitCode(detail.getApplyAdapterPostScriptExitCode());
        } else if (PakState.APPLIED_ADAPTER_POST_SCRIPT.equals(current)) {
            result = isNonzeroExitCode(detail.getCleanupExitCode());
        }

        return result;
    }

    /**
     * returns whether the exit code is a nonzero value.
     * @param exitCodeString the exit code as a string, or any string that is not a valid integer
     * @return true if non-zero, false if zero or an invalid integer
     */
    static boolean isNonzeroExitCode(String exitCodeString) {
        boolean result = false;

        try {
            // A null, blank, padded or out-of-int-range string throws NumberFormatException here
            // and counts as no failure.
            Integer exitCode = Integer.valueOf(exitCodeString);

            if (exitCode.intValue() != 0) {
                result = true;
            }
        } catch (NumberFormatException e) {
            actionLog
                    .debug("NumberFormatException on string '{}' while parsing exit code: {}", exitCodeString, e.getMessage()); //$NLS-1$ // $NLS-2$
        }

        return result;
    }

    /** 
     * convert a PakID to a PakIDName
     * @param pakID the PakID
     * @return the corresponding PakIDName
     */
    public static String pakIDToPakIDName(String pakID) {
        String result = pakID;
        // The greedy group takes everything before the last hyphen, so "abc-def-7" gives
        // "abc-def". An ID without a hyphen is returned unchanged. pakID must not be null.
        Matcher m = PakFunction.pakIDPattern.matcher(pakID);

        if (m.matches()) {
            result = m.group(1);
        }

        return result;
    }

    /**
     * compute the list and order for installation, from information obtained from pakManager about installed paks
     * 
     * the latest OS pak is listed first, then the latest full system pak that is not older than the base release,
     * then every patch newer than the resulting release version that is not listed in the ignore file,
     * then the latest version of each solution pak in order of selection. Versions are compared by {@link
     * VersionComparator}.
     * 
     * @param baseReleaseVersion version of the "full system pak" represented by the base image
     * @param installedPaks the list of installed pak files
     * @param paksIgnorePath path of a file listing patch versions to skip, may be null
     * @return the filtered list of pakIDs for installation
     */
    public static List<String> computeLatestVersionAndOrderOfInstall(String baseReleaseVersion, InstalledPak[] installedPaks,
            String paksIgnorePath) {
        if (baseReleaseVersion == null) {
            throw new IllegalArgumentException("baseReleaseVersion is null");
        }

        if (installedPaks == null) {
            throw new IllegalArgumentException("installedPaks is null");
        }

        Comparator<String> versionComparator = new VersionComparator();
        InstallCandidate maxSystemPak = null;
        InstallCandidate maxOsSystemPak = null;

        actionLog.info("Using base version {} for system pak comparison", baseReleaseVersion); //$NLS-1$

        // First pass to find the latest version of the system pak
        for (InstalledPak installed : installedPaks) {
            if (installed.getType() != null) {
                switch (installed.getType()) {
                case OS:
                    queryLog.info("Checking OS system pak: {}", installed); //$NLS-1$
                    // No base-version floor applies to OS paks. Among equal versions, the first
                    // one found is kept.
                    if ((maxOsSystemPak == null)
                            || (versionComparator.compare(maxOsSystemPak.getVersion(), installed.getVersion()) < 0)) {
                        maxOsSystemPak = new InstallCandidate().setPakID(installed.getPakID()).setVersion(installed.getVersion());
                    }
                    break;
                case FULL:
                    queryLog.info("Checking full system pak: {}", installed); //$NLS-1$

                    // A full pak qualifies only if it is not older than the base, and equal
                    // counts. Raising baseReleaseVersion here means that after the loop it holds
                    // the chosen system pak version, which becomes the floor for patches. For
                    // example, with base 6.0 and full paks 6.1 and 5.9, 6.1 is chosen, patch 6.1.2
                    // is added and patch 6.0.5 is dropped.
                    if (((maxSystemPak == null)
                            || (versionComparator.compare(maxSystemPak.getVersion(), installed.getVersion()) < 0))
                            && (versionComparator.compare(baseReleaseVersion, installed.getVersion()) <= 0)) {
                        maxSystemPak = new InstallCandidate().setPakID(installed.getPakID()).setVersion(installed.getVersion());
                        baseReleaseVersion = installed.getVersion();
                    }
                    break;
                default:
                    break;
                }
            }
        }

        // Second pass to collect the info
        List<String> result = new ArrayList<String>();

        if (maxOsSystemPak != null) {
            result.add(maxOsSystemPak.getPakID());
            actionLog.info("Adding OS pakID={}, version={}", maxOsSystemPak.getPakID(), maxOsSystemPak.getVersion()); //$NLS-1$
        }
        if (maxSystemPak != null) {
            result.add(maxSystemPak.getPakID());
            actionLog.info("Adding System pakID={}, version={}", maxSystemPak.getPakID(), maxSystemPak.getVersion()); //$NLS-1$
        }

        for (InstalledPak installed : installedPaks) {
            // Patches are system updates whose type is PATCH or unset. They are added in array
            // order without sorting. A patch equal to the release version, or listed in the ignore
            // file, is left out even if newer.
            if (installed.isSystemUpdate() && ((installed.getType() == null) || (installed.getType() == PakType.PATCH))) {
                String installedVersion = installed.getVersion();
                boolean isNeedToInstallPak = isNeedToInstallPak(installedVersion, paksIgnorePath);
				if (isNeedToInstallPak && versionComparator.compare(installedVersion, baseReleaseVersion) > 0) {
                    result.add(installed.getPakID());
                    actionLog.info("Adding patch (hotfix) pakID={}, version={}", installed.getPakID(), installedVersion); //$NLS-1$
				} else {
                    actionLog
                    		.info("Discarding patch (hotfix) pakID={}, version={}, since it is older than the system release version {}", //$NLS-1$
                                    installed.getPakID(), installedVersion, baseReleaseVersion);
                }
            }
        }

        // computation for solution paks
        // first pass: detect the highest version for each PakIDName
        Map<String, InstallCandidate> maxVersion = new HashMap<String, InstallCandidate>();
        int ordinal = 0;

        for (InstalledPak installed : installedPaks) {
            // Solution paks are all non-system-update paks, whatever their type. Only a strictly
            // newer version replaces the kept one, and each replacement takes a fresh ordinal, so
            // a name moves to where its newest version appears. For example, A-1, B-1, A-2 gives
            // B=2 and A-2=3, installed as B then A-2.
            if (installed.isSystemUpdate() == false) {
                actionLog.info("Checking solution pak: {}", installed); //$NLS-1$

                String pakIDName = PakFunction.pakIDToPakIDName(installed.getPakID());
                InstallCandidate candidate = maxVersion.get(pakIDName);

                if ((candidate != null) && (versionComparator.compare(candidate.getVersion(), installed.getVersion()) >= 0)) {
                    actionLog.info("Discarding solution pak: {}", installed); //$NLS-1$
                } else {
                    if (candidate == null) { // first encountered
                        actionLog.info("selecting solution: {}", installed); //$NLS-1$
                    } else {
                        actionLog.info("solution is a newer version, selecting {}, pakID={}, version={}", pakIDName, //$NLS-1$
                                installed.getPakID(), installed.getVersion());
                    }

                    ordinal++;
                    InstallCandidate newer = new InstallCandidate().setPakID(installed.getPakID()).setVersion(installed.getVersion())
                            .setInstallOrdinal(ordinal);
                    maxVersion.put(pakIDName, newer);
                }
            }
        }

        // HashMap iteration order is arbitrary, so sorting by install ordinal restores the
        // selection order.
        List<InstallCandidate> working = new ArrayList<InstallCandidate>(maxVersion.values());

        Collections.sort(working, new InstallCandidateOrdinalComparator());

        for (InstallCandidate c : working) {
            result.add(c.getPakID());
            actionLog.info("Adding solution pakID={}, version={}", c.getPakID(), c.getVersion()); //$NLS-1$
        }
        actionLog.info("Filtered pak list for install: {}", result); //$NLS-1$
        return result;
    }

    /**
     * 判断该pak是否需要安装
     * @param installedVersion version of the patch pak
     * @param paksIgnorePath path of a file listing versions to skip, one per line
     * @return false if the version is listed in the ignore file, true otherwise
     */
    private static boolean isNeedToInstallPak(String installedVersion, String paksIgnorePath) {
    	
    	// A null path, a missing file or a read error leaves paks null, and then every patch is
    	// installed. The file is read again on every call.
    	List<String> paks = null;
		try {
			if (null != paksIgnorePath) {
				File f = new File(paksIgnorePath);
				if (null != f && f.exists()) {
					paks = FileUtils.readLines(f, "utf-8");
				}
			}
		} catch (IOException ex) {
			actionLog.warn(ex.getMessage());
		}
		
		//没有需要忽略的pak
		if (null == paks) {
			actionLog.warn("Can't find any pak to ignore, file: " + paksIgnorePath);
			return true;
		}
		
		// Lines are trimmed but the version is not, and matching is exact and case-sensitive. An
		// empty file installs everything without the warning above.
		for (String pak : paks) {
			if (installedVersion.equals(pak.trim())) {
				return false;
			}
		}
		
		return true;
	}

	/** 
     * given the version of the vcops suite pak and the build number of the system release,
     * convert the suite pak version and product version into a vcops release number.
     * 
     * @param pakVersion the vcops suite pak version
     * @param buildNumber the build number replacing the last version component
     * @return an appropriate release number
     */
    public static String computeReleaseNumber(String pakVersion, String buildNumber) {
        if (pakVersion == null) {
            throw new IllegalArgumentException("vcopssuitepakVersion is null");
        }
        if (buildNumber == null) {
            throw new IllegalArgumentException("buildNumber is null");
        }

        String result = pakVersion;
        // Group 1 runs up to and including the last dot, so only the final component is replaced:
        // "6.2.0.1000" with build "2345" gives "6.2.0.2345". A version without a dot is returned
        // as is.
        Matcher m = PakFunction.vcopssuitepakVersionPattern.matcher(pakVersion);

        if (m.matches()) {
            result = m.group(1) + buildNumber;
        }

        return result;
    }
}
