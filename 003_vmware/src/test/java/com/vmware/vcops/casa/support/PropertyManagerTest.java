/*
 * Writes small config files into a temporary folder, edits them with
 * PropertyManager.editConfigFile and compares the whole file text afterwards. The arguments are
 * the path, the key prefix to find, the full new line, and a flag that decides whether a
 * commented-out line with that key is replaced as well.
 */
package com.vmware.vcops.casa.support;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Setting one line of a properties or YAML file.
 */
public class PropertyManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final PropertyManager manager = new PropertyManager();

    private File file(String... lines) throws Exception {
        File file = folder.newFile();
        // Files.write ends every line with a separator, while read joins lines with "\n", so the
        // expected texts have no trailing newline.
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return file;
    }

    private static String read(File file) throws Exception {
        return String.join("\n", Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void replacesOrAddsTheLine() throws Exception {
        File rackdc = file("# rack and dc", "dc=DC1", "rack=RAC1");
        // Only the dc= line changes; the comment and the rack line keep their places.
        manager.editConfigFile(rackdc.getPath(), "dc=", "dc=DC2", false);
        assertEquals("# rack and dc\ndc=DC2\nrack=RAC1", read(rackdc));

        File props = file("a=1");
        manager.editConfigFile(props.getPath(), "collectorKillSignal=", "collectorKillSignal=true", false);
        // No line starts with the key, so the new line is appended at the end.
        assertEquals("a=1\ncollectorKillSignal=true", read(props));
    }

    @Test
    public void replacesCommentedOutKeyOnlyWhenAsked() throws Exception {
        File yaml = file("cluster_name: 'c'", "# auto_bootstrap: true", "num_tokens: 256");
        // With the flag true, the "# auto_bootstrap" line is replaced in place by the new setting.
        manager.editConfigFile(yaml.getPath(), "auto_bootstrap:", "auto_bootstrap: false", true);
        assertEquals("cluster_name: 'c'\nauto_bootstrap: false\nnum_tokens: 256", read(yaml));

        File props = file("#dc=DC0");
        // With the flag false, "#dc=DC0" stays as it is and dc=DC1 is added after it.
        manager.editConfigFile(props.getPath(), "dc=", "dc=DC1", false);
        assertEquals("#dc=DC0\ndc=DC1", read(props));
    }
}
