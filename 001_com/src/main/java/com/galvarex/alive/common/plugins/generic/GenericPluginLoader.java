/*
 * Discovers plugin jars in a folder and turns them into initialized plugin instances kept in a
 * process-wide singleton. Each jar gets its own class loader holding the jar and its lib folder.
 * Its manifest supplies ENTRY_CLASS, PLUGIN_KEY and CONFIGURABLE, and the entry class is built
 * through an (Attributes, String) constructor. A configurable jar yields one instance per
 * conf-folder entry, each under a derived key. Instances that pass init are stored with their
 * loader under one key in two maps that persist across load calls. Each jar's failures are logged
 * and that jar is skipped.
 */
package com.galvarex.alive.common.plugins.generic;

import com.galvarex.alive.common.PlatformConstants;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;

//
// Dynamically loads custom plugins.
//

public class GenericPluginLoader<PluginType extends PluginBase>
{
    private final static Logger logger = LogManager.getLogger(GenericPluginLoader.class.getName());

    /**
     * Initialized plugin instances by plugin key; a later registration under an existing key
     * replaces the earlier instance.
     */
    private Map<String, PluginType> pluginPrototypes = new HashMap<>();
    /**
     * Loader that produced each instance, under the same key as in pluginPrototypes. Only
     * createAndRegisterPlugin writes the two maps, and it always writes them together, after init
     * succeeds.
     */
    private final Map<String, JarLoader> classLoaders = new HashMap<>();

    private GenericPluginLoader() {

    }
    
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static GenericPluginLoader<PluginBase> pluginLoader = null;

    public static GenericPluginLoader<PluginBase> getInstance() {
        if (pluginLoader == null) {
            pluginLoader = new GenericPluginLoader<>();
        }
        return pluginLoader;
    }
    
    /**
     * Matches by case-sensitive suffix, so a name ending in .JAR is not picked up.
     */
    private class JarFilterer implements FilenameFilter {

        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(".jar");
        }

    }

    /**
     * Subclassed so that addURL, which is protected in URLClassLoader, can append jars after the
     * loader is built.
     */
    class JarLoader extends URLClassLoader {
        public JarLoader(URL[] urls, ClassLoader parent) {
            super(urls, parent);
        }

        public JarLoader(URL[] urls) {
            super(urls);
        }

        /**
         * Adds every .jar directly inside libfolder to this loader's search path. A missing folder
         * makes list return null, and nothing is added. A jar whose URL cannot be built is logged
         * and skipped while the rest are still added.
         */
        public void loadJars(File libfolder) {
            // exceptions are captured while loading/adding plugin jars - any errors while jar creation or adding URLs to the list will result
            // in not adding to the list.
            logger.info("Loading external jars from " + libfolder);
            String[] files = libfolder.list(new JarFilterer());
            if (files != null && files.length > 0) {

                for (String fileName : files) {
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

        /**
         * Returns false instead of throwing when the file cannot be turned into a URL, letting the
         * caller skip the jar.
         */
        public boolean loadJar(File jarFile) {
            try {
                URL url = jarFile.toURI().toURL();
                addURL(url);
                logger.info("Added new jar lookup URL: " + url);
                return true;
            } catch (Exception e) {
                logger.info(e.getMessage());
            }
            return false;
        }
    }

    /**
     * Returns null for a key that was never registered; all instances created from one
     * configurable jar share one loader.
     */
    public ClassLoader getClassLoader(String pluginKey) {
        return classLoaders.get(pluginKey);
    }

    /**
     * Loads every plugin jar found directly in libFolder. Returns true when any prototype is
     * registered, counting ones kept from earlier calls, not only those loaded now.
     */
    public boolean loadPlugins(String libFolder)
    {
        File folder = new File(libFolder);
        // list returns null for a missing or unreadable folder; filterOutboundPlugins passes null
        // through, which leads to the no-jars branch.
        String[] files = filterOutboundPlugins(folder.list(new JarFilterer()));
        if (files != null && files.length > 0) {
            for (String fileName : files)
            {
                try {
                    // A fresh loader per jar keeps the classes of different plugins apart. With
                    // the system loader as parent, classes on the application class path are found
                    // there first.
                    JarLoader loader = new JarLoader(new URL[] {}, ClassLoader.getSystemClassLoader());

                    // load all the jars that we need to get going with this plugin
                    File jarFile = new File(libFolder + File.separator + fileName);

                    if (!loader.loadJar(jarFile)) {
                        logger.error("Unable to laod jar file " + fileName);
                        continue;
                    }

                    // Both folder names come from the jar's file name and are appended to
                    // libFolder as given.
                    String auxFolderName = libFolder + PluginUtils.getPluginsAuxFolderRelativePath(fileName);
                    String libFolderName = libFolder + PluginUtils.getPluginsLibFolderRelativePath(fileName);
                    File extfolder = new File(libFolderName);
                    // The plugin's own jar was added first and its lib jars come after, so for a
                    // class present in both, the plugin jar is searched first.
                    loader.loadJars(extfolder);

                    //load the class
                    File file = new File(folder + File.separator + fileName);
                    Attributes attrs;
                    try (JarInputStream stream = new JarInputStream(new FileInputStream(file))) {
                        // getManifest returns null for a jar without a manifest; the resulting
                        // exception is caught by the per-jar handler below, and the jar is
                        // skipped.
                        attrs = stream.getManifest().getMainAttributes();
                    }
                    String entryClass = attrs.getValue("ENTRY_CLASS");
                    String pluginKey = attrs.getValue("PLUGIN_KEY");
                    // A missing attribute, or any value other than "true" ignoring case, makes the
                    // plugin non-configurable.
                    boolean configurable = Boolean.parseBoolean(attrs.getValue("CONFIGURABLE"));
                    // The thrown exception is caught by the per-jar handler, which logs it and
                    // moves to the next file.
                    if (entryClass == null) {
                        throw new Exception(String.format("The plugin jar %s does not contain DTObject class name in MANIFEST", file.getAbsolutePath()));
                    }

                    Class<PluginType> loadedClass = (Class<PluginType>) loader.loadClass(entryClass);
                    if (loadedClass != null) {
                        // Configurable jars are registered once per configuration entry, so
                        // continue skips the single registration below.
                        if (configurable) {
                            setupConfigurablePlugin(libFolder, loader, auxFolderName, attrs, pluginKey, loadedClass, fileName);
                            continue;
                        }

                        // Registered under PLUGIN_KEY as read; a jar with the same key as an
                        // earlier one replaces its entry.
                        createAndRegisterPlugin(loader, loadedClass, pluginKey, auxFolderName, attrs);
                    } else {
                        logger.error(String.format("Load class returned null for plugin %s , class name %s", file.getAbsolutePath(), entryClass));
                    }

                } catch (Exception e) {
                    logger.error("Error loading plugin ", e);
                }
            }

        } else {
            logger.info("No plugin jars found");
        }
        logLoadedPlugins();
        return pluginPrototypesLoaded();
    }

    /**
     * Like the single-argument loadPlugins, but registers only keys contained in pluginTypes. The
     * manifest is read before the lib jars are added, so a jar that is not wanted costs no lib
     * folder scan.
     */
    public boolean loadPlugins(String libFolder, Set<String> pluginTypes)
    {
        File folder = new File(libFolder);
        String[] files = filterOutboundPlugins(folder.list(new JarFilterer()));
        if (files != null && files.length > 0) {
            for (String fileName : files)
            {
                try {
                    JarLoader loader = new JarLoader(new URL[] {}, ClassLoader.getSystemClassLoader());

                    // load all the jars that we need to get going with this plugin
                    File jarFile = new File(libFolder + File.separator + fileName);

                    if (!loader.loadJar(jarFile)) {
                        logger.error("Unable to load jar file " + fileName);
                        continue;
                    }
                    //load the class
                    File file = new File(folder + File.separator + fileName);
                    Attributes attrs;
                    try (JarInputStream stream = new JarInputStream(new FileInputStream(file))) {
                        attrs = stream.getManifest().getMainAttributes();
                    }
                    String entryClass = attrs.getValue("ENTRY_CLASS");
                    String pluginKey = attrs.getValue("PLUGIN_KEY");
                    boolean configurable = Boolean.parseBoolean(attrs.getValue("CONFIGURABLE"));

                    String auxFolderName = libFolder + PluginUtils.getPluginsAuxFolderRelativePath(fileName);
                    String libFolderName = libFolder + PluginUtils.getPluginsLibFolderRelativePath(fileName);

                    Map<String, String> configurablePluginKeysToConfPath = Collections.emptyMap();
                    if (configurable) {
                        // Every entry of the conf folder yields a derived key. For base key K with
                        // entries a and b there are two keys; if pluginTypes holds only the one
                        // for a, b is dropped and only a's instance is created. A missing conf
                        // folder throws, and the whole jar is skipped.
                        configurablePluginKeysToConfPath = getConfigurablePluginKeysToConfPath(libFolder, pluginKey, fileName);
                        // Removing from the key set removes the matching map entries; the returned
                        // map is a fresh HashMap, so it accepts the change.
                        configurablePluginKeysToConfPath.keySet().retainAll(pluginTypes);
                        if (configurablePluginKeysToConfPath.isEmpty()) {
                            // We are not interested in this plugin.
                            continue;
                        }
                    } else if (!pluginTypes.contains(pluginKey)) {
                        // We are not interested in this plugin.
                        continue;
                    }

                    // load the lib jars - non configurable plugins and configurable plugins have same lib folder.
                    File extfolder = new File(libFolderName);
                    loader.loadJars(extfolder);

                    if (entryClass == null) {
                        throw new Exception(String.format("The plugin jar %s does not contain DTObject class name in MANIFEST", file.getAbsolutePath()));
                    }

                    Class<PluginType> loadedClass = (Class<PluginType>) loader.loadClass(entryClass);
                    if (loadedClass != null) {
                        if (configurable) {
                            assert !configurablePluginKeysToConfPath.isEmpty();
                            for (Map.Entry<String, String> entry : configurablePluginKeysToConfPath.entrySet()) {
                                String pluginTypeToLoad = entry.getKey();
                                String confPath = entry.getValue();
                                // Each configuration gets its own instance from the shared loader
                                // and class, registered under its derived key.
                                PluginType pb = createAndRegisterPlugin(loader, loadedClass, pluginTypeToLoad, auxFolderName, attrs);
                                if (pb == null) {
                                    continue;     // plugin failed to initialize, skip this configuration
                                }

                                // The check runs after createAndRegisterPlugin has stored the
                                // instance. The exception ends this jar's remaining
                                // configurations, but the entry already stored stays in both maps.
                                if (!(pb instanceof Configurable)) {
                                    throw new Exception(String.format("Plugin in the %s is marked as Configurable, but the class inside does not implement it", pluginTypeToLoad));
                                }

                                Configurable configurablePluginBase = (Configurable)pb;
                                configurablePluginBase.setConfigFolderPath(confPath);
                                // Keeps the key reported by the instance's plugin info equal to
                                // its map key, which logLoadedPlugins prints.
                                pb.getPluginInfo().setPluginKey(pluginTypeToLoad);
                            }
                        } else {
                            createAndRegisterPlugin(loader, loadedClass, pluginKey, auxFolderName, attrs);
                        }
                    } else {
                        logger.error(String.format("Load class returned null for plugin %s , class name %s", file.getAbsolutePath(), entryClass));
                    }
                } catch (Exception e) {
                    logger.error("Error loading plugin ", e);
                }

            }
        } else {
            logger.info("No plugin jars found");
        }
        logLoadedPlugins();
        return pluginPrototypesLoaded();
    }

    /**
     * Prints keys from each instance's plugin info rather than the map keys. Nothing is built when
     * info logging is off or nothing is loaded.
     */
    private void logLoadedPlugins() {
        if (logger.isInfoEnabled() && pluginPrototypesLoaded()) {
            StringJoiner sj = new StringJoiner(", ");
            for (Map.Entry<String, PluginType> plugin : pluginPrototypes.entrySet()) {
                sj.add(plugin.getValue().getPluginInfo().getPluginKey());
            }
            logger.info("Following plugin prototypes are loaded: " + sj);
        }
    }

    private boolean pluginPrototypesLoaded() {
        return !pluginPrototypes.isEmpty();
    }

    /**
     * Maps each derived key to the path of its conf-folder entry; every entry counts, not only
     * subfolders. A missing conf folder, or one whose listing fails, throws instead of returning
     * an empty map.
     */
    private Map<String, String> getConfigurablePluginKeysToConfPath(String libFolder, String basePluginKey, String pluginName) throws Exception {
        Map<String, String> result = new HashMap<>();
        String configsFolderPath = libFolder + PluginUtils.getPluginsConfFolderRelativePath(pluginName);
        File configsFolder = new File(configsFolderPath);
        if (!configsFolder.isDirectory()) {
            throw new Exception(String.format("Failed to initialize plugin in %s: Missing configuration folder %s", pluginName, configsFolderPath));
        }

        File[] confFolderList = configsFolder.listFiles();
        if (confFolderList == null) {
            throw new Exception(String.format("Failed to initialize plugin with in %s: Missing configuration files under folder %s", pluginName, configsFolderPath));
        }

        for(File confFolder : confFolderList) {
            result.put(PluginUtils.getConfigurablePluginKey(basePluginKey, confFolder.getName()), confFolder.getPath());
        }
        return result;
    }

    /**
     * Creates one instance per conf-folder entry for the single-argument loadPlugins. Unlike the
     * filtered loader, a failed init returns at once, so later entries are not loaded while
     * earlier ones stay registered. listFiles gives no fixed order, so which entries those are can
     * vary.
     */
    private void setupConfigurablePlugin(String libFolder, JarLoader loader, String auxFolderName, Attributes attrs, String basePluginKey, Class<PluginType> loadedClass, String pluginName) throws Exception {
        String configsFolderPath = libFolder + PluginUtils.getPluginsConfFolderRelativePath(pluginName);
        File configsFolder = new File(configsFolderPath);
        if (!configsFolder.isDirectory()) {
            throw new Exception(String.format("Failed to initialize plugin in %s: Missing configuration folder %s", pluginName, configsFolderPath));
        }

        File[] confFolderList = configsFolder.listFiles();
        if (confFolderList == null) {
            throw new Exception(String.format("Failed to initialize plugin with in %s: Missing configuration files under folder %s", pluginName, configsFolderPath));
        }

        for(File confFolder : confFolderList) {
            String pluginKey = PluginUtils.getConfigurablePluginKey(basePluginKey, confFolder.getName());
            PluginType pb = createAndRegisterPlugin(loader, loadedClass, pluginKey, auxFolderName, attrs);
            if (pb == null) {
                return;     // plugin failed to initialize, we just return
            }

            if (!(pb instanceof Configurable)) {
                throw new Exception(String.format("Plugin in the %s is marked as Configurable, but the class inside does not implement it", pluginName));
            }

            Configurable configurablePluginBase = (Configurable)pb;
            configurablePluginBase.setConfigFolderPath(confFolder.getPath());
            pb.getPluginInfo().setPluginKey(pluginKey);
        }

    }

    /**
     * Needs a public constructor taking (Attributes, String), since getConstructor finds no other.
     * An instance whose init returns false is neither stored nor returned. Reflection exceptions,
     * including ones the constructor throws wrapped in InvocationTargetException, go to the
     * caller's per-jar handler.
     */
    private PluginType createAndRegisterPlugin(JarLoader loader, Class<PluginType> pluginClass, String pluginKey, String auxFolderName, Attributes attrs)
            throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        Constructor<PluginType> constructor = pluginClass.getConstructor(new Class[] { Attributes.class, String.class });
        PluginType pb = constructor.newInstance(attrs, auxFolderName);

        if (!pb.init()) {
            logger.warn("Failed to initialize plugin");
            return null;
        }

        pluginPrototypes.put(pluginKey, pb);
        classLoaders.put(pluginKey, loader);
        return pb;
    }

    /**
     * Returns a live view of the map values, so later loads show through; the order is not
     * defined.
     */
    public Collection<PluginType> getPluginPrototypes()
    {
        return this.pluginPrototypes.values();
    }

    /**
     * In SaaS mode, keeps only jar names that exactly match the fixed list, in their original
     * order; otherwise returns the array unchanged. A null array is logged and returned as null.
     */
    private String[] filterOutboundPlugins(String[] pluginJarFileNames) {
        if (null == pluginJarFileNames) {
            logger.error("Set of plugin jar file names is 'null'.");
            return pluginJarFileNames;
        }
        if (PlatformConstants.IS_SAAS) {
            List<String> saasPlugins = Arrays
                    .asList(
                            "vcops-actions-plugin.jar",
                            "vcops-rest-plugin.jar",
                            "vcops-standard-email-plugin.jar",
                            "vrops-generic-rest-plugin.jar",
                            "vcops-snmptrap-plugin.jar"
                    );
            List<String> result = new LinkedList<>();
            for (String pluginJar : pluginJarFileNames) {
                if (saasPlugins.contains(pluginJar)) {
                    result.add(pluginJar);
                }
            }
            return result.toArray(new String[result.size()]);
        }
        else {
            return pluginJarFileNames;
        }
    }

}
