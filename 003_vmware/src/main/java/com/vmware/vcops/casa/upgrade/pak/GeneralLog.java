package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delivers general logs based on a pattern specified in a configuration file.
 */
class GeneralLog {
    
    /**
     * Both collaborators must be set through the fluent setters before formLogLinks or
     * retrieveLogFile is called.
     */
    private WebappInfo webappInfo;
    private GeneralLogConfigFile generalLogConfigFile;
    
    /**
     * Holds the relationship and the logID for the file. 
     */
    static class FileInfo {
        /**
         * rel is the bare file name used as the link relation; logID is the URL-encoded absolute
         * path.
         */
        private String rel;
        private String logID;
        /**
         * @return Returns the rel.
         */
        String getRel() {
            return rel;
        }
        /**
         * @param rel The rel to set.
         * @return self
         */
        FileInfo setRel(String rel) {
            this.rel = rel;
            return this;
        }
        /**
         * @return Returns the logID.
         */
        String getLogID() {
            return logID;
        }
        /**
         * @param logID The logID to set.
         * @return self
         */
        FileInfo setLogID(String logID) {
            this.logID = logID;
            return this;
        }
    }
    
    private class MyFilter implements FilenameFilter {

        private Pattern filePattern;
        
        MyFilter(String regex) {
            // A specifier that fails to compile is logged and replaced by a literal pattern, so it
            // selects at most a file of that exact name instead of throwing.
            try {
                filePattern = Pattern.compile(regex);
            } catch (PatternSyntaxException pex) {
                log.warn("bad regular expression, candidate={}", regex);
                filePattern = Pattern.compile("unlikely_to_match_anything");
            }
        }
        
        @Override
        public boolean accept(File dir, String name) {
            Matcher m = filePattern.matcher(name);
            // matches() needs the whole name to match, so "casa.log" does not pick up
            // "casa.log.1".
            return m.matches();
        }
    }
    
    /**
     * Captures the variable name inside ${...}; the lazy group stops at the first closing brace.
     */
    private final Pattern envPattern = Pattern.compile("\\$\\{(.*?)\\}");
    
    // used to facilitate testing so as to not munge actual values
    private Map<String, String> temporaryEnv = new HashMap<>();
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Retrieves the log contents for a log file. 
     * @param logID
     * @return non-null log contents
     */
    String retrieveLogFile(String logID) {
        // logID - id as determined by retrieving the links
        String result = "";
        // The logID is the URL-encoded absolute path from createFileInfo. It is checked against
        // the configured logs before existence, so an unlisted path reports "not available"
        // whether or not it exists.
        try {
            String filePath = URLDecoder.decode(logID, 
                    StandardCharsets.UTF_8.toString());
            File f = new File(filePath);
            if (!isConfiguredLogFile(f)) {
                throw new CasaException("log file " + f.getName() + 
                        " is not available");
            }
            if (!f.exists()) {
                throw new CasaException("log file " + f.getName() + 
                        " does not exist");
            }
            // The whole file is read into memory and decoded with the platform default charset,
            // not UTF-8.
            byte[] encoded = Files.readAllBytes(Paths.get(filePath));
            result = Charset.defaultCharset()
                    .decode(ByteBuffer.wrap(encoded))
                    .toString();
            
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this branch does not occur in
            // practice.
            throw new CasaException(e);
        } catch (IOException e) {
            throw new CasaException("Could not read log file for logID=" + logID, e);
        }
        
        return result;
    }
    
    /**
     * @param f file requested
     * @return whether the file is one of the configured general logs
     * @throws UnsupportedEncodingException if the log ID cannot be decoded
     */
    private boolean isConfiguredLogFile(File f) throws UnsupportedEncodingException {
        // Absolute path strings are compared exactly, with no normalisation, so "/d/x/../x/a.log"
        // does not match "/d/x/a.log". Every state's specifiers are rescanned on disk for each
        // request.
        String requested = f.getAbsolutePath();
        for (String[] specifiers : generalLogConfigFile.getConfig().getName2FileSpec().values()) {
            if (specifiers == null) {
                continue;
            }
            for (FileInfo fi : findFileListing(specifiers)) {
                String known = URLDecoder.decode(fi.getLogID(), 
                        StandardCharsets.UTF_8.toString());
                if (requested.equals(known)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Form links to the general logs.
     * @param state must be non-null
     * @return non-null, but possibly empty, collection of links
     */
    Collection<Link> formLogLinks(PakState state) {
        Collection<Link> result = new ArrayList<>();
        GeneralLogConfig config = generalLogConfigFile.getConfig();
        for (FileInfo fi : findFileListing(config.getSpecifiers(state))) {
            // logID is already URL-encoded, so it goes into the query string unchanged.
            String href = webappInfo.formUrl(
                    "/upgrade/slice/pak/reserved/log/general?log_id=" + fi.getLogID());
            result.add(new Link(fi.getRel(), href));
        }
        log.debug("formed links: {}", result);
        return result;
    }
    
    /**
     * Find all matching files.
     * @param fileSpecifiers those specifying the files
     * @return non-null, possibly empty, collection of FileInfo
     */
    protected Collection<FileInfo> findFileListing(String[] fileSpecifiers) {
        Collection<FileInfo> result = new ArrayList<>();
        // A state without an entry in the configuration (or no configuration) has no specifiers.
        if (fileSpecifiers == null) {
            return result;
        }
        for (String spec : fileSpecifiers) {
            result.addAll(findFile(spec));
        }
        return result;
    }
    
    /**
     * @param fileSpecifier path or directory plus regular expression for the file name
     * @return non-null, possibly empty, collection of FileInfo
     */
    private Collection<FileInfo> findFile(String fileSpecifier) {
        Collection<FileInfo> result = new ArrayList<>();
        log.debug("fileSpecifier={}", fileSpecifier);
        Matcher m = envPattern.matcher(fileSpecifier);
        // Example: with LOGS=/opt/logs, "${LOGS}/casa.*" becomes "/opt/logs/casa.*".
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(findEnvVariable(m.group(1))));
        }
        m.appendTail(sb);
        fileSpecifier = sb.toString();
        File candidate = new File(fileSpecifier);
        // An existing path is taken literally, file or directory; only a path that does not exist
        // is read as parent directory plus name regex.
        if (candidate.exists()) {
            log.debug("file exists, path={}", candidate.getAbsolutePath());
            // file is the actual one
            result.add(createFileInfo(candidate));
        } else {
            // Only the last segment may be a regex; the parent must exist as a literal directory,
            // and a bare name without a directory is skipped.
            if (candidate.getParent() == null) {
                // cannot read if no parent
                log.debug("no parent directory for {}, skipping", candidate);
            } else {
                File directoryFile = new File(candidate.getParent());
                String baseSpecifier = candidate.getName();
                log.debug("file does not exist, directory={}, assume regular expression={}", 
                        directoryFile, baseSpecifier);
                // file may actually be a base regular expression specifier
                if (directoryFile.exists()) {
                    File[] files = directoryFile.listFiles(new MyFilter(baseSpecifier));
                    for (File f : files == null ? new File[0] : files) {
                        result.add(createFileInfo(f));
                    }
                } else {
                    log.debug("directory {} does not exist", directoryFile);
                }
            }
        }
        return result;
    }
    
    
    private FileInfo createFileInfo(File f) {
        try {
            String rel = f.getName();
            // Encoded so the path can travel as the log_id query value; retrieveLogFile and
            // isConfiguredLogFile decode it back.
            String logID = URLEncoder.encode(f.getAbsolutePath(), 
                    StandardCharsets.UTF_8.toString());
            log.debug("add file, rel={}, id={}", rel, logID);
            return new FileInfo()
                    .setRel(rel)
                    .setLogID(logID);
        } catch (UnsupportedEncodingException e) {
            throw new CasaException(e);
        }
        
    }

    /**
     * @param name name of the environment variable
     * @return the value with forward slashes, or the name itself if not set
     */
    private String findEnvVariable(String name) {
        // Test overrides win over the real environment.
        String result = temporaryEnv.get(name); // used for testing
        if (result == null) {
            result = System.getenv(name);
        }
        if (result == null) {
            log.warn("environment variable {} does not exist. Just using the name.", name);
            // The specifier then keeps the variable name where its value would go.
            result = name;
        }
        // Backslashes become forward slashes; for example C:\logs becomes C:/logs.
        return result.replace('\\', '/');
    }

    /**
     * The map is used as passed, not copied.
     */
    protected void setTemporaryEnv(Map<String, String> temporaryEnv) {
        this.temporaryEnv = temporaryEnv;
    }

    /**
     * @return the generalLogConfigFile
     */
    public GeneralLogConfigFile getGeneralLogConfigFile() {
        return generalLogConfigFile;
    }

    /**
     * @param in the generalLogConfigFile to set
     * @return self
     */
    public GeneralLog setGeneralLogConfigFile(GeneralLogConfigFile in) {
        this.generalLogConfigFile = in;
        return this;
    }

    /**
     * @return the webappInfo
     */
    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    /**
     * @param in the webappInfo to set
     * @return self
     */
    public GeneralLog setWebappInfo(WebappInfo in) {
        this.webappInfo = in;
        return this;
    }
}
