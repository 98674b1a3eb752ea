/*
 * Checks that a message built with _tr keeps its template and arguments, renders English through
 * toString, and translates through a Dictionary loaded from a resources directory. Arguments that
 * are themselves messages are translated as well. The second test pins down which percent
 * placeholders get replaced.
 */
package com.vmware.vcops.common.l10n;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalizedMsgTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void translatesWithThePluginResourcesFallingBackToLanguageThenEnglish() throws Exception {
        File resources = tmp.newFolder("conf", "resources");
        // Spaces in a properties key must be escaped with a backslash, so the key read back is
        // exactly the English template "Unknown %1 '%2'.".
        Files.write(new File(resources, "resources_de.properties").toPath(),
                ("Unknown\\ %1\\ '%2'.=Unbekannte(r) %1 '%2'.\n"
                        + "function=Funktion\n").getBytes(StandardCharsets.UTF_8));
        Dictionary dictionary = new Dictionary();
        dictionary.load(resources.getPath());
        // Loading a directory that does not exist must not throw, and it must leave the German
        // entries loaded before it in place.
        dictionary.load(new File(tmp.getRoot(), "missing").getPath());

        LocalizedMsg msg = LocalizedMsg._tr("Unknown %1 '%2'.", LocalizedMsg._tr("function"), "avg");

        assertEquals("Unknown function 'avg'.", msg.toString());
        // There is no de_CH file, so the lookup falls back to the language "de"; the nested
        // "function" message is translated too.
        assertEquals("Unbekannte(r) Funktion 'avg'.", msg.translate(dictionary, new Locale("de", "CH")));
        // French has no entries, so the English template is used.
        assertEquals("Unknown function 'avg'.", msg.translate(dictionary, Locale.FRENCH));
        assertEquals("Unknown function 'avg'.", LocalizedMsgUtils.translate(msg, "fr_FR"));
    }

    @Test
    public void substitutesUpToTheNumberOfArgumentsAndLeavesOtherPercentSigns() {
        // Only %1 and %2 are replaced because two arguments are given; %3 and the lone trailing %
        // stay as literal text.
        assertEquals("a=x b=y c=%3 100%", LocalizedMsg._tr("a=%1 b=%2 c=%3 100%", "x", "y").toString());
        // With one argument, "%10" is read as %1 followed by a literal 0, giving "x0".
        assertEquals("x0", LocalizedMsg._tr("%10", "x").toString());
        // The exception's message is the English rendering of the message it wraps.
        assertEquals("Server is not initialized yet",
                new LocalizedException(LocalizedMsg._tr("Server is not initialized yet")).getMessage());
    }
}
