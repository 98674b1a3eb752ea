/*
 * Builds the set of enroll files for a Cloud Proxy, serialized under enroll_files. Each add reads
 * a local source file fully into memory and records its bytes, file mode and a portable
 * destination name.
 */
package com.vmware.vcops.casa.saas.security;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.deployment.cluster.EnrollFile;
import com.vmware.vcops.casa.deployment.cluster.EnrollFileSpec;
import com.vmware.vcops.casa.deployment.cluster.EnrollFilenameSpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.io.IOUtils;

/**
 * A Cloud Proxy authentication package.
 * 
 */
public class CloudProxyAuthenticationPackage {
    @JsonProperty("enroll_files")
    private Collection<EnrollFile> enrollFiles;

    /**
     * The destination name is the source's portable path unless a non-empty destination spec is
     * given. A missing source file throws IllegalArgumentException before anything is added.
     */
    public void addEnrollFile(EnrollFileSpec enrollFile) throws FileNotFoundException, IOException {
        if (enrollFile == null)
            throw new IllegalArgumentException("parameter enrollFile is null");

        String destFileName = enrollFile.getSourceFileName().getPortablePath();
        EnrollFilenameSpec destSpec = enrollFile.getDestinationFileName();
        if (null != destSpec && !destSpec.isEmpty())
            destFileName = destSpec.getPortablePath();

        if (!new File(enrollFile.getSourceFileName().getLocalPath()).exists())
            throw new IllegalArgumentException("source file does not exist: " + enrollFile.getSourceFileName());

        // The set is created only on the first add, so getEnrollFiles returns null until then
        // unless setEnrollFiles was called.
        if (enrollFiles == null) {
            enrollFiles = new HashSet<EnrollFile>();
        }

        // Try-with-resources closes the stream even if reading throws. A HashSet keeps only one of
        // any two EnrollFile objects that compare equal.
        try (FileInputStream inputStream = new FileInputStream(enrollFile.getSourceFileName().getLocalPath())) {
            enrollFiles.add(
                    new EnrollFile().setFileName(destFileName).setFileMode(enrollFile.getFileMode()).setFileContents(IOUtils.toByteArray(inputStream)));
        }
    }

    public Collection<EnrollFile> getEnrollFiles() {
        return enrollFiles;
    }

    /**
     * Replaces the whole collection. Later adds go into the given collection as long as it is not
     * null.
     */
    public void setEnrollFiles(Collection<EnrollFile> enrollFiles) {
        this.enrollFiles = enrollFiles;
    }
}
