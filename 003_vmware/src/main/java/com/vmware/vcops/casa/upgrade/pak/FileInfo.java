/*
 * Describes an uploaded pak without its content, as a JSON and Swagger bean: a pak id, a top-level
 * sha1 and length, and a list of per-platform entries that each carry their own platform, sha1 and
 * length. Setters are package-private and return the same object, so calls can be chained. Null
 * ids and sha1 values are rejected, and unknown JSON properties are ignored on read. The
 * per-platform list is final and its getter returns it directly, so entries added through
 * addFileInfoSuitePlatforms show up in getFileInfoSuitePlatforms.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Information about an uploaded file. This includes metadata, but does not
 * include the file content itself.
 *
 */
@ApiModel(value="FileInfo", description="contains information about the pak file")
@JsonIgnoreProperties(ignoreUnknown=true)
public class FileInfo {
    
    @JsonProperty(value="pak_id")
    @ApiModelProperty(value="id of the pak")
    private String pakID;
    
    /**
     * A static nested class, so an entry can be built without a FileInfo; each entry describes the
     * pak for one SuitePlatform.
     */
    @ApiModel(value="FileInfoSuitePlatform", description="contains information about the pak file with respect to the platform")
    public static class FileInfoSuitePlatform {
        
        @JsonProperty(value="suite_platform")
        @ApiModelProperty(value="name of the platform")
        private SuitePlatform suitePlatform;

        /**
         * Defaults to the empty string, and setSha1 rejects null, so getSha1 never returns null.
         */
        @ApiModelProperty(value="sha1 value of the pak")
        private String sha1 = "";
        
        @ApiModelProperty(value="length of the pak")
        private long length;

        public SuitePlatform getSuitePlatform() {
            return suitePlatform;
        }

        FileInfoSuitePlatform setSuitePlatform(SuitePlatform suitePlatform) {
            this.suitePlatform = suitePlatform;
            return this;
        }

        public String getSha1() {
            return sha1;
        }

        FileInfoSuitePlatform setSha1(String sha1) {
            if (sha1 == null) {
                throw new IllegalArgumentException("sha1 is null");
            }
            this.sha1 = sha1;
            return this;
        }

        public long getLength() {
            return length;
        }

        FileInfoSuitePlatform setLength(long length) {
            // A platform entry needs a length of at least 1, while the top-level setLength also
            // accepts 0.
            if (length <= 0L) {
                throw new IllegalArgumentException("length is non-positive");
            }
            this.length = length;
            return this;
        }
    }

    @ApiModelProperty(value="sha1 value of the pak")
    private String sha1 = "";
    
    @ApiModelProperty(value="length of the pak")
    private long length;

    /**
     * Created empty and never reassigned, so the getter never returns null; entries keep insertion
     * order and duplicates are kept.
     */
    @JsonProperty(value="file_info_suite_platforms")
    private final Collection<FileInfoSuitePlatform> fileInfoSuitePlatforms = new ArrayList<>();

    public String getPakID() {
        return pakID;
    }

    /**
     * @param pakId pak ID of artifact
     * @return fluent interface
     */
    FileInfo setPakID(String pakId) {
        if (pakId == null) {
            throw new IllegalArgumentException("pakID is null");
        }
        this.pakID = pakId;
        return this;
    }

    /**
     * @return the non-null sha1 value
     */
    @Deprecated
    public String getSha1() {
        return sha1;
    }

    /**
     * @param value sha1 value 
     * @return fluent interface
     */
    @Deprecated
    FileInfo setSha1(String value) {
        if (value == null) {
            throw new IllegalArgumentException("parameter sha1 is null");
        }
        this.sha1 = value;
        return this;
    }

    /**
     * @return non-negative value
     */
    @Deprecated
    public long getLength() {
        return length;
    }

    /**
     * @param value non-negative value of length 
     * @return self
     */
    @Deprecated
    FileInfo setLength(long value) {
        // Zero passes this check, so a FileInfo whose length was never set keeps the default 0 and
        // is still accepted.
        if (value < 0L) {
            throw new IllegalArgumentException("length must be >= 0");
        }
        this.length = value;
        return this;
    }

    /**
     * @return non-null collection of FileInfoSuitePlatform
     */
    public Collection<FileInfoSuitePlatform> getFileInfoSuitePlatforms() {
        return fileInfoSuitePlatforms; 
    }
    
    /**
     * @param fileInfo entry to add
     * @return self
     */
    FileInfo addFileInfoSuitePlatforms(FileInfoSuitePlatform fileInfo) {
        this.fileInfoSuitePlatforms.add(fileInfo);
        return this;
    }
}
