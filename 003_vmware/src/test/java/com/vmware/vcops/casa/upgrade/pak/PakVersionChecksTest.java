/*
 * Feeds StandardPakChecker and BuildDataPakChecker hand-made pak descriptions and checks when they
 * pass and what they report when they block.
 */
package com.vmware.vcops.casa.upgrade.pak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vrops.installupgrade.model.enums.ContainerBuild;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The checks that decide whether an uploaded PAK may be installed: against the installed PAKs of
 * the same name, and against the build of the installed system.
 */
public class PakVersionChecksTest {

    /**
     * Candidate and installed paks share the PAK ID pattern MyAdapter-<version>, so only the
     * version differs between them.
     */
    private static QueryPakIDResult candidate(String version) {
        return new QueryPakIDResult().setPakID("MyAdapter-" + version).setPakVersion(version);
    }

    private static InstalledPak installed(String version) {
        return new InstalledPak().setPakID("MyAdapter-" + version).setVersion(version);
    }

    @Test
    public void candidateMustBeNewerThanEveryInstalledPak() {
        StandardPakChecker checker = new StandardPakChecker();

        // numeric, not textual: 1.10 is newer than 1.9
        assertTrue(checker.apply(candidate("1.10.0"), "a.pak", Arrays.asList(installed("1.9.0"))).isPassed());
        // With nothing installed there is nothing the candidate must be newer than, so it passes.
        assertTrue(checker.apply(candidate("1.0"), "a.pak", Collections.<InstalledPak>emptyList()).isPassed());

        // The installed 1.2.0 equals the candidate, which blocks it even though 1.1.0 is older;
        // the result names the blocking version. The cast gives access to getInstalledVersion.
        StandardPakCheckResult blocked =
                (StandardPakCheckResult) checker.apply(candidate("1.2.0"), "a.pak",
                        Arrays.asList(installed("1.1.0"), installed("1.2.0")));
        assertFalse(blocked.isPassed());
        assertEquals("1.2.0", blocked.getInstalledVersion());
    }

    @Test
    public void buildDataPakMustCarryANewerReleaseThanTheSystem() {
        // The system compared against has build number 1000 and release 8.1.0.1000.
        BuildInfoService.BuildInfoResult vaSystem = new BuildInfoService.BuildInfoResult(
                "1000", "8.1.0.1000", null, null, "Linux", true, "/usr/lib/vmware-vcops", null);
        BuildDataPakChecker checker = new BuildDataPakChecker();

        QueryPakIDResult newer = candidate("8.1.0.1").setVcopssuitevmBuildNumber("2000")
                .setVcopssuiteinstallBuildNumber("500");
        // VM build 2000 is above the system's 1000, so the check passes even though the install
        // build 500 is lower.
        assertTrue(checker.apply(newer, "a.pak", vaSystem).isPassed());

        // the VM build decides on an appliance, even when the install build is older
        QueryPakIDResult same = candidate("8.1.0.1").setVcopssuitevmBuildNumber("1000")
                .setVcopssuiteinstallBuildNumber("9000");
        // VM build 1000 only equals the system's, so the check fails, names VCOPSSUITEVM as the
        // deciding build and reports the system's release 8.1.0.1000.
        BuildDataPakCheckResult result = checker.apply(same, "a.pak", vaSystem);
        assertFalse(result.isPassed());
        assertEquals(ContainerBuild.VCOPSSUITEVM, result.getContainerBuild());
        assertEquals("8.1.0.1000", result.getCandidateReleaseNumber());
    }
}
