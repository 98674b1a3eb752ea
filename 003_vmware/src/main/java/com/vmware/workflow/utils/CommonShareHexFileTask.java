/*
 * Writes text from the task document to a local file. run reads the "path" and "content"
 * properties and passes them to writeFile, which replaces any existing file with that content.
 * writeFile turns I/O errors into UncheckedIOException, and run catches that and returns false.
 * readFile is a package-level helper that loads a whole file with a given charset.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonShareHexFileTask extends CommonTask {

    private static final Logger logger = LoggerFactory.getLogger(CommonShareHexFileTask.class);

    public CommonShareHexFileTask() {
    }

    public static final String PATH_PROP = "path";
    public static final String CONTENT_PROP = "content";

    public <T extends AbstractCommon & IParent> CommonShareHexFileTask(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    public <T extends AbstractCommon & IParent> CommonShareHexFileTask(T parent, String uuid, String version, Set<AbstractNode> nodes) throws Exception {
        super(parent, uuid, version, nodes);
    }

    @Override
    public Boolean run() {
        // Both properties are cast to String. A missing path makes new File throw
        // NullPointerException, which run does not catch.
        String path = (String) this.getDocument().getProperty(PATH_PROP);
        String txt = (String) getDocument().getProperty(CONTENT_PROP);
        try {
            writeFile(path, txt);
        } catch (UncheckedIOException e) {
            return false;
        }
        return true;
    }

    static String readFile(String path, Charset encoding)
            throws IOException {
        // Reads the entire file into memory at once, so it suits small files only.
        byte[] encoded = Files.readAllBytes(Paths.get(path));
        return new String(encoded, encoding);
    }

    /**
     * Deletes any existing file first and ignores the result of delete. FileWriter then truncates
     * or creates the file anyway. The IOException is wrapped so this static method can stay
     * without a throws clause.
     */
    static void writeFile(String path, String txt) {
        BufferedWriter writer = null;
        try {
            logger.info("Path = " + path);
            // The full content is logged at info level, so large or sensitive payloads end up in
            // the log.
            logger.info("Content = " + txt);
            File f = new File(path);
            if (f.exists()) {
                logger.info("Removing File : " + path);
                f.delete();
            }
            writer = new BufferedWriter(new FileWriter(f));
            logger.info("Writing content to file");
            writer.write(txt);
        } catch (IOException e) {
            logger.error("Failed to write file : " + path, e);
            throw new UncheckedIOException(e);
        } finally {
            try {
                if (null != writer) {
                    // Closing also flushes the buffered text. A failure at this point is only
                    // logged.
                    writer.close();
                }
            } catch (IOException e) {
                logger.info(e.toString());
            }
        }
    }

}
