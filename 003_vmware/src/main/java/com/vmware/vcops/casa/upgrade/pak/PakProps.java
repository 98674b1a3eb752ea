package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.data.SuiteProps;
import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * A place for properties used to manipulate the file system for pak management.
 */
public class PakProps
{
    /**
     * Sub-directory, beyond the relative root in the {@link SuiteProps}
     * storage directory, holding all files distributed via the pak
     * management framework.
     */
    static final String RELATIVE_PAK_DIRECTORY = "/dist_pak_files";

    /**
     * Extension of pak files.
     */
    static final String PAK_SUFFIX = ".pak";

    /**
     * Extension appended to temporary file names.
     */
    private static final String TMP_FILE_EXTENSION = ".tmp";

    /**
     * Sub-directory that will contain temporary pak files.
     */
    private static final String RELATIVE_TEMP_DIRECTORY = "/tmp";

    /**
     * Sub-directory name for cargo paks.
     */
    final static String CARGO = "cargo";

    private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;

    private SuiteProps suiteProps;

    private BuildInfoService buildInfoService;

    /**
     * Set through setRelativeRoot, so it has a leading slash and no trailing separator. Paths are
     * built by joining it straight after the STORAGE value.
     */
    private String relativeRoot;

    // local path to store the downloaded pak files
    private String pakRepoLocalRelativePath;

    /**
     * How long to wait, in milliseconds, for a re-try, default setting is 10s.
     */
    private int retryMs = 10000;

    /**
     * When we've maxed our retry count the first time, how many additional
     * retries before we issue another warning, default setting is 30min.
     */
    private int warningCount = 180;

    /**
     * Cached pak temporary directory.
     */
    private File tempDirectory;

    /**
     * Zero and negative values are rejected. The defaults give a repeat warning every 180 × 10 000
     * ms = 1 800 s, which is 30 minutes. warningCount is a count, so changing retryMs also changes
     * that interval.
     */
    public PakProps setRetryMs(int retryMs)
    {

        if (retryMs <= 0)
        {
            throw new IllegalArgumentException("retryMs must be positive");
        }

        this.retryMs = retryMs;
        return this;
    }

    /**
     * Zero and negative values are rejected.
     */
    public PakProps setWarningCount(int warningCount)
    {

        if (warningCount <= 0)
        {
            throw new IllegalArgumentException("warningCount must be positive");
        }

        this.warningCount = warningCount;
        return this;
    }

    /**
     * @return Absolute path to the pak directory for cargo.
     */
    String formCargoDirectory()
    {
        // For example, STORAGE "/s" and relativeRoot "/r" give "/s/r/dist_pak_files/cargo".
        return new StringBuilder()
                .append(formDistributionParentDirectory())
                .append("/")
                .append(CARGO)
                .toString();
    }

    /**
     * A directory without file name or extension.
     * 
     * @param suitePlatform
     *            OVF or EXTERNAL platforms, targets for the pak file.
     * @return Absolute path to directory for a pak distribution file, but
     *         without a file name.
     */
    String formSuitePlatformDirectory(final SuitePlatform suitePlatform)
    {
        // The platform's toString() is used as the directory name.
        return formDistributionParentDirectory() +
                "/" +
                suitePlatform.toString();
    }

    /**
     * Forms the path to the directory containing the pak distribution path. The
     * file name should be appended to this.
     * 
     * @return Absolute path to directory containing the pak file distribution
     *         file name
     */
    String formSuitePlatformDirectoryForMyPlatform()
    {
        // The platform is looked up again on every call; it is not cached here.
        return formSuitePlatformDirectory(buildInfoService.findPlatform());
    }

    /**
     * Path to a pak file distribution path based on the appliance's platform.
     * 
     * @param pakNameOrFile
     *            Name of pak, just as you might see it in a casa UI message, or
     *            appended file system path.
     * @return The absolute pak file distribution path, with the pak extension
     *         appended if missing.
     */
    public String formDistributionPath(final String pakNameOrFile)
    {
        return formDistributionPath(
                buildInfoService.findPlatform(),
                pakNameOrFile);
    }

    /**
     * 
     * @param suitePlatform
     *            OVF or EXTERNAL platforms, targets for the pak file.
     * @param pakNameOrFile
     *            Name of pak file, just as you might see it in a casa UI
     *            message, or appended file system path.
     * @return Absolute path to the pak distribution file for the platform
     */
    String formDistributionPath(
            final SuitePlatform suitePlatform,
            final String pakNameOrFile)
    {
        return formDistributionPathWithDirectory(
                suitePlatform.toString(),
                pakNameOrFile);
    }

    /**
     * @param pakNameOrFile
     *            pak file name in format
     *            "com.vmware.brand.class-version-buildnumber"
     * @return Path to a cargo pak file with extension appended if missing
     */
    String formCargoPath(final String pakNameOrFile)
    {
        return formDistributionPathWithDirectory(
                CARGO,
                pakNameOrFile);
    }

    /**
     * @param relativeDirectory
     *            Sub-directory beyond the distribution parent directory.
     * @param pakNameOrFile
     *            pak file name in format
     *            "com.vmware.brand.class-version-buildnumber"
     * @return Pak name, with appended extension if appropriate.
     */
    private String formDistributionPathWithDirectory(
            final String relativeDirectory,
            final String pakNameOrFile)
    {

        // Rejected here because endsWith below would otherwise throw a NullPointerException. An
        // empty name passes and produces a file named ".pak".
        if (pakNameOrFile == null)
        {
            throw new IllegalArgumentException("pakNameOrFile is null");
        }

        String suffix = PAK_SUFFIX;

        // The suffix is added only when missing: "a" gives "a.pak", and "a.pak" stays as it is.
        // The check is case-sensitive, so "a.PAK" becomes "a.PAK.pak".
        if (pakNameOrFile.endsWith(PAK_SUFFIX))
        {
            suffix = "";
        }

        return formDistributionParentDirectory()
                + "/" + relativeDirectory
                + "/" + pakNameOrFile + suffix
                ;
    }

    /**
     * Parent directory of target for pak files, formed from the storage
     * directory, the relative root and the pak distribution sub-directory.
     * 
     * @return folder that will contain pak files
     */
    String formDistributionParentDirectory()
    {
        // No separators are inserted because relativeRoot carries its own leading slash. A null
        // STORAGE value becomes the text "null" through string concatenation.
        return suiteProps.getValue(SuiteProps.PropertyName.STORAGE) +
                relativeRoot +
                RELATIVE_PAK_DIRECTORY;
    }

    /**
     * Path to a temp file that does not exist yet.
     * 
     * @param fileName
     *            Base name for the temp file.
     * @return Path to a temp file name in an appropriate directory
     */
    String formTempPath(final String fileName)
    {

        // Null, empty and whitespace-only names are all rejected.
        if (fileName == null || fileName.trim().isEmpty())
        {
            throw new IllegalArgumentException("Empty file name provided.");
        }

        queryLog.debug(
                "Received request to create a temporary path for file {}.",
                fileName);

        // ".tmp" is appended to the full name, so "a.pak" becomes "a.pak.tmp".
        File tempFile = new File(
                getTempDirectory(),
                fileName + TMP_FILE_EXTENSION);

        int i = 0;

        // On each collision a counter is appended: "a.pak.tmp.0", then "a.pak.tmp.1", and so on.
        // The file is only checked for existence, never created, so the path is free only at the
        // moment of the check.
        while (tempFile.exists())
        {
            queryLog.warn(
                    "A request to create a temporary file for {} resulted in a collision as {} already exists. " +
                            "This might indicate multiple attempts to upload the same " +
                            "file. A new temporary filename will be generated.",
                    fileName,
                    tempFile.getAbsolutePath());

            tempFile = new File(
                    getTempDirectory(),
                    fileName + TMP_FILE_EXTENSION + "." + i);

            i++;
        }

        final String tempFileAbsolutePath = tempFile.getAbsolutePath();

        queryLog.debug(
                "{} will be used as a temporary path for {}.",
                tempFileAbsolutePath,
                fileName);

        return tempFileAbsolutePath;
    }

    /**
     * Check if pakid directory exist or not in PAK_REPO_LOCATION
     * 
     * @param pakID
     *            Pak ID
     * @return true if the directory exists
     */
    public boolean isPakDirExistInPakRepoLocation(String pakID)
    {
        // A null pakID returns false. The ID is trimmed before use, and exists() is true for a
        // plain file as well as a directory.
        String pakRepoLocation = getPakRepoLocation();

        if (null != pakRepoLocation && null != pakID)
        {
            return (new File(pakRepoLocation + File.separator + pakID.trim())).exists();
        }

        return false;
    }

    /**
     * Get the pak temporary directory path, creating it if needed. The path will consist of the storage
     * path plus the relative path.
     * @return Cached File object representing the pak temporary directory
     */
    private File getTempDirectory()
    {
        // Cached only after the directory has been checked or created successfully. Every failure
        // path resets the field to null, so a later call tries again.
        if (tempDirectory != null) {
            return tempDirectory;
        }

        tempDirectory = new File(suiteProps.getValue(SuiteProps.PropertyName.STORAGE) +
                relativeRoot +
                RELATIVE_TEMP_DIRECTORY);

        // A regular file at this path cannot be used as the directory, so this fails instead of
        // creating files beneath it.
        if (tempDirectory.exists() && !tempDirectory.isDirectory()) {
            final String tempDirectoryAbsolutePath = tempDirectory.getAbsolutePath();
            tempDirectory = null;

            throw new IllegalStateException("The path to the pak temporary directory, " +
                    tempDirectoryAbsolutePath +
                    ", is pointing to a file. Deletion of " + tempDirectoryAbsolutePath +
                    " should resolve the problem.");
        }

        try {
            // Creates any missing parent directories and does nothing if the directory already
            // exists.
            Files.createDirectories(tempDirectory.toPath());
        } catch (IOException e) {
            final String tempDirectoryAbsolutePath = tempDirectory.getAbsolutePath();
            tempDirectory = null;
            throw new RuntimeException("Error creating temporary pak directory: " + tempDirectoryAbsolutePath,
                    e);
        }

        return tempDirectory;
    }

    public int getRetryMs()
    {
        return this.retryMs;
    }

    public int getWarningCount()
    {
        return this.warningCount;
    }

    public SuiteProps getSuiteProps()
    {
        return suiteProps;
    }

    @Required
    public PakProps setSuiteProps(final SuiteProps suiteProps)
    {
        this.suiteProps = suiteProps;
        return this;
    }

    public BuildInfoService getBuildInfoService()
    {
        return buildInfoService;
    }

    @Required
    public PakProps setBuildInfoService(final BuildInfoService buildInfoService)
    {
        this.buildInfoService = buildInfoService;
        return this;
    }

    /**
     * Relative root of the directory containing crucial upgrade files. This
     * comprises the path to this directory beyond the
     * <tt>SuiteProps#getStorage()</tt> root, such as <tt>/usr/lib/foo/bar</tt>.
     * 
     * @return relative root
     */
    public String getRelativeRoot()
    {
        return this.relativeRoot;
    }

    /**
     * Set directory containing crucial upgrade files. This comprises the path
     * to this directory beyond the <tt>SuiteProps#getStorage()</tt> root.
     * 
     * @param candidate
     *            Directory path, with leading slash but without trailing slash.
     * @return {@link PakProps} set to chain methods.
     */
    @Required
    public PakProps setRelativeRoot(final String candidate)
    {

        // A null candidate throws a NullPointerException here.
        if (!candidate.startsWith("/"))
        {
            throw new IllegalArgumentException(
                    "relativeRoot must start with leading slash, value=" +
                            candidate);
        }

        // Rejects values whose last character is '/', '\' or '|'. For example, "/a/b" is accepted,
        // while "/a/b/" and "/" are rejected.
        if (candidate.matches(".*[/|\\\\]"))
        {
            throw new IllegalArgumentException(
                    "relativeRoot must not have trailing slash, value=" +
                            candidate);
        }

        this.relativeRoot = candidate;

        return this;
    }

    /**
     * Path where the downloaded pak files should be stored
     * 
     * @return pak repo location
     */
    public String getPakRepoLocalRelativePath()
    {
        return this.pakRepoLocalRelativePath;
    }

    public PakProps setPakRepoLocalRelativePath(String pakRepoLocalRelativePath)
    {
        this.pakRepoLocalRelativePath = pakRepoLocalRelativePath;
        return this;
    }

    /**
     * Absolute path of where pak files are to be stored
     * 
     * @return pak repository location
     */
    public String getPakRepoLocation()
    {
        // No separator is inserted, and an unset relative path shows up as the text "null" at the
        // end of the result.
        return this.suiteProps.getValue(SuiteProps.PropertyName.STORAGE) + this.pakRepoLocalRelativePath;
    }

}
