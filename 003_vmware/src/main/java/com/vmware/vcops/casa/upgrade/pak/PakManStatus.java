/*
 * Holds the status values parsed from a JSON report covering the stage, validate, system update,
 * adapter pre-script, adapter, adapter post-script and cleanup steps, plus a pak format, a system
 * update flag and a message key with arguments. valueOf passes the text to the shared object
 * mapper. The mapper fills the private fields from their snake_case keys and skips keys that match
 * no field. Exit codes and results stay strings exactly as given, so comparing or parsing them is
 * left to callers.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keys in the JSON that match no field are dropped, so a report carrying extra keys still parses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PakManStatus
{
    /**
     * A key missing from the JSON leaves its field at its initial value, which is null for these
     * strings.
     */
    @JsonProperty("stage_exit_code")
    private String stageExitCode;

    @JsonProperty("stage_result")
    private String stageResult;

    @JsonProperty("validate_exit_code")
    private String validateExitCode;

    @JsonProperty("validate_result")
    private String validateResult;

    /**
     * Here the JSON key and the field name differ; only the annotation value links them, so
     * changing it changes which key is read.
     */
    @JsonProperty("validate_log_file")
    private String preapplyValidateStandardOutputFilePath;

    @JsonProperty("validate_error_log_file")
    private String preapplyValidateStandardErrorFilePath;
    
    @JsonProperty("apply_system_update_exit_code")
    private String applySystemUpdateExitCode;

    @JsonProperty("apply_system_update_result")
    private String applySystemUpdateResult;

    /**
     * System update, the adapter pre-script and the adapter post-script each map an output log
     * path and an error log path, as validate does.
     */
    @JsonProperty("apply_system_update_log_file")
    private String applySystemUpdateStandardOutputFilePath;

    @JsonProperty("apply_system_update_error_log_file")
    private String applySystemUpdateStandardErrorFilePath;

    @JsonProperty("apply_system_update_status_file")
    private String applySystemUpdateStatusFile;

    /**
     * The pre-script, adapter and post-script steps each carry their own exit code and result, so
     * a failure can be traced to one of the three.
     */
    @JsonProperty("apply_adapter_pre_script_exit_code")
    private String applyAdapterPreScriptExitCode;

    @JsonProperty("apply_adapter_pre_script_result")
    private String applyAdapterPreScriptResult;

    @JsonProperty("apply_adapter_pre_script_log_file")
    private String applyAdapterPreScriptStandardOutputFilePath;

    @JsonProperty("apply_adapter_pre_script_error_log_file")
    private String applyAdapterPreScriptStandardErrorFilePath;

    /**
     * The adapter step itself maps only an exit code and a result; no log path keys are read for
     * it, unlike the pre-script and post-script steps.
     */
    @JsonProperty("apply_adapter_exit_code")
    private String applyAdapterExitCode;

    @JsonProperty("apply_adapter_result")
    private String applyAdapterResult;

    @JsonProperty("apply_adapter_post_script_exit_code")
    private String applyAdapterPostScriptExitCode;

    @JsonProperty("apply_adapter_post_script_result")
    private String applyAdapterPostScriptResult;

    @JsonProperty("apply_adapter_post_script_log_file")
    private String applyAdapterPostScriptStandardOutputFilePath;

    @JsonProperty("apply_adapter_post_script_error_log_file")
    private String applyAdapterPostScriptStandardErrorFilePath;

    @JsonProperty("cleanup_exit_code")
    private String cleanupExitCode;

    @JsonProperty("cleanup_result")
    private String cleanupResult;

    /**
     * Kept as a raw string; no check of allowed values is made here.
     */
    @JsonProperty("pak_format")
    private String pakFormat;

    /**
     * Primitive, so an absent key yields false rather than null.
     */
    @JsonProperty("contains_system_update")
    private boolean containsSystemUpdate;

    /**
     * Read alongside the argument list below; nothing here checks that the number of arguments
     * fits the key.
     */
    @JsonProperty("resource_message_key")
    private String resourceMessageKey;

    /**
     * Starts as an empty list, so a report without this key gives callers an empty list rather
     * than null.
     */
    @JsonProperty("resource_arguments")
    private List<String> resourceArguments = new ArrayList<>();

    @JsonProperty("resource_directory")
    private String resourceDirectory;

    /**
     * Converts JSON formatted string into the corresponding Java object.
     * @param json JSON formatted string.
     * @return {@link PakManStatus} instance
     * represented in passed JSON string.
     * @throws CasaLocalizableException Thrown on JSON parse error
     */
    static PakManStatus valueOf(final String json) throws CasaLocalizableException
    {
        // Any IOException from the mapper, such as malformed JSON or a type mismatch, is turned
        // into a CasaException.
        try
        {
            // Uses the mapper shared through CasaBeanFactory, so that mapper's settings apply here
            // together with this class's annotations.
            return CasaBeanFactory
                    .getObjectMapper()
                    .readValue(
                            json,
                            PakManStatus.class);
        }
        catch (IOException e)
        {
            // The message embeds the class name and the whole input, so the full text appears
            // wherever the exception is logged; the original IOException is kept as the cause.
            throw new CasaException(
                    e,
                    "JSON error unmarshalling; class=" +
                    PakManStatus.class.getName() +
                    ", json=" +
                    json);
        }
    }

    /**
     * Returned exactly as stored; turning it into a number is left to the caller, who must also
     * handle null.
     */
    public String getStageExitCode()
    {
        return this.stageExitCode;
    }

    /**
     * Mutates this instance in place and returns it, so a status that is already shared sees the
     * change at once.
     */
    public PakManStatus setStageExitCode(final String stageExitCode)
    {
        this.stageExitCode = stageExitCode;
        return this;
    }

    public String getStageResult()
    {
        return this.stageResult;
    }

    public PakManStatus setStageResult(final String stageResult)
    {
        this.stageResult = stageResult;
        return this;
    }

    public String getValidateExitCode()
    {
        return this.validateExitCode;
    }

    public PakManStatus setValidateExitCode(final String validateExitCode)
    {
        this.validateExitCode = validateExitCode;
        return this;
    }

    /**
     * Results, like exit codes, are free strings copied from the report without interpretation.
     */
    public String getValidateResult()
    {
        return this.validateResult;
    }

    public PakManStatus setValidateResult(final String validateResult)
    {
        this.validateResult = validateResult;
        return this;
    }

    public String getApplySystemUpdateExitCode()
    {
        return applySystemUpdateExitCode;
    }

    /**
     * The parameter is named applyExitCode, but it writes the system update exit code; there is no
     * separate apply field.
     */
    public PakManStatus setApplySystemUpdateExitCode(final String applyExitCode)
    {
        this.applySystemUpdateExitCode = applyExitCode;
        return this;
    }

    public String getApplySystemUpdateResult()
    {
        return applySystemUpdateResult;
    }

    public PakManStatus setApplySystemUpdateResult(final String applyResult)
    {
        this.applySystemUpdateResult = applyResult;
        return this;
    }

    public String getApplyAdapterPreScriptExitCode()
    {
        return applyAdapterPreScriptExitCode;
    }

    public PakManStatus setApplyAdapterPreScriptExitCode(final String applyAdapterPreScriptExitCode)
    {
        this.applyAdapterPreScriptExitCode = applyAdapterPreScriptExitCode;
        return this;
    }

    public String getApplyAdapterPreScriptResult()
    {
        return applyAdapterPreScriptResult;
    }

    public PakManStatus setApplyAdapterPreScriptResult(final String applyAdapterPreScriptResult)
    {
        this.applyAdapterPreScriptResult = applyAdapterPreScriptResult;
        return this;
    }

    public String getApplyAdapterExitCode()
    {
        return applyAdapterExitCode;
    }

    /**
     * The parameter name says update, but it sets the plain adapter exit code that
     * getApplyAdapterExitCode reads back.
     */
    public PakManStatus setApplyAdapterExitCode(final String applyAdapterUpdateExitCode)
    {
        this.applyAdapterExitCode = applyAdapterUpdateExitCode;
        return this;
    }

    public String getApplyAdapterResult()
    {
        return applyAdapterResult;
    }

    public PakManStatus setApplyAdapterResult(final String applyAdapterUpdateResult)
    {
        this.applyAdapterResult = applyAdapterUpdateResult;
        return this;
    }

    public String getApplyAdapterPostScriptExitCode()
    {
        return applyAdapterPostScriptExitCode;
    }

    public PakManStatus setApplyAdapterPostScriptExitCode(final String applyAdapterPostScriptExitCode)
    {
        this.applyAdapterPostScriptExitCode = applyAdapterPostScriptExitCode;
        return this;
    }

    public String getApplyAdapterPostScriptResult()
    {
        return applyAdapterPostScriptResult;
    }

    public PakManStatus setApplyAdapterPostScriptResult(final String applyAdapterPostScriptResult)
    {
        this.applyAdapterPostScriptResult = applyAdapterPostScriptResult;
        return this;
    }

    public String getCleanupExitCode()
    {
        return this.cleanupExitCode;
    }

    public PakManStatus setCleanupExitCode(final String cleanupExitCode)
    {
        this.cleanupExitCode = cleanupExitCode;
        return this;
    }

    public String getCleanupResult()
    {
        return this.cleanupResult;
    }

    /**
     * Package-private, unlike the other setters, so only code in this package can set the cleanup
     * result; the getter stays public.
     */
    PakManStatus setCleanupResult(final String cleanupResult)
    {
        this.cleanupResult = cleanupResult;
        return this;
    }

    public String getPakFormat()
    {
        return this.pakFormat;
    }

    public PakManStatus setPakFormat(final String pakFormat)
    {
        this.pakFormat = pakFormat;
        return this;
    }

    public String getPreapplyValidateStandardOutputFilePath()
    {
        return this.preapplyValidateStandardOutputFilePath;
    }

    /**
     * Each path setter stores the string as given; nothing checks that the file exists or that the
     * path is absolute.
     */
    public PakManStatus setPreapplyValidateStandardOutputFilePath(final String preapplyValidateStandardOutput)
    {
        this.preapplyValidateStandardOutputFilePath = preapplyValidateStandardOutput;
        return this;
    }

    public String getPreapplyValidateStandardErrorFilePath()
    {
        return this.preapplyValidateStandardErrorFilePath;
    }

    public PakManStatus setPreapplyValidateStandardErrorFilePath(final String preapplyValidateStandardError)
    {
        this.preapplyValidateStandardErrorFilePath = preapplyValidateStandardError;
        return this;
    }

    public String getApplySystemUpdateStandardOutputFilePath()
    {
        return this.applySystemUpdateStandardOutputFilePath;
    }

    public PakManStatus setApplySystemUpdateStandardOutputFilePath(final String applySystemUpdateStandardOutput)
    {
        this.applySystemUpdateStandardOutputFilePath = applySystemUpdateStandardOutput;
        return this;
    }

    public String getApplySystemUpdateStandardErrorFilePath()
    {
        return this.applySystemUpdateStandardErrorFilePath;
    }

    public PakManStatus setApplySystemUpdateStandardErrorFilePath(final String applySystemUpdateStandardError)
    {
        this.applySystemUpdateStandardErrorFilePath = applySystemUpdateStandardError;
        return this;
    }

    public String getApplyAdapterPreScriptStandardOutputFilePath()
    {
        return this.applyAdapterPreScriptStandardOutputFilePath;
    }

    public PakManStatus setApplyAdapterPreScriptStandardOutputFilePath(final String applyAdapterPreScriptStandardOutput)
    {
        this.applyAdapterPreScriptStandardOutputFilePath = applyAdapterPreScriptStandardOutput;
        return this;
    }

    public String getApplyAdapterPreScriptStandardErrorFilePath()
    {
        return this.applyAdapterPreScriptStandardErrorFilePath;
    }

    public PakManStatus setApplyAdapterPreScriptStandardErrorFilePath(final String applyAdapterPreScriptStandardError)
    {
        this.applyAdapterPreScriptStandardErrorFilePath = applyAdapterPreScriptStandardError;
        return this;
    }

    public String getApplyAdapterPostScriptStandardOutputFilePath()
    {
        return this.applyAdapterPostScriptStandardOutputFilePath;
    }

    public PakManStatus setApplyAdapterPostScriptStandardOutputFilePath(final String applyAdapterPostScriptStandardOutput)
    {
        this.applyAdapterPostScriptStandardOutputFilePath = applyAdapterPostScriptStandardOutput;
        return this;
    }

    public String getApplyAdapterPostScriptStandardErrorFilePath()
    {
        return this.applyAdapterPostScriptStandardErrorFilePath;
    }

    public PakManStatus setApplyAdapterPostScriptStandardErrorFilePath(final String applyAdapterPostScriptStandardError)
    {
        this.applyAdapterPostScriptStandardErrorFilePath = applyAdapterPostScriptStandardError;
        return this;
    }

    /**
     * Named without an is or get prefix; Jackson still fills the field from its annotation, so
     * this name does not affect parsing.
     */
    public boolean containsSystemUpdate()
    {
        return this.containsSystemUpdate;
    }

    public PakManStatus setContainsSystemUpdate(final boolean containsSystemUpdate)
    {
        this.containsSystemUpdate = containsSystemUpdate;
        return this;
    }

    public String getResourceMessageKey()
    {
        return this.resourceMessageKey;
    }

    public PakManStatus setResourceMessageKey(final String resourceMessageKey)
    {
        this.resourceMessageKey = resourceMessageKey;
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it alter this
     * status.
     */
    public List<String> getResourceArguments()
    {
        return this.resourceArguments;
    }

    /**
     * Keeps the caller's list reference; passing null replaces the empty default with null, and
     * later calls to the getter return that null.
     */
    public PakManStatus setResourceArguments(final List<String> resourceArguments)
    {
        this.resourceArguments = resourceArguments;
        return this;
    }

    public String getResourceDirectory()
    {
        return this.resourceDirectory;
    }

    /**
     * Stored as given; it is not joined with the message key here.
     */
    public PakManStatus setResourceDirectory(final String resourceDirectory)
    {
        this.resourceDirectory = resourceDirectory;
        return this;
    }

    /**
     * Returns the status file path read from the system update section, or null when that key was
     * absent.
     */
    public String getApplySystemUpdateStatusFile()
    {
        return applySystemUpdateStatusFile;
    }

    public PakManStatus setApplySystemUpdateStatusFile(final String applySystemUpdateStatusFile)
    {
        this.applySystemUpdateStatusFile = applySystemUpdateStatusFile;
        return this;
    }
}
