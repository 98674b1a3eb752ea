package com.vmware.vcops.casa.deployment.cluster;

/**
 * Dumb wrapper.
 */
public class EnrollFileSpec {

    /** Source name */
    EnrollFilenameSpec sourceFileName;

    /** Destination name */
    EnrollFilenameSpec destinationFileName;

    /** Intended mode on the target system.  Will match the 'mode' argument to chmod(). */
    String fileMode;

    /**
     * Gets the source file name and path.
     * 
     * @return The source file name and path.
     */
    public EnrollFilenameSpec getSourceFileName() {
        return sourceFileName;
    }

    /**
     * Sets the source file name and path.
     * 
     * @param sourceFileName The source file name and path.
     * @return This!
     */
    public EnrollFileSpec setSourceFileName(EnrollFilenameSpec sourceFileName) {
        // Setters return this so a spec can be built in one expression, e.g. new
        // EnrollFileSpec().setSourceFileName(f).setFileMode("0400").
        this.sourceFileName = sourceFileName;
        return this;
    }

    /**
     * Gets the name and path at which the file should be stored on the destination system.
     * 
     * @return The destination file path and name.  Could be null if same file path name is okay.
     */
    public EnrollFilenameSpec getDestinationFileName() {
        return destinationFileName;
    }

    /**
     * Sets the name and path at which the file should be stored on the destination system.
     * 
     * @param destinationFileName The path and name of the enroll file on the target system.  If null, then the path
     *                   and name are the same on both systems.
     * @return This!
     */
    public EnrollFileSpec setDestinationFileName(EnrollFilenameSpec destinationFileName) {
        this.destinationFileName = destinationFileName;
        return this;
    }

    /**
     * Gets the destination mode.  The mode is to be passed to chmod().
     * 
     * @return The desired mode.
     */
    public String getFileMode() {
        return fileMode;
    }

    /**
     * Sets the destination mode.
     * 
     * @param fileMode The destination mode.
     * @return This!
     */
    public EnrollFileSpec setFileMode(String fileMode) {
        // The mode is an octal string such as "0444" (read for all) or "0400" (read for owner
        // only); it is stored without any check.
        this.fileMode = fileMode;
        return this;
    }

    @Override
    public String toString() {
        // Fields left unset print as null.
        return "EnrollFileSpec [sourceFileName=" + sourceFileName + ", destinationFileName=" + destinationFileName
                + ", fileMode=" + fileMode + "]";
    }
}
