/*
 * Reads a pak manager resource record from JSON, a message key with a resource directory and
 * argument list, and maps that key to a Casa ErrorKey. valueOf parses the text with the shared
 * ObjectMapper; translateToCasaID then looks the stored key up in a fixed static table built once
 * when the class loads. getArguments hands back an empty list instead of null, so callers can
 * iterate the arguments of a record that had none.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Containing information to translate the resource files from PakManager to a casa error key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PakManResourceInfo {

   /**
    * Maps resource message keys to ErrorKey constants. Keys are dotted strings in three groups:
    * plain pak_manager entries for actions and result files, pak_manager.pakfile entries for
    * problems with the pak file itself, and pak_manager.environment entries for the host; a key
    * must match exactly, including case, to translate.
    */
   private static final Map<String, ErrorKey> ERROR_KEY_TRANSLATE;
   static {
      final Map<String, ErrorKey> translateMap = new HashMap<String, ErrorKey>();
      translateMap.put("pak_manager.bad_results_file", ErrorKey.PAK_MANAGER_BAD_RESULTS_FILE);
      translateMap.put("pak_manager.missing_results_file", ErrorKey.PAK_MANAGER_MISSING_RESULTS_FILE);
      translateMap.put("pak_manager.missing_results_file_key", ErrorKey.PAK_MANAGER_RESULTS_FILE_MISSING_KEY);
      translateMap.put("pak_manager.bad_history_file", ErrorKey.PAK_MANAGER_BAD_HISTORY_FILE);
      translateMap.put("pak_manager.legacy_stage_failed", ErrorKey.PAK_MANAGER_LEGACY_STAGE_FAILED);
      translateMap.put("pak_manager.prerequisite_not_run", ErrorKey.PAK_MANAGER_PREREQUISITE_NOT_RUN);
      translateMap.put("pak_manager.action_failed", ErrorKey.PAK_MANAGER_ACTION_FAILED);
      translateMap.put("pak_manager.action_running", ErrorKey.PAK_MANAGER_ACTION_RUNNING);
      translateMap.put("pak_manager.unexpected_action_running", ErrorKey.PAK_MANAGER_UNEXPECTED_ACTION_RUNNING);
      translateMap.put("pak_manager.directory_tree_removal_failed", ErrorKey.PAK_MANAGER_DIRECTORY_TREE_REMOVAL_FAILED);
      translateMap.put("pak_manager.invalid_action", ErrorKey.PAK_MANAGER_INVALID_ACTION);
      translateMap.put("pak_manager.script_failed", ErrorKey.PAK_MANAGER_ACTION_SCRIPT_FAILED);
      translateMap.put("pak_manager.file_copy_failed", ErrorKey.PAK_MANAGER_FILE_COPY_FAILED);
      translateMap.put("pak_manager.adapter_install_failed", ErrorKey.PAK_MANAGER_ADAPTER_INSTALL_FAILED);
      translateMap.put("pak_manager.pakfile.no_pakfile", ErrorKey.PAK_MANAGER_NO_PAKFILE);
      translateMap.put("pak_manager.pakfile.pakfile_invalid", ErrorKey.PAK_MANAGER_PAKFILE_INVALID);
      translateMap.put("pak_manager.pakfile.pakfile_not_exist", ErrorKey.PAK_MANAGER_PAKFILE_NOT_EXIST);
      translateMap.put("pak_manager.pakfile.legacy_format", ErrorKey.PAK_MANAGER_LEGACY_FORMAT);
      translateMap.put("pak_manager.pakfile.no_manifest", ErrorKey.PAK_MANAGER_NO_MANIFEST);
      translateMap.put("pak_manager.pakfile.invalid_manifest", ErrorKey.PAK_MANAGER_INVALID_MANIFEST);
      translateMap.put("pak_manager.pakfile.invalid_signature", ErrorKey.PAK_MANAGER_INVALID_SIGNATURE);
      translateMap.put("pak_manager.pakfile.no_signature", ErrorKey.PAK_MANAGER_NO_SIGNATURE);
      translateMap.put("pak_manager.pakfile.invalid_version", ErrorKey.PAK_MANAGER_INVALID_VERSION);
      translateMap.put("pak_manager.pakfile.missing_file", ErrorKey.PAK_MANAGER_PAKFILE_MISSING_FILE);
      translateMap.put("pak_manager.pakfile.missing_adapter_file", ErrorKey.PAK_MANAGER_MISSING_ADAPTER_FILE);
      translateMap.put("pak_manager.pakfile.bad_adapter_file", ErrorKey.PAK_MANAGER_BAD_ADAPTER_FILE);
      translateMap.put("pak_manager.environment.invalid_buildinfo", ErrorKey.PAK_MANAGER_INVALID_BUILDINFO);
      translateMap.put("pak_manager.environment.platform_not_supported", ErrorKey.PAK_MANAGER_PLATFORM_NOT_SUPPORTED);
      translateMap.put("pak_manager.environment.insufficient_disk_space", ErrorKey.PAK_MANAGER_INSUFFICIENT_DISKSPACE);
      translateMap.put("pak_manager.environment.no_pak_repository", ErrorKey.PAK_MANAGER_NO_PAK_REPOSITORY);
      translateMap.put("pak_manager.environment.repository_create_failed", ErrorKey.PAK_MANAGER_REPOSITORY_CREATE_FAILED);
      translateMap.put("pak_manager.environment.log_create_failed", ErrorKey.PAK_MANAGER_LOG_CREATE_FAILED);

      // Only the unmodifiable view is kept and translateMap is not reachable after this block, so
      // the table cannot change once the class is initialised.
      ERROR_KEY_TRANSLATE = Collections.unmodifiableMap(translateMap);
   }

   @JsonProperty("resource_message_key")
   private String resourceMessageKey;
   @JsonProperty("resource_directory")
   private String resourceDirectory;
   @JsonProperty("resource_arguments")
   private List<String> arguments;

   /**
    * A value that cannot be converted to its field's type becomes a localizable GENERAL_FAILURE
    * carrying the bad value and the JSON; that catch precedes the IOException one because it is a
    * subtype of it. Other read errors, and any NullPointerException or IllegalArgumentException
    * thrown during the read, are wrapped in a CasaException naming this class and the JSON.
    */
   static PakManResourceInfo valueOf(final String json)
         throws CasaLocalizableException {
      try {
         final ObjectMapper mapper = CasaBeanFactory.getObjectMapper();
         return mapper.readValue(json, PakManResourceInfo.class);
      } catch (final InvalidFormatException e) {
         throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE,
               e.getValue(), json);
      } catch (IOException | NullPointerException | IllegalArgumentException e) {
         throw new CasaException(e, "JSON error unmarshalling; class=" + PakManResourceInfo.class.getName() + ", json=" + json);
      }
   }

   public String getResourceMessageKey() {
      return resourceMessageKey;
   }

   public PakManResourceInfo setResourceMessageKey(final String resourceMessageKey) {
      this.resourceMessageKey = resourceMessageKey;
      return this;
   }

   public String getResourceDirectory() {
      return resourceDirectory;
   }

   public PakManResourceInfo setResourceDirectory(final String resourceDirectory) {
      this.resourceDirectory = resourceDirectory;
      return this;
   }

   /**
    * Returns an immutable empty list when no arguments were set or the JSON had no
    * resource_arguments key, so callers need no null check; a stored list is returned as is.
    */
   public List<String> getArguments() {
      if (arguments == null) {
         return Collections.emptyList();
      }
      return arguments;
   }

   /**
    * Keeps the caller's list itself rather than a copy, so later changes to it are seen through
    * getArguments; passing null brings back the empty-list result.
    */
   public PakManResourceInfo setArguments(final List<String> arguments) {
      this.arguments = arguments;
      return this;
   }

   /**
    * Plain table lookup: pak_manager.action_failed yields PAK_MANAGER_ACTION_FAILED, while a null
    * key or one missing from the table yields null, so callers get null for any untranslated key.
    */
   public ErrorKey translateToCasaID() {
      return ERROR_KEY_TRANSLATE.get(resourceMessageKey);
   }
}
