/*
 * Serves the pak_manager script logs of a staged PAK. formLogLinks asks PakCommand for the staged
 * PAK's status and builds one URL link for each log file that status reports. retrieveLogFile
 * takes the specifier at the end of such a URL (for example "system_update/standard_error"), maps
 * it to a file name, and reads that file from a per-PAK folder under the log root. init must run
 * after setPakCommand and before retrieveLogFile; until then pakManagerLogDir is the empty default
 * and paths are built from it.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.WebappInfo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

class PakScriptLog {
  private PakCommand pakCommand;
  private WebappInfo webappInfo;
  /**
   * Root folder that holds one sub-folder per PAK ID. It is empty until init sets it.
   */
  private String pakManagerLogDir = "";
  
  /**
   * Link rel names for each log stream. Each pair of stdout/stderr constants matches a specifier
   * pair in the constructor's map.
   */
  static final String REL_PREAPPLY_VALIDATE_STDOUT =
                        "log_preapply_validate_standard_output";
  static final String REL_PREAPPLY_VALIDATE_STDERR =
                        "log_preapply_validate_standard_error";

  static final String REL_APPLY_SYSTEM_UPDATE_STDOUT =
                        "log_system_update_standard_output";
  static final String REL_APPLY_SYSTEM_UPDATE_STDERR =
                        "log_system_update_standard_error";

  static final String REL_APPLY_ADAPTER_PRE_SCRIPT_STDOUT =
                        "log_adapter_pre_script_standard_output";
  static final String REL_APPLY_ADAPTER_PRE_SCRIPT_STDERR =
                        "log_adapter_pre_script_standard_error";

  static final String REL_APPLY_ADAPTER_POST_SCRIPT_STDOUT =
                        "log_adapter_post_script_standard_output";
  static final String REL_APPLY_ADAPTER_POST_SCRIPT_STDERR =
                        "log_adapter_post_script_standard_error";
  
  // maps a log specifier back to the pak_manager log file name
  private final Map<String,String> logSpecifier2LogName = new HashMap<>();
  
  /**
   * Each key is the exact suffix that formLogLinks appends after "/log/", so the tail of a link
   * resolves back to a file name here. A new log stream needs an entry here, a rel constant and a
   * branch in formLogLinks.
   */
  PakScriptLog() {
    logSpecifier2LogName.put("preapply_validate/standard_output",
                             "validate_stdout.log");
    logSpecifier2LogName.put("preapply_validate/standard_error",
                             "validate_stderr.log"); 
    logSpecifier2LogName.put("system_update/standard_output",
                             "apply_system_update_stdout.log");
    logSpecifier2LogName.put("system_update/standard_error",
                             "apply_system_update_stderr.log"); 
    logSpecifier2LogName.put("adapter_pre_script/standard_output",
                             "apply_adapter_pre_script_stdout.log");
    logSpecifier2LogName.put("adapter_pre_script/standard_error",
                             "apply_adapter_pre_script_stderr.log"); 
    logSpecifier2LogName.put("adapter_post_script/standard_output",
                             "apply_adapter_post_script_stdout.log");
    logSpecifier2LogName.put("adapter_post_script/standard_error",
                             "apply_adapter_post_script_stderr.log");                          
  }
  
  /**
   * Reads the log root once from the pak_manager environment, and retrieveLogFile builds every
   * path from it.
   */
  public void init() {
    final PakManEnv env = pakCommand.findPakEnvironment();
    pakManagerLogDir = env.getPakLogRootDir();
  }
  
  /**
   * For example, pakID "p1" with only a validate stdout path gives one link, with rel
   * "log_preapply_validate_standard_output" and an href from
   * formUrl("/upgrade/slice/pak/p1/log/preapply_validate/standard_output"). At most eight links
   * result, one per non-null file path.
   */
  List<Link> formLogLinks(String pakID) {
    final List<Link> result = new ArrayList<>();
    final String logPath = "/log/";
    
    // A null status, such as for a PAK that is not staged, leaves the list empty rather than
    // failing.
    final PakManStatus pakManStatus = pakCommand.queryStagedPak(pakID, null);
    if (pakManStatus != null) {
      if (pakManStatus.getPreapplyValidateStandardOutputFilePath() != null) {
        result.add(new Link().setRel(REL_PREAPPLY_VALIDATE_STDOUT).setHref(
          webappInfo.formUrl("/upgrade/slice/pak/" + pakID + logPath  +
            "preapply_validate/standard_output")));
      }
  
      if (pakManStatus.getPreapplyValidateStandardErrorFilePath() != null ) {
        result.add(new Link().setRel(REL_PREAPPLY_VALIDATE_STDERR).setHref(
          webappInfo.formUrl("/upgrade/slice/pak/" + pakID + logPath  +
            "preapply_validate/standard_error")));
      }
      
      if (pakManStatus.getApplySystemUpdateStandardOutputFilePath() != null) {
        result.add(new Link().setRel(REL_APPLY_SYSTEM_UPDATE_STDOUT).setHref(
          webappInfo.formUrl("/upgrade/slice/pak/" + pakID + logPath  +
            "system_update/standard_output")));
      }
      
      if (pakManStatus.getApplySystemUpdateStandardErrorFilePath() != null) {
        result.add(new Link().setRel(REL_APPLY_SYSTEM_UPDATE_STDERR).setHref(
          webappInfo.formUrl("/upgrade/slice/pak/" + pakID + logPath  +
            "system_update/standard_error")));
      }
            
      if (pakManStatus.getApplyAdapterPreScriptStandardOutputFilePath() != null) {
        result.add(new Link().setRel(REL_APPLY_ADAPTER_PRE_SCRIPT_STDOUT).setHref(
          webappInfo.formUrl("/upgrade/slice/pak/" + pakID + logPath +
              "adapter_pre_script/standard_output")));
      }
      
      if (pakManStatus.getApplyAdapterPreScriptStandardErrorFilePath() != null) {
        result.add(new Link().setRel(REL_APPLY_ADAPTER_PRE_SCRIPT_STDERR).setHref(
          webappInfo.formUrl("/upgrade/slice/pak/" + pakID + logPath +
              "adapter_pre_script/standard_error")));
      }
      
      if (pakManStatus.getApplyAdapterPostScriptStandardOutputFilePath() != null) {
        result.add(new Link().setRel(REL_APPLY_ADAPTER_POST_SCRIPT_STDOUT).setHref(
          webappInfo.formUrl("/upgrade/slice/pak/" + pakID + logPath +
              "adapter_post_script/standard_output")));
      }
      
      if (pakManStatus.getApplyAdapterPostScriptStandardErrorFilePath() != null) {
        result.add(new Link().setRel(REL_APPLY_ADAPTER_POST_SCRIPT_STDERR).setHref(
          webappInfo.formUrl("/upgrade/slice/pak/" + pakID + logPath +
              "adapter_post_script/standard_error")));
      }
    }
        
                  
    return result;
  }
  
  /** @param pakID -- Not null.
   * @param logSpecifier -- Not null.
   * @param locales -- not presently used
   * @return contents of log file as a String.  If the log
   * file does not exist, we just return an empty string.
   */
  String retrieveLogFile(String pakID,
                         String logSpecifier,
                         List<Locale> locales) {       
    // Stays empty when the log file does not exist, so callers cannot tell a missing log from an
    // empty one.
    String result = "";
    
    if (pakID == null) {
      throw new IllegalArgumentException("pakID is null");
    }
    
    if (logSpecifier == null) {
      throw new IllegalArgumentException("logSpecifier is null");
    }    
    
    // Only the eight known specifiers pass, so the file name part of the path always comes from
    // the map and never from caller text.
    final String baseFile = logSpecifier2LogName.get(logSpecifier);
    if (baseFile == null) {
      throw new CasaException(
        "Bad log specifier of " + logSpecifier + " for PAK " + pakID);
    }
    
    // Path is root/pakID/fileName. Only pakID comes from the caller unchanged.
    final String filePath = pakManagerLogDir + File.separator + pakID +
                            File.separator + baseFile;
    // Both paths are made absolute and normalized before comparing. For example, root
    // "/var/log/pak" and pakID "../etc" give "/var/log/etc", which is not under the root and
    // throws.
    final Path logDir =
      Paths.get(pakManagerLogDir + File.separator).toAbsolutePath().normalize();
    final Path logFile = Paths.get(filePath).toAbsolutePath().normalize();
    if (!logFile.startsWith(logDir)) {
      throw new CasaException(
        "Bad PAK " + pakID + " for log specifier " + logSpecifier);
    }
    // A missing file returns the empty result. A file that exists but can't be read throws
    // CasaException instead.
    final File f = new File (filePath);
    if (f.exists()) {
      final byte[] encoded;
      try {
        encoded = Files.readAllBytes(Paths.get(filePath));
      } catch (IOException e) {
        throw new CasaException(
          "Could not read log file " + logSpecifier + " for PAK " + pakID, e);
      }
      // Decodes with the JVM default charset. Bytes that are not valid in it become replacement
      // characters instead of raising an error.
      result = Charset.defaultCharset().decode(ByteBuffer.wrap(encoded)).
               toString();           
    }            
    return result;
  }

  public PakCommand getPakCommand() {
    return pakCommand;
  }

  /**
   * Returns this so that wiring can chain setters.
   */
  public @Required PakScriptLog setPakCommand(PakCommand pakCommand) {
    this.pakCommand = pakCommand;
    return this;
  }

  public WebappInfo getWebappInfo() {
    return webappInfo;
  }

  public @Required PakScriptLog setWebappInfo(WebappInfo webappInfo) {
    this.webappInfo = webappInfo;
    return this;
  }
}
