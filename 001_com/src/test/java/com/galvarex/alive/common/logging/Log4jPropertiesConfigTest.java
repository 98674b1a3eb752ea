/*
 * Tests a load, change and store round trip of Log4jPropertiesConfig. load reads the root logger
 * level, the fileAppender MaxBackupIndex and the per-logger levels, the setters replace them, and
 * store rewrites the file while keeping its other lines in place.
 */
package com.galvarex.alive.common.logging;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Level;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Log4jPropertiesConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rewritesLevelsAndBackupIndexKeepingTheRestOfTheFile() throws Exception {
        File file = tmp.newFile("log4j.properties");
        // com.b comes before com.a, and com.a has a level log4j does not know.
        Files.write(file.toPath(), String.join("\n",
                "log4j.rootLogger=INFO, fileAppender, console",
                "log4j.appender.fileAppender.File=collector.log",
                "log4j.appender.fileAppender.MaxBackupIndex=5",
                "log4j.logger.com.b=DEBUG",
                "log4j.logger.com.a=NOSUCHLEVEL",
                "# end",
                "").getBytes(StandardCharsets.UTF_8));

        Log4jPropertiesConfig config = new Log4jPropertiesConfig(file.getPath());
        config.load();
        // Levels are exposed as log4j int values.
        assertEquals(Integer.valueOf(Level.INFO_INT), config.getRootLoggerLevel());
        assertEquals(5, config.getMaxBackupIndex());
        Map<String, Integer> expected = new TreeMap<>();
        // An unknown level still lists its logger, mapped to null.
        expected.put("com.a", null);
        expected.put("com.b", Level.DEBUG_INT);
        assertEquals(expected, config.getLoggerConfig());

        config.setRootLoggerLevel(Level.WARN_INT);
        config.setMaxBackupIndex(9);
        Map<String, Integer> levels = new TreeMap<>();
        levels.put("com.c", Level.ERROR_INT);
        levels.put("com.b", Level.TRACE_INT);
        // The new map replaces the old one: com.a is dropped, com.b changes to TRACE and com.c is
        // added.
        config.setLoggerConfig(levels);
        config.store();

        // The rewritten rootLogger line keeps only fileAppender, not console; logger lines come
        // out in key order, and the File line and "# end" comment stay where they were. Line
        // separators are normalised, since the file may be written with the platform's separator.
        assertEquals(String.join("\n",
                "log4j.rootLogger=WARN, fileAppender",
                "log4j.appender.fileAppender.File=collector.log",
                "log4j.appender.fileAppender.MaxBackupIndex=9",
                "log4j.logger.com.b=TRACE",
                "log4j.logger.com.c=ERROR",
                "# end",
                ""), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n"));
    }
}
