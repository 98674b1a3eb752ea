package com.galvarex.alive.common.util;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers for zip entries, file listing and Deflater/Inflater byte compression.
 */
public class CompressionUtils {
    private static final Logger logger = LogManager.getLogger(CompressionUtils.class);

    public static final int FILE_INPUT_BUFFER_SIZE = 4096;
    public static final int COMPRESS_BUFFER_SIZE = 4096;

    // Non-instantiable
    private CompressionUtils() {
    }

    /**
     * A failed file is logged and the rest are still added. A null list adds nothing.
     */
    public static void addZipEntries(ZipOutputStream stream, List<File> files, String base, String prefix) {
        if (files != null) {
            for (File f : files) {
                if (!addZipEntry(f, base, prefix, stream)) {
                    logger.error("Failed to add file: " + f + " to ZipOutputStream");
                }
            }
        }
    }

    /**
     * Add in the {@link File} passed in to the ZipOutputStream.
     * @param file The file we want to add to the {@link ZipOutputStream}
     * @param baseFileName The base name of the file. This is needed so as we can only include the relative path
     *                      of the added file and not the entire absolute path. In most cases this is just the absolute path of the
     *                      directory the file is in. It must always be a directory, not a file.
     * @param prefix The prefix for the file.
     * @param zos The {@link ZipOutputStream} to add the entry to.
     * @return false if an error occurred while adding the entry, true otherwise.
     */
    public static boolean addZipEntry(File file, String baseFileName, String prefix, ZipOutputStream zos) {
        boolean retVal = true;
        try {
            File baseFile = new File(baseFileName);
            String base = baseFile.getPath();
            String absolutePath = file.getAbsolutePath();

            // A trailing separator makes stripping the base leave a relative name. For example,
            // base /var/logs and file /var/logs/a/b.txt give a/b.txt.
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }

            // Make sure we don't add the "original directory" to the zip file.
            if (absolutePath.startsWith(base)) {
                String entryName = absolutePath.substring(base.length());

                // With prefix "support", the entry name becomes support/a/b.txt, using the
                // platform separator.
                String name = (prefix != null) ? ((prefix + File.separator) + entryName) : entryName;

                ZipEntry entry = new ZipEntry(name);
                zos.putNextEntry(entry);

                BufferedInputStream bin = new BufferedInputStream(new FileInputStream(file), FILE_INPUT_BUFFER_SIZE);
                int size = 0;
                byte buffer[] = new byte[FILE_INPUT_BUFFER_SIZE];
                try {
                    // read returns -1 at end of stream, which ends the loop.
                    while ((size = bin.read(buffer)) > 0) {
                        zos.write(buffer, 0, size);
                    }
                } finally {
                    bin.close();
                }
                zos.flush();
                zos.closeEntry();
            }
        } catch (FileNotFoundException fe) {
            // A missing file is only logged in debug and does not count as a failure.
            logger.debug(String.format("Could not add file %s to the output", file.getAbsolutePath()), fe);
        } catch (Exception e) {
            logger.error(String.format("Error while adding a ZipEntry from the file at %s to the ZipOutputStream.", file.getAbsolutePath()), e);
            retVal = false;
        }
        return retVal;
    }

    /**
     * Expands all directories and returns a List of java.io.File objects
     * for each one. If the directory is empty, returns an empty List. If
     * the location is neither a directory or a file a null is returned,
     * otherwise a List of Files is returned.
     *
     * @param location to expand for files
     * @param dir whether subdirectories are expanded recursively
     * @return List of files including expanded directories
     */
    public static List<File> expandDirectoryItems(final String location, boolean dir) {
        // Returns null only when location is neither a file nor a directory. On an exception, the
        // entries gathered so far are returned.
        List<File> entries = new ArrayList<File>();
        try {
            File f = new File(location);
            if (f.isDirectory()) {
                File[] dirFiles = f.listFiles();
                if (dirFiles != null) {
                    for (File item : dirFiles) {
                        // When dir is false, subdirectories are added as entries themselves rather
                        // than expanded.
                        if (item.isDirectory() && dir) {
                            // Recursively expand directories
                            entries.addAll(expandDirectoryItems(item.getAbsolutePath(), dir));
                        } else {
                            entries.add(item.getAbsoluteFile());
                        }
                    }
                }
            } else if (f.isFile()) {
                entries.add(f.getAbsoluteFile());
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * Creates a sorted list of the names of all files in a directory.
     * @param zipFilesLoc the absolute path to the directory as a String.
     * @return A {@link List} of file {@link String}s that were found in that directory.
     * The list may be empty if none can be found. This list will be sorted in reverse
     * alphabetical order (z to a)
     */
    public static List<String> showAllFiles(String zipFilesLoc) {
        File directory = new File(zipFilesLoc);
        FileFilter noDirectories = new FileFilter() {
            @Override
            public boolean accept(File f) {
                return !f.isDirectory();
            }
        };

        // listFiles returns null if the path is not a directory or cannot be read, and an empty
        // list is returned then.
        File[] filesInDirectory = directory.listFiles(noDirectories);

        List<String> supportFiles = new ArrayList<String>();

        if (filesInDirectory != null) {
            for (File file : filesInDirectory) {
                supportFiles.add(file.getName());
            }

            // Sort the list from z to a
            Collections.sort(supportFiles);
            Collections.reverse(supportFiles);
        }

        return supportFiles;
    }

    /**
     * Compresses a byte[] with a {@link Deflater} at best compression.
     * @param in the byte[] to compress
     * @return the compressed bytes, or in itself if it is null or empty.
     */
    public static byte[] compressBytes(byte[] in) {

        // No point in compressing something that's null or empty
        if (in == null || in.length < 1) {
            return in;
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] compressionBuffer = new byte[COMPRESS_BUFFER_SIZE];

        Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION);
        compresser.setInput(in);
        // finish() must come before the loop. After it, deflate returns 0 once all output is
        // written, which ends the loop.
        compresser.finish();

        int compressedDataLength = 0;
        while ((compressedDataLength = compresser.deflate(compressionBuffer)) > 0) {
            outputStream.write(compressionBuffer, 0, compressedDataLength);
        }
        compresser.end();

        return outputStream.toByteArray();
    }

    /**
     * Decompresses a byte[] with an {@link Inflater}.
     * @param in the byte[] to decompress
     * @return the decompressed bytes, or in itself if it is null or empty.
     */
    public static byte[] decompressBytes(byte[] in) {

        // No point in decompressing something that's null or empty
        if (in == null || in.length < 1) {
            return in;
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] deCompressionBuffer = new byte[COMPRESS_BUFFER_SIZE];

        Inflater decompresser = new Inflater();
        decompresser.setInput(in);

        int deCompressedDataLength = 0;
        try {
            // inflate returns 0 when the stream is finished or needs more input. On
            // DataFormatException, the bytes produced so far are returned.
            while ((deCompressedDataLength = decompresser.inflate(deCompressionBuffer)) > 0) {
                outputStream.write(deCompressionBuffer, 0, deCompressedDataLength);
            }
        } catch (DataFormatException e) {
            logger.error("Exception while decompressing data.", e);
        }

        // Frees the Inflater's native memory. This is reached even after a DataFormatException.
        decompresser.end();

        return outputStream.toByteArray();
    }
}
