/*
 * The calls share state and must follow an order. install writes the jar and conf files. load must
 * come after it, because it sets the adapter kind and entry class that newInstance and
 * newAdapterInstance read. collect adds each newly discovered resource to the AdapterConfig it is
 * given, so the next collect covers it. Every step prints to the given stream and returns the
 * adapter's answer as is, except test, which turns an unchecked exception into false.
 * trustPlatformCertificate is static and separate: it replaces the default HTTPS socket factory of
 * the whole JVM.
 */
package com.vmware.vcops.adapter3.host;

import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.AdapterInterface3;
import com.galvarex.alive.common.adapter3.CollectResult;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceCollectResult;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.TestParam;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.CredentialFieldConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapters.AdapterLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Does the collector's part for one adapter, and no more: builds the adapter folder (the adapter
 * jar with adapter.properties, and FOLDER/conf with describe.xml, the properties and version.txt)
 * from the module's classes and resources, loads the adapter from it through AdapterLoader, and
 * drives it: constructor (instance name, id), onDescribe, onTest, configure (onConfigure), collect
 * (onCollect) again and again, onDiscard. What each call hands back is printed.
 */
public class AdapterHost {

    /**
     * Receives FOLDER.jar and FOLDER/, and is the path AdapterLoader loads from.
     */
    private final File adapterHome;
    private final String folderName;
    private final PrintStream out;
    /**
     * adapterKind and entryClass stay null until load succeeds. Calling newInstance before it
     * throws a NullPointerException, and newAdapterInstance would build the kind "null Instance".
     */
    private String adapterKind;
    private Class<?> entryClass;
    /**
     * Resource ids handed out by collect. They start at 100 and increase by one per added
     * resource, so the first two discovered resources get 100 and 101.
     */
    private int nextResourceId = 100;

    /**
     * @param adapterHome the collector's adapter folder (ADAPTER_HOME) to build
     * @param folderName  the adapter's folder, e.g. "hcx_adapter"; its jar is FOLDER.jar
     */
    public AdapterHost(File adapterHome, String folderName, PrintStream out) {
        this.adapterHome = adapterHome;
        this.folderName = folderName;
        this.out = out;
    }

    /**
     * Writes FOLDER.jar (the classes and adapter.properties of the module that holds FOLDER/conf)
     * and copies FOLDER/conf into the adapter home, with an empty FOLDER/work for the files the
     * adapter writes.
     */
    public void install() throws IOException, URISyntaxException {
        // Locates the module through its describe.xml. The URL's protocol tells whether the module
        // is a jar or a directory of classes.
        URL describe = getClass().getClassLoader().getResource(folderName + "/conf/describe.xml");
        if (describe == null) {
            throw new IOException(folderName + "/conf/describe.xml is not on the class path");
        }
        File folder = new File(adapterHome, folderName);
        // Also creates FOLDER itself. It does not fail if the folders already exist.
        Files.createDirectories(new File(folder, "work").toPath());
        File jar = new File(adapterHome, folderName + ".jar");
        // The module is already a jar: it is copied whole as FOLDER.jar, and only its FOLDER/conf
        // entries are extracted.
        if ("jar".equals(describe.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) describe.openConnection();
            File moduleJar = new File(connection.getJarFileURL().toURI());
            Files.copy(moduleJar.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            try (JarFile source = new JarFile(moduleJar)) {
                Enumeration<JarEntry> entries = source.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    // Directory entries are skipped. Each file keeps its path relative to
                    // adapterHome, so "hcx_adapter/conf/describe.xml" lands at
                    // adapterHome/hcx_adapter/conf/describe.xml.
                    if (!entry.isDirectory() && entry.getName().startsWith(folderName + "/conf/")) {
                        File target = new File(adapterHome, entry.getName());
                        Files.createDirectories(target.getParentFile().toPath());
                        try (InputStream in = source.getInputStream(entry)) {
                            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        } else {
            // The module is a directory. Going up from describe.xml through conf and FOLDER gives
            // the root, so .../classes/hcx_adapter/conf/describe.xml yields .../classes.
            Path root = Paths.get(describe.toURI()).getParent().getParent().getParent();
            // A manifest with only Manifest-Version, which JarOutputStream writes first. The
            // module's own manifest is skipped below so that the jar holds a single one.
            Manifest manifest = new Manifest();
            manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            // The Files.walk stream holds directory handles, so it is closed together with the
            // jar.
            try (JarOutputStream zip = new JarOutputStream(new FileOutputStream(jar), manifest); Stream<Path> files = Files.walk(root)) {
                // The cast lets a for-each loop run over the stream. An IOException thrown inside
                // the loop can then propagate, which a forEach lambda would not allow.
                for (Path file : (Iterable<Path>) files::iterator) {
                    // Jar entry names need '/' separators, so a Windows path such as "a\b.class"
                    // becomes "a/b.class".
                    String name = root.relativize(file).toString().replace(File.separatorChar, '/');
                    if (Files.isRegularFile(file) && !name.equals(JarFile.MANIFEST_NAME)) {
                        zip.putNextEntry(new JarEntry(name));
                        Files.copy(file, zip);
                        zip.closeEntry();
                        // Files under FOLDER/conf go both into the jar and into the adapter home.
                        // This matches the jar branch, where they are extracted.
                        if (name.startsWith(folderName + "/conf/")) {
                            File target = new File(adapterHome, name);
                            Files.createDirectories(target.getParentFile().toPath());
                            Files.copy(file, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
        out.println("installed " + jar + " and " + new File(folder, "conf"));
    }

    /**
     * Loads the adapter from its jar through AdapterLoader: ENTRYCLASS and KINDKEY from the jar's
     * adapter.properties, a class loader of its own over the jar and FOLDER/lib, the entry class
     * accepted only when it is an adapter3 adapter, the build version from FOLDER/conf/version.txt.
     */
    public Class<?> load() throws IOException {
        AdapterLoader loader = new AdapterLoader();
        // Loads only FOLDER.jar, not every jar in adapterHome.
        loader.loadAdapters(adapterHome.getPath(), new String[] { folderName + ".jar" }, false, false);
        Map<String, AdapterLoader.AdapterInfo> adapters = loader.getAdapters();
        // Exactly one adapter must result; zero or several throw.
        if (adapters.size() != 1) {
            throw new IOException("No adapter loaded from " + new File(adapterHome, folderName + ".jar"));
        }
        // The single entry's key is the adapter kind and its value holds the loaded class.
        Map.Entry<String, AdapterLoader.AdapterInfo> adapter = adapters.entrySet().iterator().next();
        adapterKind = adapter.getKey();
        entryClass = adapter.getValue().loadedClass;
        out.println("loaded adapter '" + adapterKind + "' (" + entryClass.getName() + ") version " + adapter.getValue().adapterBuildVersion);
        return entryClass;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    /** The collector's constructor call: (instance name, instance id). */
    public AdapterInterface3 newInstance(String instanceName, int instanceId, X509Certificate acceptedCertificate)
            throws ReflectiveOperationException {
        // The entry class needs a public (String, Integer) constructor; the int is boxed. If the
        // constructor is missing, a NoSuchMethodException is thrown. If the class is not an
        // AdapterInterface3, the cast throws ClassCastException.
        AdapterInterface3 adapter = (AdapterInterface3) entryClass.getConstructor(String.class, Integer.class)
                .newInstance(instanceName, instanceId);
        // With null, the adapter's accepted certificates are left alone. Otherwise the adapter
        // must extend AdapterBase, or the cast fails.
        if (acceptedCertificate != null) {
            // The certificate the user accepted for this instance's server.
            ((AdapterBase) adapter).setAcceptedCertificates(Collections.singletonList(acceptedCertificate));
        }
        return adapter;
    }

    public AdapterDescribe describe(AdapterInterface3 adapter) {
        AdapterDescribe describe = adapter.onDescribe();
        // A null answer is printed rather than dereferenced.
        out.println("onDescribe: " + (describe == null ? "null" : "adapter kind " + describe.getKey() + ", version " + describe.getVersion()));
        return describe;
    }

    /** onTest; an exception it throws fails the test too, with its message reported. */
    public boolean test(AdapterInterface3 adapter, AdapterConfig config) {
        // The param carries the error message, whether the adapter set it or the catch below does,
        // so both are printed the same way.
        TestParam param = new TestParam(config);
        boolean ok;
        try {
            ok = adapter.onTest(param);
        } catch (RuntimeException e) {
            ok = false;
            param.setErrorMsg(e.getMessage());
        }
        out.println("onTest: " + ok + (param.getErrorMsg() != null ? " (" + param.getErrorMsg() + ")" : ""));
        return ok;
    }

    public ResourceStatus configure(AdapterInterface3 adapter, AdapterConfig config) {
        ResourceStatus status = adapter.configure(config);
        out.println("configure: " + status);
        return status;
    }

    /**
     * One collection. Resources the adapter discovered become monitored resources of the
     * configuration (with new resource ids), as the collector makes them, so the next collection
     * reports their data.
     */
    public CollectResult collect(AdapterInterface3 adapter, AdapterConfig config) {
        // The result is printed before the merge below, so the printed new resources are exactly
        // what the adapter reported.
        CollectResult result = adapter.collect();
        print(result);
        DiscoveryResult discovery = result.getDiscoveryResult();
        if (discovery != null) {
            boolean added = false;
            for (ResourceConfig resource : discovery.getResources()) {
                // Uses ResourceConfig's equals, so a resource that is discovered again and
                // compares equal to a monitored one is not added a second time.
                if (!config.getMonitoringResources().contains(resource)) {
                    // With nextResourceId at 100 and two new resources, they get ids 100 and 101,
                    // and the counter is left at 102.
                    ResourceConfig monitored = new ResourceConfig(resource.getResourceKey(), nextResourceId++);
                    // New resources take the collection interval of the adapter instance.
                    monitored.setInterval(config.getAdapterInstResource().getInterval());
                    config.getMonitoringResources().add(monitored);
                    added = true;
                }
            }
            // Reconfigures only when the list grew. The adapter then learns of the new resources
            // before the next collect, and a collection that finds nothing new makes no configure
            // call.
            if (added) {
                adapter.configure(config);
            }
        }
        return result;
    }

    public void discard(AdapterInterface3 adapter) {
        adapter.onDiscard();
        out.println("onDiscard: done");
    }

    /** Prints the resources, metrics, properties, relationships and statuses of a collection. */
    public void print(CollectResult result) {
        DiscoveryResult discovery = result.getDiscoveryResult();
        // A collection may carry no discovery; then only metrics and statuses are printed.
        if (discovery != null) {
            out.println("  new resources: " + discovery.getResources().size());
            for (ResourceConfig resource : discovery.getResources()) {
                out.println("    " + describe(resource.getResourceKey()));
            }
            // Prints one line per parent and child pair, so a parent with three children gives
            // three lines.
            for (Relationships.RelationshipItem item : discovery.getRelationships().getRelationshipItems()) {
                for (ResourceKey child : item.getChildren()) {
                    out.println("  relationship: " + item.getParent().getResourceName() + " (" + item.getParent().getResourceKind()
                            + ") -> " + child.getResourceName() + " (" + child.getResourceKind() + ")");
                }
            }
            for (Map.Entry<DiscoveryResult.StateChange, Set<ResourceKey>> e : discovery.getStateChanges().entrySet()) {
                for (ResourceKey key : e.getValue()) {
                    out.println("  state change: " + key.getResourceName() + " -> " + e.getKey());
                }
            }
        }
        for (ResourceCollectResult resource : result.getResourceCollectResultMap().values()) {
            for (MetricData md : resource.getMetricData()) {
                // Property keys and string values are labelled "property", everything else
                // "metric". The string value is printed when there is one, otherwise the numeric
                // value.
                out.println("  resource " + resource.getResourceId() + (md.getMetricKey().isProperty() || md.isStringValue() ? " property " : " metric ")
                        + md.getMetricKey() + " = " + (md.isStringValue() ? md.getStringValue() : md.getValue()));
            }
        }
        // The status of each resource as the adapter reported it for this collection.
        for (ResourceStatus status : result.getAdapterStatus().getResourceStatusMap().values()) {
            out.println("  status: " + status);
        }
    }

    /**
     * Makes this JVM's HTTPS connections trust the platform's certificate as well as the JVM's own
     * trusted ones, as the platform node trusts its own certificate.
     */
    public static void trustPlatformCertificate(X509Certificate certificate) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the JVM's default trust store.
        factory.init((KeyStore) null);
        // The first trust manager of the default algorithm is taken as the X509 one.
        final X509TrustManager jvm = (X509TrustManager) factory.getTrustManagers()[0];
        X509TrustManager trust = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                jvm.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // A chain whose leaf equals the given certificate is accepted without any further
                // check. Any other chain, an empty one included, is judged by the JVM's default
                // trust manager.
                if (chain.length == 0 || !chain[0].equals(certificate)) {
                    jvm.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return jvm.getAcceptedIssuers();
            }
        };
        // Only HttpsURLConnection objects created after this call use the new factory, across the
        // whole JVM; other HTTP clients are unaffected.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { trust }, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    private static String describe(ResourceKey key) {
        return key.getResourceName() + " (" + key.getResourceKind() + ") " + key.getIdentifiers();
    }

    /** A resource config of the adapter instance with the given identifiers and credentials. */
    public ResourceConfig newAdapterInstance(String name, int id, String[][] identifiers, String[][] credentials) {
        // The kind is the adapter kind plus " Instance", so adapter kind "HCX" gives "HCX
        // Instance".
        ResourceKey key = new ResourceKey(name, adapterKind + " Instance", adapterKind);
        for (String[] identifier : identifiers) {
            // Each row is {name, value}.
            key.addIdentifier(new ResourceIdentifierConfig(identifier[0], identifier[1], true));
        }
        ResourceConfig config = new ResourceConfig(key, id);
        for (String[] credential : credentials) {
            // Each row is {name, value}. A name containing "password" in any case sets the third
            // argument, so "USER_PASSWORD" gives true and "USERNAME" false.
            config.getCredentialFields().add(new CredentialFieldConfig(credential[0], credential[1],
                    credential[0].toLowerCase().contains("password")));
        }
        return config;
    }
}
