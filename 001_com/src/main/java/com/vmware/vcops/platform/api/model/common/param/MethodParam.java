/*
 * Carries one method description, made of a key, a name, an executable string, parameter instances
 * and metadata instances, as a serializable value. The checked constructor requires a non-empty
 * key and name. The no-argument constructor and the setters apply no checks, so objects built that
 * way may hold null or empty values. Lists are stored and returned by reference, so changes made
 * through a getter's list are seen by this object.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.action.MetadataInstance;
import com.galvarex.alive.common.adapter3.action.ParameterInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.NullArgumentException;

public class MethodParam implements Serializable {

    private static final long serialVersionUID = -6774176273857622591L;

    private String key;

    private String name;

    private String executable;

    private List<ParameterInstance> parameterCollection = new ArrayList<ParameterInstance>();

    private List<MetadataInstance> metadataCollection = new ArrayList<MetadataInstance>();

    /**
     * Name is checked before key, so when both are missing the exception names name, and an empty
     * string is rejected the same as null. The list is stored as given and replaces the default
     * empty list, so passing null leaves the field null.
     */
    public MethodParam(String key, String name, List<ParameterInstance> parameterCollection) {
        if (name == null || name.isEmpty()) {
            throw new NullArgumentException("name");
        }
        if (key == null || key.isEmpty()) {
            throw new NullArgumentException("key");
        }

        this.key = key;
        this.name = name;
        this.parameterCollection = parameterCollection;
    }

    public MethodParam() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExecutable() {
        return executable;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public List<ParameterInstance> getParameterCollection() {
        return parameterCollection;
    }

    public void setParameterCollection(List<ParameterInstance> parameterCollection) {
        this.parameterCollection = parameterCollection;
    }

    public List<MetadataInstance> getMetadataCollection() {
        return metadataCollection;
    }

    public void setMetadataCollection(List<MetadataInstance> metadataCollection) {
        this.metadataCollection = metadataCollection;
    }

    @Override
    public String toString() {
        return "MethodParam{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", executable='" + executable + '\'' +
                ", parameterCollection=" + parameterCollection +
                ", metadataCollection=" + metadataCollection +
                '}';
    }
}
