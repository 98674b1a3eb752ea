/*
 * Carries adapter plugin archives as byte arrays, one per adapter kind key, and unpacks a chosen
 * archive into a folder on disk. Results keep plugins in insertion order, and lookup by key
 * returns the first match. extract reads the stored bytes as a zip stream and rejects entry names
 * that climb out with "../" or start at a root. It creates folders as needed and copies each file
 * entry through a 2 MiB buffer. An error result leaves the list null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.util.FileUtils;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AdapterPluginsResult extends PlatformResult {

    private static final long serialVersionUID = -5298678875188925483L;

    private List<AdapterPlugin> adapterPlugins;

    public AdapterPluginsResult() {
        adapterPlugins = new ArrayList<AdapterPlugin>();
    }

    public AdapterPluginsResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    /**
     * Rejects null so the list methods have a list to work on; the list is kept by reference, not
     * copied.
     */
    public AdapterPluginsResult(List<AdapterPlugin> adapterPlugins) {
        if (adapterPlugins == null) {
            throw new IllegalArgumentException("adapterPlugins is null");
        }
        this.adapterPlugins = adapterPlugins;
    }

    public void addAdapterPlugin(AdapterPlugin adapterPlugin) {
        if (adapterPlugin != null) {
            this.adapterPlugins.add(adapterPlugin);
        }
    }

    public List<AdapterPlugin> getAdapterPlugins() {
        return adapterPlugins;
    }

    /**
     * Walks the list in order and stops at the first equal key, returning null when none matches.
     * Keys in the list are non-null because the AdapterPlugin constructor refuses null and empty
     * ones.
     */
    public AdapterPlugin getAdapterPlugin(String adapterKindKey) {
        AdapterPlugin result = null;

        for(AdapterPlugin adapterPlugin : adapterPlugins) {
            if(adapterPlugin.getAdapterKindKey().equals(adapterKindKey)) {
                result = adapterPlugin;
                break;
            }
        }
        return result;
    }

    public static class AdapterPlugin implements Serializable {
        private static final long serialVersionUID = -5405024354123796534L;
        private static final int BUFFER_SIZE = 2097152;
        public static final String WRONG_ZIP_ENTRY_NAME_MSG = "Zip contains entry name starting with ../ or / ";
        private String adapterKindKey;
        /**
         * Raw zip archive bytes; while null there is nothing to unpack, and extract returns at
         * once.
         */
        private byte[] plugin;

        public AdapterPlugin(String adapterKindKey) {
            if(adapterKindKey == null || adapterKindKey.isEmpty()) {
                throw new IllegalArgumentException("adapterKindKey is null or empty");
            }
            this.adapterKindKey = adapterKindKey;
        }

        public String getAdapterKindKey() {
            return adapterKindKey;
        }

        public void setPlugin(byte[] plugin) {
            this.plugin = plugin;
        }

        public byte[] getPlugin() {
            return plugin;
        }

        /**
         * destinationDirPath is joined to the key by plain string concatenation, so it must end
         * with a separator. For example, "/opt/plugins/" and key "X" give "/opt/plugins/X/", while
         * "/opt/plugins" would give "/opt/pluginsX/". A rejected entry aborts with an exception,
         * and files written before it stay on disk.
         */
        public void extract(String destinationDirPath) throws Exception{
            if (plugin == null) {
                return;
            }
            String pluginDestination = destinationDirPath + adapterKindKey + File.separator;
            // create destination directory in case it doesn't exist
            (new File(pluginDestination)).mkdirs();

            ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(plugin));

            try {
                FileOutputStream out = null;
                ZipEntry entry;
                while ((entry = zipStream.getNextEntry()) != null) {
                    String entryName = entry.getName();
                    // If there is .. or a root prefix in the entryName, it may contain malicious content and the entry is declined
                    Pattern p = Pattern.compile("[A-Za-z]:\\\\.*");
                    Matcher m = p.matcher(entryName);
                    boolean isWinRootFolderPrefix = m.matches();
                    if(entryName.contains("../") || entryName.startsWith("/") || isWinRootFolderPrefix) {
                        throw new Exception(WRONG_ZIP_ENTRY_NAME_MSG);
                    }

                    // Directory entries only create their folder, after which the loop moves on to
                    // the next entry.
                    if (entry.isDirectory()) {
                        (new File(pluginDestination + entryName)).mkdirs();
                        continue;
                    }

                    // For a nested name, the parent folders are made first so the output file can
                    // be opened. Example: "conf/a.xml" gives index 4, dirName "conf" and fileName
                    // "/a.xml", which keeps the slash. The path becomes the plugin folder, then
                    // "conf", then a separator, then "/a.xml".
                    if (entryName.lastIndexOf("/") >= 0) {
                        int index = entryName.lastIndexOf("/");
                        String dirName =  entryName.substring(0, index);
                        (new File(pluginDestination + dirName)).mkdirs();
                        String fileName = entryName.substring(index, entryName.length());
                        File f = new File(pluginDestination + dirName + File.separator + fileName);
                        // The file and the plugin folder are passed to
                        // FileUtils.validateFileDirectory, and the File it returns is the one
                        // opened for writing.
                        File validateDirPath = FileUtils.validateFileDirectory(f,
                                pluginDestination);
                        out = new FileOutputStream(validateDirPath);
                    } else {
                        File f = new File(pluginDestination + entryName);
                        File validateDirPath2 = FileUtils.validateFileDirectory(f,
                                pluginDestination);
                        out = new FileOutputStream(validateDirPath2);
                    }
                    try {
                        byte[] byteBuff = new byte[BUFFER_SIZE];
                        int len = 0;
                        // On a ZipInputStream, read returns only the current entry's bytes and
                        // then -1 at its end, so this loop copies exactly one entry.
                        while ((len = zipStream.read(byteBuff, 0, BUFFER_SIZE)) != -1) {
                            out.write(byteBuff, 0, len);
                        }
                    } finally {
                        // Runs in the finally block, so each output file is flushed and closed
                        // even when copying fails; the zip stream itself is closed by the outer
                        // finally.
                        out.flush();
                        out.close();
                    }
                }
            } finally {
                zipStream.close();
            }
        }
    }
}
