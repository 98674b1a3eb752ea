/* Stand-in for the vSphere vmomi runtime (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.core.types;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The binding packages the type map resolves type names in; set up once per JVM. */
public final class VmodlContext {
    private static VmodlContext context;
    private final List<String> packages;

    private VmodlContext(String[] packages) {
        this.packages = Collections.unmodifiableList(Arrays.asList(packages));
    }

    /** @throws IllegalStateException if no context has been set up yet */
    public static synchronized VmodlContext getContext() {
        if (context == null) {
            throw new IllegalStateException("The vmodl context is not initialized");
        }
        return context;
    }

    public static synchronized VmodlContext initContext(String[] packages) {
        context = new VmodlContext(packages);
        return context;
    }

    public List<String> getPackages() {
        return packages;
    }
}
