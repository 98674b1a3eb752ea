/*
 * Describes one folder as a serializable tree, with child folders and files in maps keyed by
 * string. absolutePath and canonicalPath are transient and not serialized, so they are null after
 * deserialization until set again.
 */
package com.galvarex.alive.common.adapters;

import com.galvarex.alive.common.util.StringUtils;
import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FolderDigest implements Serializable {
    private static final long serialVersionUID = 7184574724203474084L;

    private String name;
    private final Map<String, FolderDigest> folders = new HashMap<String, FolderDigest>();
    private final Map<String, FileDigest> files = new HashMap<String, FileDigest>();

    private transient String absolutePath;
    private transient String canonicalPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, FolderDigest> getFolders() {
        return folders;
    }

    public Map<String, FileDigest> getFiles() {
        return files;
    }


    /**
     * Compares case-sensitively with the file's last path element, unlike equals, and returns
     * false when name is null.
     */
    public boolean matches(File file) {
        if(name == null) {
            return false;
        }
        return name.equals(file.getName());
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String path) {
        this.absolutePath = path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
        	return true;
        }
        if (obj instanceof FolderDigest) {
            FolderDigest other = (FolderDigest) obj;
            // Only name counts, ignoring case; contents and paths are not compared, and a null
            // name is equal only to the same object.
            return name != null && name.equalsIgnoreCase(other.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Must ignore case as equals does, so that equal digests share a hash code.
        return StringUtils.hashStringIgnoreCase(name);
    }

    public String getCanonicalPath() {
        return canonicalPath;
    }

    public void setCanonicalPath(String canonicalPath) {
        this.canonicalPath = canonicalPath;
    }
}
