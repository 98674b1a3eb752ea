/*
 * Bundles local files, with their bytes, into a JSON-serializable package addressed to remoteAddr.
 * addEnrollFile reads each source through its local path but records it under a portable name, so
 * a "{NAME}" placeholder reaches the receiver unresolved. The name, file mode and contents go into
 * an EnrollFile that is kept in a set created on the first add.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.io.IOUtils;

/**
 * Collects the files, with their contents, to be enrolled on a remote address.
 */
public class SecurityCarePackage {
    @JsonProperty("remote_addr")
    private String remoteAddr;

    @JsonProperty("enroll_files")
    private Collection<EnrollFile> enrollFiles;

    public SecurityCarePackage(
            String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public SecurityCarePackage() {
    }

    /**
     * The destination name is the destination spec's portable path when that spec is present and
     * non-empty, otherwise the source's portable path. A null spec or a missing source file raises
     * IllegalArgumentException, and read failures propagate as IOException. The whole file is read
     * into memory, and try-with-resources closes the stream on every path.
     */
    public SecurityCarePackage addEnrollFile(final EnrollFileSpec enrollFileSpec)
            throws FileNotFoundException, IOException {
        if (null == enrollFileSpec) {
            throw new IllegalArgumentException("parameter enrollFileSpec is null");
        }
        String destFileName = enrollFileSpec.getSourceFileName().getPortablePath();  // specified by destinationFileName or by sourceFileName
        EnrollFilenameSpec destSpec = enrollFileSpec.getDestinationFileName();
        if (destSpec != null && !destSpec.isEmpty()) {
            destFileName = destSpec.getPortablePath();
        }
        if (! new File(enrollFileSpec.getSourceFileName().getLocalPath()).exists()) {
            throw new IllegalArgumentException("source file does not exist: " +
                    enrollFileSpec.getSourceFileName());
        }
        // Created lazily, so the collection stays null until the first add. Because it is a
        // HashSet, adding an EnrollFile equal to one already held leaves the set unchanged, judged
        // by EnrollFile's equality.
        if (enrollFiles == null) {
            enrollFiles = new HashSet<EnrollFile>();
        }
        try (FileInputStream fis = new FileInputStream(enrollFileSpec.getSourceFileName().getLocalPath()) ) {
            enrollFiles.add(new EnrollFile()
                    .setFileName(destFileName)
                    .setFileMode(enrollFileSpec.getFileMode())
                    .setFileContents(IOUtils.toByteArray(fis))); // contents
        }

        return this;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public SecurityCarePackage setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
        return this;
    }

    public Collection<EnrollFile> getEnrollFiles() {
        return enrollFiles;
    }

    /**
     * Replaces the collection outright, and later addEnrollFile calls add to whatever collection
     * was set here.
     */
    public SecurityCarePackage setEnrollFiles(Collection<EnrollFile> enrollFiles) {
        this.enrollFiles = enrollFiles;
        return this;
    }

}
