/*
 * Runs real child processes through GeneralCommand, so python3 must be on the PATH. setUp points
 * the python setting and ALIVE_BASE into a temporary tree and writes a probe script into a
 * utilities directory beside ALIVE_BASE. The tests then cover module runs with PYTHONPATH,
 * exit-code handling, streaming a large stdin, password masking, sudo command lines, and the
 * Cassandra readiness check. The system properties are cleared again after the class.
 */
package com.vmware.vcops.common.subprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.vcops.common.subprocess.exception.CommandLineExitException;
import com.vmware.vcops.common.subprocess.exception.GeneralException;
import com.vmware.vcops.common.util.CassandraBarrier;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The OS command runner with its python variants, and the Cassandra readiness check built on it.
 * The interpreter is python3 from the PATH, set through VMWARE_PYTHON_BIN before the factory loads.
 */
public class GeneralCommandTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File utilities;

    @BeforeClass
    public static void setUp() throws Exception {
        // The value includes an argument; the sudo check below shows it split into "python3" and
        // "-B". -B keeps Python from writing bytecode caches into the temporary tree.
        System.setProperty("VMWARE_PYTHON_BIN", "python3 -B");
        File aliveBase = tmp.newFolder("alive");
        System.setProperty("ALIVE_BASE", aliveBase.getPath());
        // The utilities tree sits next to the "alive" folder; the Cassandra check passes only if
        // the barrier finds its module under this layout.
        utilities = new File(tmp.getRoot(), "vmware-vcopssuite/utilities");
        new File(utilities, "vmware/vcops/cassandra").mkdirs();
        // The probe prints PYTHONPATH followed by its arguments as a Python list, for example
        // "['a', 'b']".
        write(new File(utilities, "probe.py"), "import os, sys\nprint(os.environ.get('PYTHONPATH'), sys.argv[1:])\n");
    }

    @AfterClass
    public static void tearDown() {
        System.clearProperty("VMWARE_PYTHON_BIN");
        System.clearProperty("ALIVE_BASE");
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void pythonModuleCommandRunsTheModuleWithPythonPathAndArguments() {
        GeneralCommand command = GeneralCommandFactory.createPythonModuleCommand(utilities.getPath(), "probe", "a", "b");
        String output = command.execute();
        // Module "probe" resolves to probe.py under the given path, and that same path shows up as
        // PYTHONPATH.
        assertEquals(utilities.getPath() + " ['a', 'b']", output.trim());
        assertEquals(0, command.getExitCode());
    }

    @Test
    public void rejectedExitCodeCarriesOutputsAndAcceptedOnePasses() {
        // The child writes to both streams and exits with 3, which is not accepted by default.
        GeneralCommand failing = GeneralCommandFactory.createGeneralCommand("python3", "-c",
            "import sys; print('out'); sys.stderr.write('err'); sys.exit(3)");
        try {
            failing.execute();
            fail();
        } catch (CommandLineExitException e) {
            assertEquals(3, e.getExitCode());
            assertEquals("out", e.getStdout().trim());
            assertEquals("err", e.getStderr().trim());
        }
        // Once 3 is accepted, execute returns stdout instead of throwing.
        failing.setAcceptableExitCodes(Arrays.asList(0, 3));
        assertEquals("out", failing.execute().trim());

        try {
            // A program that cannot be started gives a GeneralException that carries the
            // underlying cause.
            GeneralCommandFactory.createGeneralCommand("/nonexistent/tool").execute();
            fail();
        } catch (GeneralException e) {
            assertTrue(e.getCause() != null);
        }
    }

    /**
     * The timeout turns a deadlock into a failure: if stdin were written fully before any output
     * is read, both pipes would fill and both processes would block.
     */
    @Test(timeout = 60000)
    public void largeStdinIsPassedWhileTheOutputIsRead() {
        // the child echoes its input as it reads, so its output fills the pipe before stdin is fully written
        String input = new String(new char[1 << 20]).replace('\0', 'x');
        GeneralCommand echo = GeneralCommandFactory.createGeneralCommand("python3", "-c",
            "import sys\nfor chunk in iter(lambda: sys.stdin.read(4096), ''): sys.stdout.write(chunk)");
        // The input is 1 << 20 = 1,048,576 characters; only the length of the echoed output is
        // compared.
        assertEquals(input.length(), echo.execute(input).length());
    }

    @Test
    public void passwordsAreMaskedAndSudoRunsPythonNonInteractively() {
        GeneralCommand command = GeneralCommandFactory.createGeneralCommand("/bin/tool", "--db-password=a=b", "--password", "s3cret", "x");
        // The "=value" form keeps the text up to the first '=' and masks the rest, including
        // "a=b". The bare "--password" form masks the argument after it. Other arguments are left
        // as they are.
        assertEquals("/bin/tool --db-password=******** --password ******** x", command.toString());

        GeneralCommand sudo = new GeneralCommandFactory().createSudoPythonCommand("/opt/script.py");
        // With sudo -n, sudo fails rather than prompting for a password; the python setting is
        // split into separate arguments.
        assertEquals(Arrays.asList("/usr/bin/sudo", "-n", "python3", "-B", "/opt/script.py"), sudo.getCommand());
    }

    @Test
    public void cassandraBarrierPassesOnlyWhenTheCheckModuleSucceeds() throws Exception {
        File check = new File(utilities, "vmware/vcops/cassandra/check.py");
        write(check, "print('all nodes up')\n");
        // The check module exits with 0, so waitForCassandra returns normally.
        CassandraBarrier.waitForCassandra();

        // A nonzero exit must surface as a GeneralException whose message includes the module's
        // output.
        write(check, "import sys\nprint('node 2 down')\nsys.exit(1)\n");
        try {
            CassandraBarrier.waitForCassandra();
            fail();
        } catch (GeneralException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("node 2 down"));
        }
    }
}
