/*
 * Describes one file for JSON transfer under file_name, file_mode and file_contents, with chained
 * setters. Equality is by value, so two instances with the same name, mode and bytes compare
 * equal. Jackson writes the byte array as Base64 text.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Objects;

/**
 * A file carried in a care package: its destination name, mode and contents.
 */
public class EnrollFile {

    @JsonProperty("file_name")
    private String fileName;

    @JsonProperty("file_mode")
    private String fileMode;

    /**
     * The array is kept by reference, since neither the setter nor the getter copies it, so a
     * caller's later changes to it show in this object and in its hashCode.
     */
    @JsonProperty("file_contents")
    private byte[] fileContents;

    public String getFileName() {
        return fileName;
    }

    public EnrollFile setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFileMode() {
        return fileMode;
    }

    public EnrollFile setFileMode(String fileMode) {
        this.fileMode = fileMode;
        return this;
    }

    public byte[] getFileContents() {
        return fileContents;
    }

    public EnrollFile setFileContents(byte[] fileContents) {
        this.fileContents = fileContents;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EnrollFile)) {
            return false;
        }
        EnrollFile that = (EnrollFile) o;
        // Arrays.equals compares the bytes, where Objects.equals would compare only array
        // identity, so two separate but equal arrays make equal files.
        return Objects.equals(fileName, that.fileName) && Objects.equals(fileMode, that.fileMode)
                && Arrays.equals(fileContents, that.fileContents);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode is used for the same reason, so objects that are equal get equal hashes.
        return 31 * Objects.hash(fileName, fileMode) + Arrays.hashCode(fileContents);
    }

    @Override
    public String toString() {
        // Leaves out the contents, so logging an instance never prints the file's bytes.
        return "EnrollFile{fileName='" + fileName + "', fileMode='" + fileMode + "'}";
    }
}
