package com.vmware.workflow.common;

import com.vmware.workflow.common.netty.NettyNode;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the bootstrapper class of the system. The initial code of the system is executed from here.
 *
 */
public class Startup {
    private static final Logger logger = LoggerFactory.getLogger(Startup.class);

    /**
     * This is the bootstrapper class of the system.
     *
     * @param args The first argument is not used for scanning; the rest of them are package(s) where
     *             implementation of {@link IStartup} interface is done.
     */
    public static void main(String[] args) {
        logger.info("BOOTSTRAP ARGS: " + "- " + args.length + "; value 0 " + (args.length > 0 ? args[0] : null)
            + "; value 1 " + (args.length > 1 ? args[1] : null));
        TaskGroup.CREATE_DEFAULT_TASK_GROUPS();

        // args[0] is skipped, so with fewer than two arguments only the default task groups are
        // created.
        if (args.length >= 2) {
            List<String> pkgs = new ArrayList<>();
            for (int i = 1; i < args.length; i++) {
                pkgs.add(args[i]);
            }
            List<Class> classes = GetAllRunnableClasses(pkgs);

            logger.info("Found startable instances");

            for (Class a : classes) {
                try {
                    logger.info("Class name : " + a.getCanonicalName());
                    // This needs an accessible no-argument constructor; classes that fail are
                    // logged and skipped.
                    Object o = a.newInstance();
                    if (o instanceof IStartup) {
                        IStartup obj = (IStartup) o;
                        logger.info("Calling boot");
                        // boot runs on this thread, in discovery order, each after the previous
                        // one returns.
                        obj.boot(NettyNode.DEFAULT_PORT());
                    }
                } catch (InstantiationException | IllegalAccessException e) {
                    logger.info("Cannot create new Instance : " + e);
                }
                logger.info(a.getName());
            }
        }
    }

    /**
     * This method lists all implementation of {@link IStartup} interface from provided package(s) and return 'em as
     * {@link List} of {@link Class}.
     *
     * @param bootPackages {@link List} of {@link String}s - package names.
     *
     * @return {@link List} of {@link Class}, that implement {@link IStartup} interface.
     */
    static List<Class> GetAllRunnableClasses(List<String> bootPackages) {
        List<Class> ret = new ArrayList<>();
        try {
            for (String bootPackage : bootPackages) {
                Class[] classes = getClasses(bootPackage);
                //check if they are of the same type
                for (Class myClass : classes) {
                    logger.info("traversing class : " + myClass.getCanonicalName());
                    // Only directly declared interfaces are checked, so IStartup inherited through
                    // a superclass is not found. isAssignableFrom also accepts a superinterface of
                    // IStartup, and the instanceof check in main filters those out.
                    Class[] interfaces = myClass.getInterfaces();
                    for (Class smyClass : interfaces) {
                        logger.info("traversing class interfaces for : " + myClass.getCanonicalName() + " : "
                            + smyClass.getCanonicalName());
                        if (smyClass.isAssignableFrom(IStartup.class)) {
                            ret.add(myClass);
                        }
                    }
                }
            }
        } catch (ClassNotFoundException | IOException e) {
            // Any failure stops the scan of the remaining packages and returns the classes found
            // so far.
            logger.info(Arrays.toString(e.getStackTrace()));
        }
        return ret;
    }

    /**
     * Gets all classes found in the given package directories on the class path.
     *
     * @param bootPackage Name of the package to scan for classes.
     *
     * @return Array of classes found in the package.
     *
     * @throws ClassNotFoundException When the class cannot be found.
     * @throws IOException            When the package resources cannot be read.
     */
    private static Class[] getClasses(String bootPackage) throws ClassNotFoundException, IOException {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        // Checked only when assertions are enabled with -ea.
        assert classLoader != null;
        String resourcePath = bootPackage.replace(".", "/");
        Enumeration resources = classLoader.getResources(resourcePath);
        List dirs = new ArrayList<>();
        while (resources.hasMoreElements()) {
            URL resource = (URL) resources.nextElement();
            // Only directory resources are scanned. A path inside a jar, or a URL-encoded path
            // such as one with %20, does not exist as a directory and yields no classes.
            dirs.add(new File(resource.getFile()));
        }
        ArrayList classes = new ArrayList<>();
        for (Object directory : dirs) {
            classes.addAll(findClasses((File) directory, bootPackage));
        }
        return (Class[]) classes.toArray(new Class[classes.size()]);
    }

    /**
     * Scans for classes in the given directory.
     *
     * @param directory   Directory to search for the classes
     * @param packageName Name of the package or classname.
     *
     * @return Returns list of found classes
     *
     * @throws ClassNotFoundException When a class cannot be loaded.
     */
    private static List findClasses(File directory, String packageName) throws ClassNotFoundException {
        List classes = new ArrayList<>();

        if (!directory.exists()) {
            return classes;
        }
        File[] files = directory.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                try {
                    logger.info("Traversing directory: " + file.getCanonicalPath());
                    assert !file.getName().contains(".");
                    classes.addAll(findClasses(file,
                        packageName.equals("") ? file.getName() : packageName + "." + file.getName()));
                } catch (IOException ex) {
                    logger.error(ex.getMessage());
                }
            } else if (file.getName().endsWith(".class")) {
                logger.info("Adding file to classes: " + file.getName());
                classes.add(
                    Class.forName(packageName + '.' + file.getName().substring(0, file.getName().length() - 6)));
            }
        }
        return classes;
    }
}
