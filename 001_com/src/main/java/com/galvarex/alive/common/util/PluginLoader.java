package com.galvarex.alive.common.util;

import com.vmware.vcops.common.l10n.Dictionary;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.LinkedList;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * The class scans a directory in the file system and loads all jar files
 * found there which contain the manifest entry object of the supplied <code>Plugin</code>
 * type.
 *
 * @param <T> the plugin type
 */
public class PluginLoader<T extends Plugin> {
    private static final Logger logger = LogManager.getLogger(PluginLoader.class);

    private final String entryClassKey;
    private final Collection<T> plugins = new LinkedList<>();
    /**
     * Starts empty with the system class loader as parent. URLs are added by loadJars and are
     * shared by every plugin this loader loads.
     */
    private final JarLoader jarLoader = new JarLoader(new URL[0], ClassLoader.getSystemClassLoader());
    private final Dictionary dictionary = new Dictionary();

    private class JarFilterer implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(".jar");
        }
    }

    class JarLoader extends URLClassLoader {
        public JarLoader(URL [] urls, ClassLoader parent) {
            super(urls, parent);
        }

        public JarLoader(URL [] urls) {
            super(urls);     
        }
        
        /**
         * Adds every .jar directly in libfolder; subdirectories are not scanned. A missing or
         * unreadable folder adds nothing, and a failure on one jar is logged at info and skipped.
         */
        public void loadJars(File libfolder) {
            logger.info("Loading external jars from " + libfolder);
            String[] files = libfolder.list(new JarFilterer());
            if (files != null && files.length > 0) {
                for (String fileName: files) {
                    try {
                        File file = new File(libfolder + File.separator + fileName);
                        URL url = file.toURI().toURL();
						addURL(url);
						logger.info("Added new jar lookup URL: " + url);
                    } catch (Exception e) {
                        logger.info(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The constructor.
     *
     * @param entryClassKey the name of the key in the jar manifest that points
     * to an entry class that implements the {@link Plugin} interface and which
     * the jar is designed to provide.
     */
    public PluginLoader(String entryClassKey) {
        this.entryClassKey = entryClassKey;
    }

    public ClassLoader getClassLoader() {
        return jarLoader;
    }

    /**
     * Scans the provided folder for plugin jars, and loads any plugins it finds there.
     *
     * @param libFolder a directory where the plugin jars are located.
     * @return true if at least one plugin was found, false if not.
     */
    public boolean loadPlugins(String libFolder) {
        File folder = new File(libFolder);
        // Top-level jars join the class path before their manifests are read, so each entry class
        // can be resolved through jarLoader.
        jarLoader.loadJars(folder);
        String[] files = folder.list(new JarFilterer());
        if (files != null && files.length > 0) {
            for (String fileName: files) {
                try {
					// The plugin's own folder is the jar name without ".jar", e.g. "foo.jar" gives
					// libFolder/foo. Its lib jars join the shared class path, and its
					// conf/resources go into one dictionary shared by all plugins.
					String auxFolderName = libFolder + File.separator + fileName.substring(0, fileName.length() - 4);
					String libFolderName = auxFolderName + File.separator +"lib";
					File extfolder = new File(libFolderName);
					jarLoader.loadJars(extfolder);
					String dictionaryFolderName = auxFolderName + File.separator + "conf" + File.separator
							+ "resources";
					dictionary.load(dictionaryFolderName);

					File file = new File(folder + File.separator + fileName);
                    Manifest manifest;
                    try (FileInputStream fileStream = new FileInputStream(file);
                         JarInputStream stream = new JarInputStream(fileStream)) {
                        manifest = stream.getManifest();
                    }
                    if (manifest != null) {
						Attributes attrs = manifest.getMainAttributes();
						if (attrs != null) {
	                        String entryClass = attrs.getValue(entryClassKey);
	                        if (entryClass != null) {
	                            // Stays set on the calling thread after loadPlugins returns.
	                            Thread.currentThread().setContextClassLoader(jarLoader);
	                            Class<?> loadedClass = jarLoader.loadClass(entryClass);
	                            if (loadedClass != null) {
	                                @SuppressWarnings("unchecked")
									// send plugin relative home path
	                                Constructor<?> constructor = loadedClass.getConstructor(String.class);
	                                // The cast is erased to Plugin. A class that isn't one throws
	                                // ClassCastException here, which is logged like any other
	                                // per-jar error.
	                                T plugin = (T) constructor.newInstance(auxFolderName);
									try {
										// Plugins whose init throws PluginInitializationException
										// are left out; any other exception goes to the outer
										// catch.
										plugin.init();
										plugins.add(plugin);
									} catch (Plugin.PluginInitializationException e) {
										logger.warn("Failed to initialize plugin " + entryClass + ": " + e.getMessage());
										logger.debug(e.getMessage(), e);
									}
	                            } else {
	                                logger.error("Load class returned null for plugin " + file.getAbsolutePath() +
	                                        ", class name=" + entryClass);
	                            }
	                        } else {
	                            throw new Exception("The plugin jar " + file.getAbsolutePath() + " does not contain " +
	                                    entryClassKey + " name in MANIFEST");
	                        }
						} else {
							throw new Exception("Attributes is null in the plugin jar " + file.getAbsolutePath());
						}
                    } else {
                        throw new Exception("Manifest is null in the plugin jar " + file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // A failure affects only this jar; the remaining jars are still loaded.
                    logger.error(e.getMessage(), e);
                }
            }
        } else {
            logger.info("No plugin jars found");
        }
        // plugins is never cleared, so after repeated calls this also counts plugins from earlier
        // calls.
        return plugins.size() > 0;
    }

    /**
     * Returns the collection of plugins loaded after the {@link #loadPlugins(String)}
     * method has been invoked.
     *
     * @return the loaded plugins
     */
    public Collection<T> getPlugins() {
        // The live collection, not a copy, so callers see plugins added by later calls.
        return plugins;
    }

	public Dictionary getDictionary() {
		return dictionary;
	}
}
