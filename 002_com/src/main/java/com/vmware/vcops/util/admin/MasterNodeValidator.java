package com.vmware.vcops.util.admin;

import java.util.regex.Pattern;

/**
 * Checks of the address given for the master node.
 */
public final class MasterNodeValidator {
    private static final int MAX_NAME_LENGTH = 253;
    private static final Pattern LABEL = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?");
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    private MasterNodeValidator() {
    }

    /**
     * True for a fully qualified domain name: at least two dot-separated labels of letters, digits
     * and inner hyphens (1 to 63 characters each), 253 characters at most (a final dot aside),
     * and a top-level label that is not all digits, so that an IPv4 address is no FQDN.
     */
    public static boolean isFQDN(String name) {
        if (name == null) {
            return false;
        }
        String n = name.endsWith(".") ? name.substring(0, name.length() - 1) : name;
        if (n.isEmpty() || n.length() > MAX_NAME_LENGTH) {
            return false;
        }
        String[] labels = n.split("\\.", -1);
        if (labels.length < 2 || NUMERIC.matcher(labels[labels.length - 1]).matches()) {
            return false;
        }
        for (String label : labels) {
            if (!LABEL.matcher(label).matches()) {
                return false;
            }
        }
        return true;
    }
}
