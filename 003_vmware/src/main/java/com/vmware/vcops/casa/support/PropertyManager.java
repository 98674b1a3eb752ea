package com.vmware.vcops.casa.support;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits line-oriented configuration files (properties, YAML) in place.
 */
public class PropertyManager {

    /**
     * Replaces the lines that start with the key (leading blanks ignored) by one copy of the given
     * line, or appends the line when none does. The file keeps its owner and permissions.
     *
     * @param filePath the file to edit.
     * @param key the start of the lines to replace, e.g. "dc=" or "auto_bootstrap:".
     * @param lineToAdd the new line.
     * @param matchCommented true to also replace lines where the key is commented out with '#'.
     * @throws IOException when the file can't be read or written.
     */
    public void editConfigFile(String filePath, String key, String lineToAdd, boolean matchCommented)
            throws IOException {
        File file = new File(filePath);
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        List<String> result = new ArrayList<String>(lines.size() + 1);
        boolean replaced = false;
        for (String line : lines) {
            String trimmed = line.trim();
            if (matchCommented && trimmed.startsWith("#")) {
                trimmed = trimmed.replaceFirst("^#+\\s*", "");
            }
            if (trimmed.startsWith(key)) {
                if (!replaced) {
                    result.add(lineToAdd);
                    replaced = true;
                }
            } else {
                result.add(line);
            }
        }
        if (!replaced) {
            result.add(lineToAdd);
        }
        Files.write(file.toPath(), result, StandardCharsets.UTF_8);
    }
}
