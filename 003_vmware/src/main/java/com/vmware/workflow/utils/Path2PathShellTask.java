/*
 * Shell task that carries a source path, a destination path, a source host address and a source
 * password as task properties, under the key names given by the constants. Each path getter can
 * prefix its path with a directory read from another property. The key of that property is chosen
 * at runtime through setSourceEnvKey or setDestinationEnvKey. The prefix is the trimmed value
 * followed by a slash, or empty when no key is set or the property is absent. run adds nothing to
 * CommonShellTask.run.
 */
package com.vmware.workflow.utils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.IParent;

public class Path2PathShellTask extends CommonShellTask {
    /**
     * JsonIgnore keeps these key-name constants, and the derived getters below, out of Jackson
     * serialization of the task.
     */
    @JsonIgnore
    public static final String sourcePath = "SourcePath";
    @JsonIgnore
    public static final String destPath = "DestinationPath";
    @JsonIgnore
    public static final String sourceAddress = "SourceAddress";
    @JsonIgnore
    public static final String sourcePassword = "SourcePassword";
    
    /**
     * Names of the properties that hold the directory prefixes. Null means no prefix is applied.
     */
    String sourceEnvKey = null;
    String destEnvKey = null;

    public Path2PathShellTask() {
        super();
    }

    public <T extends AbstractCommon & IParent> Path2PathShellTask(T pw, String uuid) throws Exception {
        super(pw, uuid);
    }

    @Override
    public Boolean run() {
        return super.run();
    }
    

    /**
     * Example: with the source key set to "BASE" and property BASE equal to " /opt/data ", this
     * returns "/opt/data/". With no key set, it returns an empty string.
     */
    @JsonIgnore
    public String getSourceEnv() {
        String e = "";
        if (null != getSourceEnvKey()) {
            e = (String)getProperty(getSourceEnvKey());
            e = (e == null)? "" : (e.trim() + "/");
        }
        return e;
    }

    @JsonIgnore
    public String getDestEnv() {
        String e = "";
        if (null != getDestinationEnvKey()) {
            e = (String)getProperty(getDestinationEnvKey());
            e = (e == null)? "" : (e.trim() + "/");
        }
        return e;
    }
    
    
    /**
     * Joins prefix and path with no extra separator handling: prefix "/opt/data/" and path
     * "logs/a.txt" give "/opt/data/logs/a.txt".
     */
    @JsonIgnore
    public String getSourcePath() {
        String p = (String)getProperty(sourcePath);
        return getSourceEnv() + p;
    }

    @JsonIgnore
    public String getDestPath() {
        String p = (String)getProperty(destPath);
        return getDestEnv() + p;
    }

    @JsonIgnore
    public String getSourceAddress() {
        return (String)getProperty(sourceAddress);
    }

    @JsonIgnore
    public String getSourcePassword() {
        return (String)getProperty(sourcePassword);
    }
    
    @JsonIgnore
    public void setSourceEnvKey(String pkey) {
        sourceEnvKey = pkey;
    }
    
    @JsonIgnore
    public String getSourceEnvKey() {
        return sourceEnvKey;
    }
    
    @JsonIgnore
    public void setDestinationEnvKey(String pkey) {
        destEnvKey = pkey;
    }
    
    @JsonIgnore
    public String getDestinationEnvKey() {
        return destEnvKey;
    }
}
