/*
 * Runs PakCommand against a shell script written in setUp and checks what it makes of the script's
 * output: a parsed query result, a CasaLocalizableException translated from a JSON error with exit
 * 1, or null for output that is no JSON.
 */
package com.vmware.vcops.casa.upgrade.pak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;
import com.vmware.vrops.installupgrade.model.enums.BuildType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs PakCommand against a shell script standing in for pak_manager: the command line it builds,
 * the parsing of its JSON answers and the translation of its failures.
 */
public class PakCommandTest {

    /**
     * Holds the script; JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PakCommand pakCommand;

    @Before
    public void setUp() throws Exception {
        File script = tmp.newFile("pak_manager.sh");
        // The script picks its branch from $2 and reads the pak file from $4: query_pak_id prints
        // JSON whose pak_id is $4's base name without .pak, cleanup prints a localizable error and
        // exits 1, and any other action prints plain text and exits 2.
        Files.write(script.toPath(), String.join("\n",
                "case \"$2\" in",
                "  query_pak_id) echo \"{\\\"pak_id\\\":\\\"$(basename \"$4\" .pak)\\\",\\\"pak_version\\\":\\\"8.1.0.100\\\","
                        + "\\\"platform\\\":[\\\"Linux VA\\\"],\\\"vcopssuitevm_build_type\\\":\\\"release\\\"}\" ;;",
                "  cleanup) echo '{\"resource_message_key\":\"pak_manager.pakfile.pakfile_not_exist\","
                        + "\"resource_arguments\":[\"MyAdapter-810\"]}'; exit 1 ;;",
                "  *) echo 'not json'; exit 2 ;;",
                "esac",
                "").getBytes(StandardCharsets.UTF_8));
        GeneralCommandFactory factory = new GeneralCommandFactory() {
            @Override
            public GeneralCommand createSudoPython3Command(String scriptPath) {
                // Runs the script with plain /bin/sh instead of sudo python3; PakCommand appends
                // its own arguments after the script path.
                return new GeneralCommand("/bin/sh").addArgument(scriptPath);
            }
        };
        pakCommand = new PakCommand()
                .setGeneralCommandFactory(factory)
                .setPakManagerScriptPath(script.getAbsolutePath())
                .setPakContext(new PakContext());
    }

    @Test
    public void findPakIdParsesTheAnswerForTheGivenFile() {
        // The file is never created, because the script only uses the base name of the path;
        // MyAdapter-810.pak gives MyAdapter-810.
        QueryPakIDResult result = pakCommand.findPakID(new File(tmp.getRoot(), "MyAdapter-810.pak").getPath());

        assertEquals("MyAdapter-810", result.getPakID());
        assertEquals("8.1.0.100", result.getPakVersion());
        assertEquals(Arrays.asList(SuitePlatform.VA_LINUX), result.getPlatforms());
        assertEquals(BuildType.RELEASE, result.getVcopssuitevmBuildType());
    }

    @Test
    public void failedActionBecomesTheTranslatedError() {
        try {
            // removePak reaches the cleanup branch, whose resource_message_key and
            // resource_arguments become the exception's error key and arguments.
            pakCommand.removePak("MyAdapter-810");
            fail("expected a CasaLocalizableException");
        } catch (CasaLocalizableException e) {
            assertEquals(ErrorKey.PAK_MANAGER_PAKFILE_NOT_EXIST, e.getErrorKey());
            assertTrue(Arrays.asList(e.getErrorArgs()).contains("MyAdapter-810"));
        }
    }

    @Test
    public void failedQueryGivesNoStatus() {
        // The query falls into the catch-all branch, and its non-JSON output with exit 2 gives
        // null rather than an exception.
        assertNull(pakCommand.queryStagedPak("MyAdapter-810", null));
    }
}
