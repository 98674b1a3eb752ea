/*
 * Finds adapter JARs in a folder and registers each JAR's entry class under its adapter kind. For
 * each JAR it reads the manifest, or falls back to an adapter.properties file inside the JAR, and
 * loads the JAR in its own class loader. That loader also gets the JARs from a sibling
 * "<name>/lib" folder. Entry classes that implement AdapterInterface3 go into a case-insensitive
 * map keyed by kind. Loading, and unloading with a lock, run while holding a static file mutex on
 * the adapter folder; a second, separate mutex serves installs. Built-in adapters use the system
 * class loader and are never closed or removed by unloading.
 */
package com.galvarex.alive.common.adapters;

import com.galvarex.alive.common.adapter3.AdapterInterface3;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.configuration.PropertiesConfiguration;

public class AdapterLoader {
    private static final Logger logger = LogManager.getLogger(AdapterLoader.class.getName());
    /**
     * Both lock paths append a suffix to ADAPTER_HOME, so /opt/adapters gives /opt/adapters.lock
     * and /opt/adapters-install.lock; the property is read once when the class initialises.
     */
    private static final String ADAPTER_HOME = System.getProperty("ADAPTER_HOME");
    private static final String lockFilePath = ADAPTER_HOME + ".lock";
    private static final String installLockFilePath = ADAPTER_HOME + "-install.lock";

    /**
     * Static, so every AdapterLoader instance in the JVM shares the same two mutexes, and holding
     * one says nothing about the other.
     */
    private static final FileMutex adapterLoaderMutex = new FileMutex(lockFilePath);
    private static final FileMutex installMutex = new FileMutex(installLockFilePath);


    /**
     * Any exception from acquire is logged and swallowed, so the method returns normally whether
     * or not the lock is held; only the log shows a failure.
     */
    public static void lockAdapterInstall() {
        try {
            logger.info("Trying to lock adapter folder for install, file = " + installMutex.getFileName());
            installMutex.acquire();
            logger.info("Adapter folder for install locked successfully.");

        } catch (Exception e) {
            logger.error("Failed to lock adapter folder for install, message = " + ExceptionUtils.getMessage(e), e);
        }

    }

    /**
     * Only IOException is caught here; any other exception from release reaches the caller.
     */
    public static void unlockAdapterInstall() {
        try {
            logger.info("Trying to unlock adapter folder install lock, file = " + installMutex.getFileName());
            installMutex.release();
            logger.info("Adapter folder install lock unlocked successfully.");
        } catch (IOException e) {
            logger.error("Failed to unlock adapter folder install lock, message = " + ExceptionUtils.getMessage(e), e);
        }
    }

    /**
     * Failures are logged and swallowed, so callers such as loadAdapters carry on with their work
     * even when the lock could not be taken.
     */
    public static void lockAdapterFolder() {
        try {
            logger.info("Trying to lock adapter folder, file = " + adapterLoaderMutex.getFileName());
            adapterLoaderMutex.acquire();
            logger.info("Adapter folder locked successfully.");
        } catch (Exception e) {
            logger.error("Failed to lock adapter folder, message = " + e.getMessage(), e);
        }
    }

    /**
     * Returns what tryAcquire reports, and false when it throws IOException; the lock is held only
     * on a true result.
     */
    static boolean tryLockAdapterFolder() {
        try {
            logger.info("Trying to lock adapter folder, file = " + adapterLoaderMutex.getFileName());
            return adapterLoaderMutex.tryAcquire();
        } catch (IOException e) {
            logger.error("Failed to lock adapter folder, message = " + e.getMessage(), e);
        }
        return false;
    }

    /**
     * Called from finally blocks, so it also runs when the matching acquire failed.
     */
    public static void unlockAdapterFolder() {
        try {
            logger.info("Trying to unlock adapter folder, file = " + adapterLoaderMutex.getFileName());

            adapterLoaderMutex.release();
            logger.info("Adapter folder unlocked successfully.");
        } catch (IOException e) {
            logger.error("Failed to unlock adapter folder, message = " + e.getMessage(), e);
        }
    }

    /**
     * A loaded entry class is unknown until a check finds AdapterInterface3 among its declared
     * interfaces or those of a superclass.
     */
    public enum AdapterTypes {
        unknown, adapter3
    }

    /**
     * A non-static inner class, so instances are created inside this loader's methods;
     * adapterBuildVersion keeps "-" for built-in adapters, because only the JAR path in
     * loadAdapters sets it.
     */
    public class AdapterInfo {
        public Class<?> loadedClass;
        public ClassLoader loader;
        public AdapterTypes type;
        public String adapterBuildVersion = "-";
    }

    /**
     * Keys compare case-insensitively, so "MyKind" and "mykind" name one entry and a later put
     * replaces the earlier one; iteration is in case-insensitive alphabetical order.
     */
    private final Map<String, AdapterInfo> adapters = new TreeMap<String, AdapterInfo>(String.CASE_INSENSITIVE_ORDER);
    private static final String ADAPTER_MANIFEST_KEY_ENTRY_CLASS = "Adapter-Entry-Class";
    private static final String ADAPTER_MANIFEST_KEY_ADAPTER_KIND = "Adapter-Kind";
    private static final String ADAPTER_MANIFEST_KEY_ADAPTER_VERSION = "Adapter-Version";
    private static final String ADAPTER_MANIFEST_KEY_MINOR_VERSION = "Adapter-Minor-Version";
    private static final String ADAPTER_MANIFEST_KEY_MAJOR_VERSION = "Adapter-Major-Version";

    /**
     * A null JAR list means the whole folder is scanned for .jar files.
     */
    public void loadAdapters(String libFolder, boolean loadOpenApiEndPoint, boolean loadContainerAdapterEntryPoint) {
        loadAdapters(libFolder, null, loadOpenApiEndPoint, loadContainerAdapterEntryPoint);
    }

    /**
     * Runs entirely under the folder lock, which is released in the finally block even if a step
     * throws. Built-in adapters are registered before any JAR, so a JAR that declares the same
     * kind replaces the built-in entry.
     */
    public void loadAdapters(String libFolder, String[] adapterJarFiles, boolean loadOpenApiEndPoint,
            boolean loadContainerAdapterEntryPoint) {
        try {
            lockAdapterFolder();

            if (loadContainerAdapterEntryPoint) {
                loadContainerAdapter();
            }

            if (loadOpenApiEndPoint) {
                loadHttpPostAdapter();
                loadSuiteApiAdapter();
            }

            String[] files = adapterJarFiles;
            File folder = new File(libFolder);


            // Explicit names are resolved against libFolder. File.list returns null when the
            // folder is not a readable directory, which leads to the "No Adapters" log.
            if (files == null) {
                files = folder.list(new JarFilterer());
            }

            if (files == null || files.length < 1) {
                logger.info("No Adapters (JAR files) found");
            }
            else {
                for (String fileName : files) {
                    // Names in an explicit list that lack the .jar suffix are skipped without any
                    // log.
                    if (fileName.endsWith(".jar")) {

                        ZipInputStream zipInputStream = null;
                        try {
                            // Both objects name fileName inside libFolder. JarFile reads the
                            // manifest, and the ZipInputStream is scanned only when the fallback
                            // below is needed.
                            File jarFile = new File(libFolder + File.separator + fileName);
                            File file = new File(folder + File.separator + fileName);
                            zipInputStream = new ZipInputStream(new FileInputStream(file));
                            ZipEntry nextEntry = null;

                            boolean validAdapter = false;

                            // Properties from manifest
                            String className = null;
                            String adapterKindKey = null;
                            String implVersion = null;
                            String minorVersion = null;
                            String majorVersion = null;

                            // get all properties from Jar manifest
                            try (JarFile jar = new JarFile(jarFile)) {
                                Manifest manifest = jar.getManifest();
                                // A JAR without a manifest is treated as having empty attributes,
                                // so every value read below is null.
                                Attributes mattr = manifest != null ? manifest.getMainAttributes() : new Attributes();
                                className = mattr.getValue(ADAPTER_MANIFEST_KEY_ENTRY_CLASS);
                                adapterKindKey = mattr.getValue(ADAPTER_MANIFEST_KEY_ADAPTER_KIND);
                                implVersion = mattr.getValue(ADAPTER_MANIFEST_KEY_ADAPTER_VERSION);
                                minorVersion = mattr.getValue(ADAPTER_MANIFEST_KEY_MINOR_VERSION);
                                majorVersion = mattr.getValue(ADAPTER_MANIFEST_KEY_MAJOR_VERSION);
                            } catch (IOException e) {
                                logger.info("Unable to get JarManifest " + ExceptionUtils.getMessage(e));
                            }

                            PropertiesConfiguration props = null;
                            // open jar and read property file
                            if (adapterKindKey == null || className == null || className.isEmpty()) {
                                while ((nextEntry = zipInputStream.getNextEntry()) != null) {
                                    if ("adapter.properties".equalsIgnoreCase(nextEntry.getName())) {
                                        props = new PropertiesConfiguration();
                                        props.load(zipInputStream);
                                        adapterKindKey = props.getString("KINDKEY");
                                        logger.debug(String.format("Loaded adapter properties file of %s", nextEntry.getName()));
                                        zipInputStream.closeEntry();
                                        break;
                                    }
                                }
                            }

                            // Without a kind the JAR is never put on a class loader and
                            // validAdapter stays false, so it is reported as invalid.
                            if (adapterKindKey != null) {
                                // Any earlier loader registered under this kind is closed and its
                                // entry removed first, so loading the same JAR again replaces its
                                // registration.
                                unloadAdaptersWithNoLock(Collections.singleton(adapterKindKey));

                                // A fresh loader per JAR, whose parent is the system class loader;
                                // classes of different adapters do not see each other.
                                JarLoader loader = new JarLoader(new URL[] {});

                                if (loader.loadJar(jarFile)) {
                                    // Stripping the four-character ".jar" suffix gives the library
                                    // folder, e.g. lib/foo.jar uses lib/foo/lib; its JARs join the
                                    // same loader as the adapter JAR.
                                    String libFolderName = libFolder + File.separator +
                                            fileName.substring(0, fileName.length() - 4) + File.separator +
                                            "lib";

                                    File extfolder = new File(libFolderName);

                                    loader.loadJars(extfolder);
                                    logger.info(String.format("Loaded external jar files from folder %s", libFolderName));

                                    // adapter.properties wins whenever it was read, which only
                                    // happens when the manifest has no Adapter-Kind or no entry
                                    // class.
                                    if (props != null) {
                                        validAdapter = loadPluginInformation(loader, props);
                                    }
                                    else {
                                        validAdapter = getAdapterInfo(loader, className, adapterKindKey);
                                    }
                                    // The loader is closed only when no map entry references it.
                                    // With several numbered entries, validAdapter reflects only
                                    // the last, and an earlier entry may still be registered with
                                    // this loader.
                                    if (!validAdapter && !isLoaderInUse(loader)) {
                                        loader.close();
                                    }
                                } else {
                                    logger.error("Unable to load jar file " + fileName);
                                    // Skips the version step for this file; the finally block
                                    // still closes the zip stream.
                                    continue;
                                }
                            }

                            if (validAdapter) {
                                // Missing version parts come from <name>/conf/version.txt, each
                                // defaulting to "0". If the manifest gives Major 2 and the file
                                // has Minor-Version=5 and no Implementation-Version, the result is
                                // "2.5.0". Without the file, missing parts stay null and print as
                                // "null".
                                if (majorVersion == null || minorVersion == null || implVersion == null) {

                                    String versionFilePath = libFolder + File.separator +
                                            fileName.substring(0, fileName.length() - 4) + File.separator +
                                            "conf" + File.separator + "version.txt";

                                    File versionFile = new File(versionFilePath);
                                    if (versionFile.exists()) {

                                        PropertiesConfiguration versionProps = new PropertiesConfiguration();
                                        versionProps.load(versionFile);

                                        if (majorVersion == null) {
                                            majorVersion = versionProps.getString("Major-Version", "0");
                                        }
                                        if (minorVersion == null) {
                                            minorVersion = versionProps.getString("Minor-Version", "0");
                                        }
                                        if (implVersion == null) {
                                            implVersion = versionProps.getString("Implementation-Version", "0");
                                        }
                                    }
                                }
                                // The version is attached only to the entry for adapterKindKey,
                                // not to extra kinds registered from numbered properties.
                                AdapterInfo ai = adapters.get(adapterKindKey);
                                ai.adapterBuildVersion = majorVersion + "." + minorVersion + "." + implVersion;
                            } else {
                                logger.error("Found invalid adapter jar file (" + fileName + ")");
                            }

                        } catch (Throwable e) {
                            logger.error("Problem occurred while loading adapter: " + fileName + " : " +
                                    ExceptionUtils.getMessage(e), e);
                        } finally {
                            if (zipInputStream != null) {
                                try {
                                    zipInputStream.close();
                                } catch (IOException e) {
                                    logger.error("Failed to close file stream: " + fileName + " : " + ExceptionUtils.getMessage(e), e);
                                }
                            }
                        }
                    }
                }
            }

            // Logs every registered kind, built-ins included, even when some JARs failed.
            logAdapterVersions();
        } finally {
            unlockAdapterFolder();
        }
    }

    /**
     * Expects the caller to hold the folder lock or to have chosen not to lock. System-loader
     * entries are skipped. For other entries the loader is closed before removal, and if close
     * throws, the entry stays in the map. The cast holds because every non-system loader here is a
     * JarLoader.
     */
    private void unloadAdaptersWithNoLock(Set<String> adapterKinds) {
        for (String adapterKind : adapterKinds) {
            AdapterInfo adapterInfo = adapters.get(adapterKind);
            if (adapterInfo != null && adapterInfo.loader != ClassLoader.getSystemClassLoader()) {
                try {
                    ((URLClassLoader) adapterInfo.loader).close();
                    adapters.remove(adapterKind);
                } catch (IOException e) {
                    logger.error("Problem occurred while closing adapter loader for adapter kind: " + adapterKind + " : " +
                            ExceptionUtils.getMessage(e), e);
                }
            }
        }
    }

    /**
     * Compares by identity, since a single loader can back several kinds from one JAR.
     */
    private boolean isLoaderInUse(ClassLoader loader) {
        for (AdapterInfo ai : adapters.values()) {
            if (ai.loader == loader) {
                return true;
            }
        }
        return false;
    }

    private void unloadAdaptersWithLock(Set<String> adapterKinds) {
        try {
            lockAdapterFolder();
            unloadAdaptersWithNoLock(adapterKinds);
        } finally {
            unlockAdapterFolder();
        }
    }

    /**
     * Kinds are copied into a new set first. With a null argument this means iterating a snapshot
     * of the keys rather than adapters.keySet() itself, which unloading modifies.
     */
    public void unloadAdapters(Set<String> adapterKinds, boolean lock) {
        Set<String> adapterKindsToRemove = new HashSet<String>();
        if (adapterKinds != null) {
            adapterKindsToRemove.addAll(adapterKinds);
        } else {
            adapterKindsToRemove.addAll(adapters.keySet());
        }
        if (lock) {
            unloadAdaptersWithLock(adapterKindsToRemove);
        } else {
            unloadAdaptersWithNoLock(adapterKindsToRemove);
        }
    }

    /**
     * Keys come out in the map's case-insensitive order.
     */
    public void logAdapterVersions() {
        for (Map.Entry<String, AdapterInfo> entry : adapters.entrySet()) {
            String adKind = entry.getKey();
            AdapterInfo adInfo = entry.getValue();

            logger.information(String.format("'%s' adapter version: %s", adKind, adInfo.adapterBuildVersion));
        }
    }

    /**
     * Reads ENTRYCLASS/KINDKEY, then ENTRYCLASS.1/KINDKEY.1, ENTRYCLASS.2 and so on, stopping at
     * the first missing or empty entry class. With ENTRYCLASS=a.A, KINDKEY=K, ENTRYCLASS.1=b.B and
     * KINDKEY.1=L, it tries K, then L, then stops. A gap, such as no ENTRYCLASS.1, ends the scan,
     * so later numbers are never read. The result is only that of the last attempt.
     */
    private boolean loadPluginInformation(JarLoader loader, PropertiesConfiguration props) {
        boolean validAdapter = false;
        String entryClassProperty = "ENTRYCLASS";
        String adapterKindKeyProperty = "KINDKEY";

        int count = 0;
        while (true) {
            String className = props.getString(entryClassProperty);
            String adapterKindKey = props.getString(adapterKindKeyProperty);

            if (className == null || className.isEmpty()) {
                break;
            }

            validAdapter = getAdapterInfo(loader, className, adapterKindKey);

            count++;
            entryClassProperty = String.format("%s.%d", "ENTRYCLASS", count);
            adapterKindKeyProperty = String.format("%s.%d", "KINDKEY", count);
        }

        return validAdapter;
    }

    /**
     * Only classes that pass the check are put into the map; others are just logged.
     * ClassNotFoundException is handled here, while other errors from loadClass reach the
     * Throwable catch in loadAdapters.
     */
    private boolean getAdapterInfo(JarLoader loader, String className, String adapterKindKey) {
        boolean validAdapter = false;

        try {
            if (adapterKindKey != null && className != null && loader != null) {

                Class<?> loadedClass = loader.loadClass(className);

                logger.information(String.format("Loaded adapter entry %s of adapter '%s'", loadedClass, adapterKindKey));

                AdapterInfo ai = new AdapterInfo();
                ai.loadedClass = loadedClass;
                ai.loader = loader;
                ai.type = AdapterTypes.unknown;
                Class<?> cls = loadedClass;
                // Checks only the interfaces each class declares directly, walking up through
                // superclasses. A class implementing X, where X extends AdapterInterface3, does
                // not match, because getInterfaces returns only X.
                while (!validAdapter && cls != null) {
                    Class<?>[] interfaces = cls.getInterfaces();
                    for (Class<?> iface : interfaces) {
                        if (iface.equals(AdapterInterface3.class)) {
                            ai.type = AdapterTypes.adapter3;
                            validAdapter = true;
                            break;
                        }
                    }
                    cls = cls.getSuperclass();
                }
                String logMessage = "'" + adapterKindKey + "'";
                if (validAdapter) {
                    adapters.put(adapterKindKey, ai);
                    logMessage = logMessage + " is a valid adapter";
                } else {
                    logMessage = logMessage + " is NOT a valid adapter";
                }
                switch (ai.type) {
                    case adapter3:
                        logMessage = logMessage + " of adapter3 type";
                        break;
                    case unknown:
                    default:
                        logMessage = logMessage + " of unknown type";
                }
                logger.information(logMessage);
            } else {
                logger.error("Invalid properties file. Adapter ID or entry class not specified.");
            }
        } catch (ClassNotFoundException e) {
            logger.error("Class not found: " + e.getMessage(), e);
        }
        return validAdapter;
    }

    /**
     * Built-in registrations use fixed keys and the system class loader and always return true.
     * They overwrite any entry with the same key in any letter case.
     */
    public boolean loadContainerAdapter() {
        AdapterInfo ai = new AdapterInfo();
        ai.loadedClass = ContainerAdapter.class;
        ai.loader = ClassLoader.getSystemClassLoader();
        ai.type = AdapterTypes.adapter3;
        adapters.put("Container", ai);
        return true;
    }

    public boolean loadHttpPostAdapter() {
        AdapterInfo ai = new AdapterInfo();
        ai.loadedClass = HttpPostAdapter.class;
        ai.loader = ClassLoader.getSystemClassLoader();
        ai.type = AdapterTypes.adapter3;
        adapters.put("Http Post", ai);
        return true;
    }

    public boolean loadSuiteApiAdapter() {
        AdapterInfo ai = new AdapterInfo();
        ai.loadedClass = SuiteApiAdapter.class;
        ai.loader = ClassLoader.getSystemClassLoader();
        ai.type = AdapterTypes.adapter3;
        adapters.put("vRealizeOpsMgrAPI", ai);
        return true;
    }

    /**
     * Returns the live map without a copy or lock, so callers' changes alter this loader's state.
     */
    public Map<String, AdapterInfo> getAdapters() {
        return adapters;
    }

    public AdapterInfo getAdapterInfo(String adapterKindKey) {
        return adapters.get(adapterKindKey);
    }

    /**
     * Exposes the protected addURL through loadJar and loadJars, so URLs can be added after
     * construction.
     */
    private static class JarLoader extends URLClassLoader implements Closeable {
        public JarLoader(URL[] urls, ClassLoader parent) {
            super(urls, parent);
        }

        public JarLoader(URL[] urls) {
            super(urls);
        }

        /**
         * Nothing is added when the folder is missing, since list then returns null. A failure on
         * one file is logged and the rest are still added.
         */
        public void loadJars(File libfolder) {
            logger.debug("Loading external jars from " + libfolder);
            String[] files = libfolder.list(new JarFilterer());

            if (files != null && files.length > 0) {
                for (String fileName : files) {
                    try {
                        File file = new File(libfolder + File.separator + fileName);

                        URL url = file.toURI().toURL();
                        addURL(url);
                        logger.info("Added new jar lookup URL: " + url);
                    } catch (Exception e) {
                        logger.error("Error in loadJars " + e.getMessage(), e);
                    }
                }
            }
        }

        /**
         * The connection is opened only to call setDefaultUseCaches(false), which changes the
         * default caching flag for later connections of the same protocol. Any exception gives
         * false, and the caller then skips the JAR.
         */
        public boolean loadJar(File jarFile) {
            try {
                URL url = jarFile.toURI().toURL();
                URLConnection con = url.openConnection();
                con.setDefaultUseCaches(false);
                addURL(url);
                logger.info("Added new jar lookup URL: " + url);
                return true;
            } catch (Exception e) {
                logger.error("Error in loadJar " + e.getMessage(), e);
                return false;
            }
        }
    }

    /**
     * The suffix match is case-sensitive, so "Foo.JAR" is not picked up.
     */
    private static class JarFilterer implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return name.endsWith(".jar");
        }

    }
}
